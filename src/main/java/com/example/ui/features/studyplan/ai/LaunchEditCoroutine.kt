/*
 * Awaits the block, then replaces the edit state with its result.
 */
package com.example.ui.features.studyplan.ai

internal suspend fun AiWeeklyPlanViewModel.launchEditCoroutine(
    block: suspend () -> PlanEditUiState
) {
    val result = block()
    mutateEdit { result }
}
