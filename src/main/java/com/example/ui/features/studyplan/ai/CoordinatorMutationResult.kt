/*
 * Reports a mutation outcome: Applied carries the resulting days and an optional affected task id,
 * Rejected a message, NoOp nothing.
 */
package com.example.ui.features.studyplan.ai

sealed interface CoordinatorMutationResult {
    data class Applied(
        val days: List<AiWeeklyDay>,
        val affectedTaskId: String? = null,
    ) : CoordinatorMutationResult

    data class Rejected(
        val message: String,
    ) : CoordinatorMutationResult

    data object NoOp : CoordinatorMutationResult
}
