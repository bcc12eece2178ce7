/*
 * Holds exactly the fields of PlanEditRevision, with the same order and types, and only the
 * nullable ones accept null.
 */
package com.example.domain.model

data class PlanEditRevisionDomainModel(
    val revisionId: String,
    val kind: String,
    val createdAt: String?,
    val summaryFa: String?,
    val messageText: String?,
    val appliedCount: Int,
    val rejectedCount: Int,
    val planId: String?,
    val headPlanVersionId: String?,
    val isReversible: Boolean,
)
