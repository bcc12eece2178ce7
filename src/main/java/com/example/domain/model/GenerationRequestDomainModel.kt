/*
 * Carries one plan-generation request: the raw mode strings, the confirmed daily hours, the chosen
 * topics and optional wizard and budget data, plus typed views of both modes.
 */
package com.example.domain.model

data class GenerationRequestDomainModel(
    val requestId: String,
    val mode: String = "EXAM_BASED",
    val planningMode: String? = null,
    val confirmedHours: List<ConfirmedDailyHour>,
    val selectedTopicIds: List<String> = emptyList(),
    val selection: WizardSelectionSubmission? = null,
    val selectionFingerprint: String? = null,
    val budgetAdjustments: BudgetAdjustmentDomainModel? = null
) {
    /**
     * Computed on each access, not stored, so it always follows the current string field.
     */
    val typedLayoutMode: PlanningLayoutMode? get() = PlanningLayoutMode.fromString(planningMode)
    val typedStrategyMode: PlanningStrategyMode? get() = PlanningStrategyMode.fromString(mode)
}
