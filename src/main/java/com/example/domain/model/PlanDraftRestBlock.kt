/*
 * Describes one rest block in a draft, with its date, order, preceding candidate key, minutes,
 * reason and optional times.
 */
package com.example.domain.model

data class PlanDraftRestBlock(
    val key: String,
    val date: String,
    val sequence: Int,
    val afterCandidateKey: String,
    val bookId: String,
    val topicId: String,
    val restMinutes: Int,
    val reasonCode: String,
    val startTime: String?,
    val endTime: String?,
)
