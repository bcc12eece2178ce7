/*
 * Immutable record of one plan edit revision with applied and rejected counts.
 */
package com.example.domain.model

/**
 * Equality, hashing and copy cover all ten fields.
 */
data class PlanEditRevision(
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
