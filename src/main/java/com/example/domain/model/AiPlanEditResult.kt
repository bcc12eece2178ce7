/*
 * Bundles the result of an AI plan edit: whether the plan changed, its identifiers and the lists
 * of changes.
 */
package com.example.domain.model

/**
 * If omitted, directChanges reuses the appliedChanges list; the other change lists and
 * affectedDates default to empty, and the remaining optional fields to null.
 */
data class AiPlanEditResult(
    val assistantMessage: String?,
    val planChanged: Boolean,
    val planId: String?,
    val revisionId: String?,
    val headPlanVersionId: String?,
    val appliedChanges: List<PlanChangeItem>,
    val directChanges: List<PlanChangeItem> = appliedChanges,
    val derivedChanges: List<PlanChangeItem> = emptyList(),
    val rejectedChanges: List<PlanChangeItem> = emptyList(),
    val affectedDates: List<String> = emptyList(),
    val impactSummary: PlanImpactSummary? = null,
    val status: String? = null,
    val interaction: AiInteraction? = null,
    val type: String? = null,
    val approvalId: String? = null,
    val summary: String? = null,
)
