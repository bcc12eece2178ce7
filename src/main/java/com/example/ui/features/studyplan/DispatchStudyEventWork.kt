/*
 * Submits one study-timer event for a task along one of two paths, picked by isManual. On the
 * manual path, a task with planned tests opens the test-results dialog, and on the final round it
 * first tears down the timer session. A manual task without planned tests is completed through
 * completeManualTaskUseCase instead. On the timer path, the event is recorded in the repository
 * under a reusable pendingEventId, and sync is requested twice: once through SyncWorker and once
 * through a background coroutine. Any exception resets isSubmittingEvent and keeps any requested
 * navigation.
 */
package com.example.ui.features.studyplan

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.example.data.worker.SyncWorker
import com.example.network.NetworkResult
import com.example.network.RunEventType
import com.example.network.ServerTimeManager
import com.example.network.formatIsoUtcTimestamp
import com.example.service.FocusTimerManager
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal suspend fun dispatchStudyEventWork(
    isManual: Boolean,
    state: FocusTimerUiState,
    isFinalRound: Boolean,
    viewModel: FocusTimerViewModel,
    taskId: String,
    eventType: RunEventType,
    nextSeq: Int,
    forceMarkTaskCompleted: Boolean,
    duration: Int,
    targetType: String,
    ownerUserId: String,
    navigateBackAfterEvent: Boolean,
) {
    try {
        // Stays null unless manual completion returns NetworkResult.Success.
        var manualPointsEarned: Int? = null
        if (isManual) {
            val plannedTestCount = state.selectedTask?.plannedTestCount
            if (plannedTestCount != null && plannedTestCount > 0) {
                // Only the final round stops the foreground service, clears stored sessions and
                // invalidates the cache; this branch never calls handleEventSuccess.
                if (isFinalRound) {
                    viewModel.stopForegroundService()
                    FocusTimerManager.clearTaskSession(viewModel.getApplication<Application>(), taskId)
                    FocusTimerManager.clearSession(viewModel.getApplication<Application>())
                    StudyPlanDataCache.invalidate()
                }
                viewModel._uiState.update { it.copy(isSubmittingEvent = false, showTestResultsDialog = true) }
            } else {
                val result = viewModel.completeManualTaskUseCase(
                    taskId = taskId,
                    durationSeconds = viewModel.earlyCompleteDurationSeconds,
                    isTimerCompletion = true,
                )
                // A failed completion skips the points update, but handleEventSuccess below still
                // runs.
                if (result is NetworkResult.Success) {
                    manualPointsEarned = result.data.earnedPoints
                    viewModel._uiState.update { it.copy(earnedPoints = manualPointsEarned ?: 0) }
                }
                viewModel.handleEventSuccess(eventType, nextSeq, forceMarkTaskCompleted)
            }
        } else {
            // If an earlier attempt threw before the id was cleared, a retry sends the same event
            // id.
            val eventId = viewModel.pendingEventId ?: UUID.randomUUID().toString().also {
                viewModel.pendingEventId = it
            }
            val now = ServerTimeManager.nowServerTimeMillis()
            val isoUtc = formatIsoUtcTimestamp(now)
            // The planned duration is clamped to at least one second, so a targetSeconds of 0 is
            // sent as 1.
            val plannedSecs = maxOf(1, state.targetSeconds)
            val currentSequence = state.selectedRunSequence

            viewModel.repository.recordExecutionEvent(
                eventId = eventId,
                taskId = taskId,
                runSequence = currentSequence,
                eventType = eventType.name,
                plannedDurationSeconds = plannedSecs,
                actualDurationSeconds = duration,
                startedAtUtcIso = isoUtc,
                startedAtServerTimeMillis = now,
                targetType = targetType,
                targetId = taskId,
                ownerUserId = ownerUserId,
                forceMarkTaskCompleted = forceMarkTaskCompleted,
            )

            SyncWorker.enqueue(viewModel.getApplication<Application>())
            // This coroutine is not awaited, and its failures are swallowed inside
            // syncPendingDataInBackground.
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                syncPendingDataInBackground(viewModel)
            }
            // The id is cleared only after the event is recorded, so the next event gets a fresh
            // id.
            viewModel.pendingEventId = null
            viewModel.handleEventSuccess(eventType, nextSeq, forceMarkTaskCompleted)
        }

        // Without navigation, this function does not reset isSubmittingEvent on success.
        if (navigateBackAfterEvent) {
            viewModel._uiState.update { it.copy(isSubmittingEvent = false, shouldNavigateBack = true) }
        }
    } catch (_: Exception) {
        viewModel._uiState.update {
            it.copy(
                isSubmittingEvent = false,
                shouldNavigateBack = navigateBackAfterEvent || it.shouldNavigateBack,
            )
        }
    }
}
