/*
 * Pairs a plan draft with its edit-session status, plan version IDs and editable dates.
 */
package com.example.domain.model

data class PlanDraftSession(
    val sessionId: String,
    val sessionStatus: PlanEditSessionStatus,
    val sessionBasePlanVersionId: String,
    val headPlanVersionId: String,
    val editableDates: List<String>,
    val draft: PlanDraft,
)
