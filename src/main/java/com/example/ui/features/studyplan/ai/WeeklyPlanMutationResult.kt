/*
 * Outcome of a weekly-plan edit: the new days with an optional affected task id, no change, or a
 * rejection reason.
 */
package com.example.ui.features.studyplan.ai

sealed interface WeeklyPlanMutationResult {
    data class Applied(
        val days: List<AiWeeklyDay>,
        val affectedTaskId: String? = null
    ) : WeeklyPlanMutationResult

    data object NoOp : WeeklyPlanMutationResult

    data class Rejected(val reason: WeeklyPlanMutationRejection) : WeeklyPlanMutationResult
}
