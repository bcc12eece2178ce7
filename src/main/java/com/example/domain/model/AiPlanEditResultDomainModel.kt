/*
 * Holds the outcome of an AI plan edit: the assistant's reply, whether the plan changed,
 * identifiers for plan, revision and head version, and the changes split by kind.
 */
package com.example.domain.model

/**
 * If directChanges is not passed, it defaults to the same list as appliedChanges; the derived,
 * rejected and date lists default to empty, and the remaining optional fields default to null.
 */
data class AiPlanEditResultDomainModel(
    val assistantMessage: String?,
    val planChanged: Boolean,
    val planId: String?,
    val revisionId: String?,
    val headPlanVersionId: String?,
    val appliedChanges: List<PlanChangeItemDomainModel>,
    val directChanges: List<PlanChangeItemDomainModel> = appliedChanges,
    val derivedChanges: List<PlanChangeItemDomainModel> = emptyList(),
    val rejectedChanges: List<PlanChangeItemDomainModel> = emptyList(),
    val affectedDates: List<String> = emptyList(),
    val impactSummary: PlanImpactSummaryDomainModel? = null,
    val status: String? = null,
    val interaction: AiInteractionDomainModel? = null,
    val type: String? = null,
    val approvalId: String? = null,
    val summary: String? = null
)
