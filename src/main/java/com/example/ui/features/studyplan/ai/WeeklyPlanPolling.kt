/*
 * Polls the generation status up to 60 times, three seconds apart, and applies each returned state
 * to the weekly plan until the coordinator reports it is ready for reload.
 */
package com.example.ui.features.studyplan.ai

import com.example.ui.features.studyplan.StudyPlanDataCache
import kotlinx.coroutines.delay

internal suspend fun AiWeeklyPlanViewModel.pollForWeeklyPlan(immediateFirstPoll: Boolean, targetRequestId: String) {
    val totalPollCount = 60
    val pollDelayMs = 3_000L
    
    try {
        for (pollNumber in 0 until totalPollCount) {
            // With immediateFirstPoll the first check runs at once, so the loop waits through at
            // most 59 delays (177 s) instead of 60 (180 s).
            if (!immediateFirstPoll || pollNumber > 0) {
                delay(pollDelayMs)
            }
            
            val currentPlan = _state.value.weeklyPlan
            val (action, readyForReload) = wpCoordinator.pollGenerationStatus(
                currentPlan,
                targetRequestId,
                _state.value.wizard.availableChapters
            )
            
            mutateWeeklyPlan { action }
            if (readyForReload) {
                activePollingRequestId = null
                // Drops the cached study plan data once generation is ready.
                StudyPlanDataCache.invalidate()
                break
            }
        }
    } finally {
        // Clears the marker only while it still names this request, so a different id is left
        // alone, even on cancellation.
        if (activePollingRequestId == targetRequestId) {
            activePollingRequestId = null
        }
    }
}
