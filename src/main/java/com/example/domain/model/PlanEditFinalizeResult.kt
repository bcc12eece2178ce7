/*
 * Immutable result of finalizing a plan edit: session, draft and plan version ids, the changed and
 * replayed flags, and the published plan snapshot.
 */
package com.example.domain.model

data class PlanEditFinalizeResult(
    val requestId: String,
    val sessionId: String,
    val draftId: String,
    val draftRevision: Int,
    val sourcePlanVersionId: String,
    val publishedPlanVersionId: String,
    val publishedChanged: Boolean,
    val finalizeRevisionId: String,
    val committedAt: String,
    val replayed: Boolean,
    val publishedPlan: WeeklyPlanSnapshot
)
