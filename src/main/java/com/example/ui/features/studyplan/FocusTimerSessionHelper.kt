/*
 * Rebuilds and persists the focus timer's UI state for one study task, using the per-task values
 * FocusTimerManager keeps and falling back to StudyPlanDataCache and the current state.
 * restoreSessionState merges those sources into a FocusTimerUiState and also returns a start
 * timestamp. syncSession writes a state back through FocusTimerManager.saveSession, so the two
 * round-trip the same fields. computeEventSuccessState derives the next state after a run event,
 * either moving into a break or updating status and rounds. provideFactory builds the repository
 * graph and creates FocusTimerViewModel.
 */
package com.example.ui.features.studyplan

import android.app.Application
import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.example.data.AppDatabase
import com.example.data.repository.StudyTaskRepositoryImpl
import com.example.network.ApiClient
import com.example.network.ConnectivityNetworkMonitor
import com.example.network.RunEventType
import com.example.service.FocusTimerManager

import kotlin.math.max
import kotlin.math.min

object FocusTimerSessionHelper {

    /**
     * Returns the rebuilt state paired with a start time in epoch millis, which is nonzero only
     * when the restored status is ACTIVE. When restoring an ended break, it also rewrites the
     * stored session as a fresh focus round.
     */
    fun restoreSessionState(
        context: Context,
        currentState: FocusTimerUiState,
        targetTaskId: String? = null
    ): Pair<FocusTimerUiState, Long> {
        // The task id is chosen in this order: the explicit argument if it is not blank, then the
        // selected task's id if it is not blank, then the id FocusTimerManager last stored. If all
        // are missing, it becomes an empty string.
        val targetTaskIdToUse = (targetTaskId?.takeIf { it.isNotBlank() } ?: currentState.selectedTask?.id?.takeIf { it.isNotBlank() } ?: FocusTimerManager.getTaskId(context)) ?: ""
        val taskActiveFromService = FocusTimerManager.isTaskSessionRunning(context, targetTaskIdToUse)
        val elapsedForTaskFromService = FocusTimerManager.getElapsedSecondsForTask(context, targetTaskIdToUse)
        val shortBreakMinsFromService = FocusTimerManager.getShortBreakMinsForTask(context, targetTaskIdToUse)
        val longBreakMinsFromService = FocusTimerManager.getLongBreakMinsForTask(context, targetTaskIdToUse)

        // A null selected task with a nonempty target also counts as changed, so the cached task
        // and blank-safe defaults are used instead of the current state's text fields.
        val taskChanged = currentState.selectedTask?.id != targetTaskIdToUse
        val matchedTask = StudyPlanDataCache.findTask(targetTaskIdToUse)
        val activeTask = if (!taskChanged) currentState.selectedTask else matchedTask

        val restoredTitle = FocusTimerManager.getTaskTitleForTask(context, targetTaskIdToUse).ifBlank {
            if (!taskChanged) currentState.taskTitle else matchedTask?.title.orEmpty()
        }
        val restoredBookName = FocusTimerManager.getBookNameForTask(context, targetTaskIdToUse).ifBlank {
            if (!taskChanged) currentState.bookName else activeTask?.book?.name.orEmpty()
        }
        val restoredChapterSubtitle = FocusTimerManager.getChapterSubtitleForTask(context, targetTaskIdToUse).ifBlank {
            if (!taskChanged) currentState.chapterSubtitle else activeTask?.chapter?.name.orEmpty()
        }
        val restoredSourceType = FocusTimerManager.getSourceTypeForTask(context, targetTaskIdToUse).ifBlank {
            if (!taskChanged) currentState.sourceType else activeTask?.sourceType.orEmpty()
        }
        val restoredModeName = FocusTimerManager.getCurrentModeForTask(context, targetTaskIdToUse)
        // A stored mode name that is not a TimerMode constant makes valueOf throw, and the mode
        // falls back to FOCUS.
        var restoredMode = try {
            TimerMode.valueOf(restoredModeName)
        } catch (e: Exception) {
            TimerMode.FOCUS
        }
        
        // The round count is at least 1. For example, a stored count of 0 and a task periodCount
        // of 3 give 3, and both at 0 give 1.
        val totalRoundsToUse = max(1, max(FocusTimerManager.getPeriodCountForTask(context, targetTaskIdToUse), activeTask?.periodCount ?: 1))
        val baseFocusMins = FocusTimerManager.getFocusMinsForTask(context, targetTaskIdToUse)
        // The task's own length wins over the stored focus minutes. For example, minutesPerPeriod
        // 0, plannedMinutes 100 and periodCount 4 give 25. A periodCount of 0 divides by 1, giving
        // 100.
        val targetDurationMinutesFromServer = if (activeTask != null) when {
            activeTask.minutesPerPeriod > 0 -> activeTask.minutesPerPeriod
            activeTask.plannedMinutes > 0 -> max(1, activeTask.plannedMinutes / max(1, activeTask.periodCount))
            else -> 0
        } else 0
        val focusMinsToUse = if (targetDurationMinutesFromServer > 0) targetDurationMinutesFromServer else baseFocusMins

        val completedRounds = FocusTimerManager.getCompletedRoundsForTask(context, targetTaskIdToUse)
        // The round shown is one past the completed rounds, capped at the total. For example, 3 of
        // 3 completed still shows round 3.
        val currentRound = min(totalRoundsToUse, completedRounds + 1)
        // Short break length comes from the task's breakMinutes first, then the stored value, then
        // the current state. Non-positive values are skipped at each step.
        val shortBreakMins = activeTask?.breakMinutes?.takeIf { it > 0 }
            ?: shortBreakMinsFromService.takeIf { it > 0 }
            ?: currentState.shortBreakMins
        val longBreakMins = longBreakMinsFromService.takeIf { it > 0 } ?: currentState.longBreakMins
        
        // Every mode other than LONG_BREAK starts with the short break length here. FOCUS then
        // overwrites it at the next check.
        var durationToUse = if (restoredMode == TimerMode.LONG_BREAK) longBreakMins * 60 else shortBreakMins * 60
        var elapsedToUse = elapsedForTaskFromService

        // If a break was active but it's over, reset to follow-up study mode
        val breakFinished = restoredMode != TimerMode.FOCUS && elapsedToUse >= durationToUse
        // For example, SHORT_BREAK with 5 minutes gives 300 seconds. A stored elapsed of 320 ends
        // the break, so the session restarts as FOCUS with focusMins*60 seconds and elapsed 0.
        if (breakFinished) {
            restoredMode = TimerMode.FOCUS
        }

        if (restoredMode == TimerMode.FOCUS) {
            durationToUse = focusMinsToUse * 60
        }
        if (breakFinished) {
            elapsedToUse = 0
        }
        
        val remainingToUse = max(0, durationToUse - elapsedToUse)
        // Progress is a percentage capped at 100. For example, 900 of 1500 seconds gives 60, and a
        // zero duration gives 0 rather than dividing.
        val progressToUse = if (durationToUse > 0) min(100f, elapsedToUse.toFloat() / durationToUse * 100f) else 0f
        val completedToUse = durationToUse > 0 && elapsedToUse >= durationToUse
        
        // An ended break forces READY even if the service still reports the task running.
        // Otherwise a running service means ACTIVE, and any elapsed time means PAUSED.
        val runStatusToUse = if (breakFinished) RunStatus.READY else if (taskActiveFromService) RunStatus.ACTIVE else if (elapsedToUse > 0) RunStatus.PAUSED else RunStatus.READY
        val timerStartedAt = if (runStatusToUse == RunStatus.ACTIVE) System.currentTimeMillis() else 0L
        // A positive stored confirmed total wins. Otherwise the current value is kept only for the
        // same task, and a switched task starts at 0.
        val savedConfirmedSeconds = FocusTimerManager.getConfirmedSecondsForTask(context, targetTaskIdToUse).takeIf { it > 0 } ?: if (!taskChanged) currentState.confirmedSeconds else 0

        if (breakFinished) {
            // This persists the reset focus round with the full duration remaining, 0 elapsed and
            // not running, so a later restore reads FOCUS instead of the ended break.
            FocusTimerManager.saveSession(context, targetTaskIdToUse, restoredTitle, restoredSourceType, focusMinsToUse, shortBreakMins, longBreakMins, durationToUse, 0, false, FocusTimerManager.getBackendSequenceForTask(context, targetTaskIdToUse), totalRoundsToUse, completedRounds, restoredBookName, restoredChapterSubtitle, "FOCUS", false, savedConfirmedSeconds)
        }

        // Without a stored source type, fall back to the task's own, or to a manual session
        val sourceTypeToUse = if (restoredSourceType.isBlank()) activeTask?.sourceType ?: "MANUAL" else restoredSourceType

        return currentState.copy(
            selectedTask = activeTask,
            selectedRunSequence = currentRound,
            runStatus = runStatusToUse,
            targetSeconds = durationToUse,
            remainingSeconds = remainingToUse,
            elapsedSeconds = elapsedToUse,
            completionPercent = progressToUse,
            isSubmittingEvent = false,
            currentEventSequence = FocusTimerManager.getBackendSequenceForTask(context, targetTaskIdToUse),
            isOvertime = completedToUse,
            currentMode = restoredMode,
            completedRounds = completedRounds,
            totalRounds = totalRoundsToUse,
            focusMins = focusMinsToUse,
            shortBreakMins = shortBreakMins,
            longBreakMins = longBreakMins,
            showCompletionDialog = false,
            taskTitle = restoredTitle,
            bookName = restoredBookName,
            chapterSubtitle = restoredChapterSubtitle,
            sourceType = sourceTypeToUse,
            confirmedSeconds = savedConfirmedSeconds
        ) to timerStartedAt
    }

    /**
     * This returns without saving when there is no selected task or its id is null. The mode is
     * stored by enum name, which restoreSessionState parses back with valueOf.
     */
    fun syncSession(context: Context, state: FocusTimerUiState) {
        val task = state.selectedTask ?: return
        val id = task.id ?: return
        FocusTimerManager.saveSession(
            context = context,
            taskId = id,
            taskTitle = state.taskTitle,
            sourceType = state.sourceType,
            focusMins = state.focusMins,
            shortBreakMins = state.shortBreakMins,
            longBreakMins = state.longBreakMins,
            remainingSeconds = state.remainingSeconds,
            elapsedSeconds = state.elapsedSeconds,
            isRunning = state.runStatus == RunStatus.ACTIVE,
            backendSequence = state.currentEventSequence,
            periodCount = state.totalRounds,
            completedRounds = state.completedRounds,
            bookName = state.bookName,
            chapterSubtitle = state.chapterSubtitle,
            currentMode = state.currentMode.name,
            confirmedSeconds = state.confirmedSeconds
        )
    }

    /**
     * Returns the new state plus an elapsed value and a service elapsed base for the caller. The
     * break branch returns 0 and 0L, and the other path returns the current elapsed seconds and
     * -1L.
     */
    fun computeEventSuccessState(
        curr: FocusTimerUiState,
        eventType: RunEventType,
        nextSeq: Int,
        forceMarkTaskCompleted: Boolean = false
    ): Triple<FocusTimerUiState, Int, Long> {
        // The task counts as done when the current round has reached the total, for example round
        // 4 of 4, or when completion is forced.
        val allRoundsCurrentlyDone = curr.selectedRunSequence >= curr.totalRounds || forceMarkTaskCompleted

        val derivedRunStatus = when (eventType) {
            RunEventType.START -> RunStatus.ACTIVE
            RunEventType.STOP -> RunStatus.PAUSED
            RunEventType.RESET -> RunStatus.READY
            RunEventType.COMPLETE -> {
                if (allRoundsCurrentlyDone) RunStatus.COMPLETED else RunStatus.PARTIAL
            }
        }

        val nextCompletedRounds = if (eventType == RunEventType.COMPLETE) {
            curr.completedRounds + 1
        } else {
            curr.completedRounds
        }

        // Finishing a round that is not the last one starts the next break in READY status, with
        // the clock reset to the break length.
        if (eventType == RunEventType.COMPLETE && !allRoundsCurrentlyDone) {
            val nextRoundsCompleted = nextCompletedRounds
            // Every fourth round is followed by a long break. For example, rounds 4 and 8 lead to
            // LONG_BREAK, and round 3 leads to SHORT_BREAK.
            val nextMode = if (curr.selectedRunSequence % 4 == 0) TimerMode.LONG_BREAK else TimerMode.SHORT_BREAK
            val nextBreakSeconds = if (nextMode == TimerMode.SHORT_BREAK) curr.shortBreakMins * 60 else curr.longBreakMins * 60
            // The finished round's elapsed seconds are added to the confirmed total. For example,
            // 1200 confirmed plus 1500 elapsed gives 2700.
            val breakResetState = curr.copy(
                selectedRunSequence = curr.selectedRunSequence + 1,
                currentEventSequence = nextSeq,
                currentMode = nextMode,
                completedRounds = nextRoundsCompleted,
                targetSeconds = nextBreakSeconds,
                elapsedSeconds = 0,
                remainingSeconds = nextBreakSeconds,
                completionPercent = 0f,
                isSubmittingEvent = false,
                error = null,
                isOvertime = false,
                showCompletionDialog = false,
                runStatus = RunStatus.READY,
                confirmedSeconds = curr.confirmedSeconds + curr.elapsedSeconds
            )
            return Triple(breakResetState, 0, 0L)
        }

        var newElapsedSeconds = curr.elapsedSeconds
        var serviceElapsedBase = -1L
        val taskTotalSeconds = curr.selectedTask?.plannedTestCount ?: 0
        val hasTaskLevelPlannedSeconds = taskTotalSeconds > 0
        val finalTaskCompleted = eventType == RunEventType.COMPLETE && allRoundsCurrentlyDone

        // A final completion reports at least the total round count. For example, a forced
        // completion with 2 of 4 rounds done gives max(3, 4) = 4.
        val finalCompletedRounds = if (finalTaskCompleted) {
            max(nextCompletedRounds, curr.totalRounds)
        } else {
            nextCompletedRounds
        }

        // The completion dialog opens only when the task has no positive plannedTestCount.
        val successState = curr.copy(
            runStatus = derivedRunStatus,
            selectedRunSequence = if (eventType == RunEventType.COMPLETE && !allRoundsCurrentlyDone) curr.selectedRunSequence + 1 else curr.selectedRunSequence,
            currentEventSequence = nextSeq,
            isSubmittingEvent = false,
            error = null,
            completedRounds = finalCompletedRounds,
            showCompletionDialog = finalTaskCompleted && !hasTaskLevelPlannedSeconds
        )
        return Triple(successState, newElapsedSeconds, serviceElapsedBase)
    }

    /**
     * The factory builds a new API service, database handle, network monitor and repository on
     * each create call. It throws for any class FocusTimerViewModel is not assignable to.
     */
    fun provideFactory(application: Application): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (modelClass.isAssignableFrom(FocusTimerViewModel::class.java)) {

                    // If getApiService throws, the client is initialized with the application and
                    // the call is retried once. A second failure propagates out of create.
                    val apiService = try {
                        ApiClient.getApiService()
                    } catch (e: Exception) {
                        ApiClient.init(application)
                        ApiClient.getApiService()
                    }
                    val appDatabase = AppDatabase.getDatabase(application)
                    val networkMonitor = ConnectivityNetworkMonitor(application)
                    val repository = StudyTaskRepositoryImpl(
                        apiService = apiService,
                        database = appDatabase,
                        monitor = networkMonitor
                    )
                    // The cast is unchecked because T is only known to be a supertype of
                    // FocusTimerViewModel by the check above.
                    @Suppress("UNCHECKED_CAST")
                    return FocusTimerViewModel(
                        application = application,
                        repository = repository
                    ) as T
                }
                throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
            }
        }
    }
}
