/*
 * Drives the focus and break timer screen for one study task. It merges the task from
 * StudyPlanDataCache or the server with the per-task session that FocusTimerManager persists, then
 * exposes the result as a single FocusTimerUiState flow. Elapsed time is never counted up
 * directly. It is rebuilt as baseElapsedSeconds plus the open segment since
 * activeStartTimeRealtimeMs, and a 200 ms ticker republishes it while a separate job sends
 * presence heartbeats. Controls change the state, then persist it through syncToSessionManager and
 * start or stop the foreground service. Completion events go through dispatchStudyEvent and
 * handleEventSuccess, and music and dialog flags are plain state edits. loadTask must run before
 * the controls, which are gated by the canStart, canPause, canReset and canComplete flags of the
 * state.
 */
package com.example.ui.features.studyplan

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.data.repository.FocusMusicRepository
import com.example.data.repository.FocusMusicRepositoryImpl
import com.example.data.repository.StudyTaskRepository
import com.example.domain.usecase.CompleteManualStudyTaskUseCase
import com.example.network.NetworkResult
import com.example.network.RunEventType
import com.example.network.StudyPresenceHeartbeatDto
import com.example.network.StudyTaskDto
import com.example.network.TokenManager
import com.example.service.FocusTimerAlertHelper
import com.example.service.FocusTimerForegroundService
import com.example.service.FocusTimerManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.math.max
import kotlin.math.min

/**
 * The defaults build the manual-completion use case on the same repository and a music repository
 * from the application. A caller can therefore pass only the application and the repository, which
 * is what provideFactory relies on by delegating to FocusTimerSessionHelper.
 */
class FocusTimerViewModel(
    application: Application,
    internal val repository: StudyTaskRepository,
    internal val completeManualTaskUseCase: CompleteManualStudyTaskUseCase = CompleteManualStudyTaskUseCase(repository),
    private val focusMusicRepository: FocusMusicRepository = FocusMusicRepositoryImpl(application)
) : AndroidViewModel(application) {

    /**
     * Internal so that fetchTaskFromServerWork and dispatchStudyEventWork, which receive this
     * ViewModel, can write the state. The UI reads only the read-only uiState view.
     */
    internal val _uiState = MutableStateFlow(FocusTimerUiState())
    val uiState: StateFlow<FocusTimerUiState> = _uiState.asStateFlow()

    /**
     * Owns the 200 ms display loop. It is set back to null on stop, so applyTaskData can tell
     * whether a ticker is running.
     */
    private var tickerJob: Job? = null
    /**
     * Owns the presence heartbeat loop, which is always started and cancelled together with
     * tickerJob.
     */
    private var heartbeatJob: Job? = null
    /**
     * Seconds from closed segments of the current run. The live total is this value plus the
     * seconds since activeStartTimeRealtimeMs, so every pause, complete and reset must fold or
     * clear the open segment here.
     */
    private var baseElapsedSeconds: Int = 0
    /**
     * Wall-clock start of the open segment. It is reset to 0 alongside the monotonic start and can
     * be replaced from handleEventSuccess.
     */
    private var activeStartTimeMillis: Long = 0L
    /**
     * Monotonic start of the open segment, taken from SystemClock.elapsedRealtime so clock changes
     * do not affect it. Any value of 0 or below means no segment is open, and both elapsed
     * calculators then treat the timer as stopped.
     */
    private var activeStartTimeRealtimeMs: Long = 0L
    /**
     * Keeps the run-finished alert to one per run inside the ticker. It is reloaded from
     * FocusTimerManager on load, so a recreated ViewModel does not alert again for a run it
     * already announced.
     */
    private var hasAlertedForCurrentRun: Boolean = false

    internal var pendingEventId: String? = null
    /**
     * Total duration sent with the last final or early completion. The test-results submission and
     * the no-results completion both pass it on, so they report the same seconds as the event.
     */
    internal var earlyCompleteDurationSeconds: Int? = null

    init {
        // Track loading starts as soon as the ViewModel exists, independent of which task is
        // loaded.
        loadFocusMusicTracks()
    }

    /**
     * Entry point for a task id. The order matters: timing is reset first, then a completed cached
     * task wins, then an existing local session, and only after that the plain cached or server
     * data.
     */
    fun loadTask(taskId: String) {
        val app = getApplication<Application>()
        val currentTaskId = _uiState.value.selectedTask?.id
        // Only a different task resets the clock fields from the persisted per-task values.
        // Reloading the same id keeps the running segment and the alert flag intact.
        if (currentTaskId != taskId) {
            stopWallClockTicker()
            baseElapsedSeconds = FocusTimerManager.getElapsedSecondsForTask(app, taskId)
            activeStartTimeMillis = 0L
            activeStartTimeRealtimeMs = 0L
            hasAlertedForCurrentRun = FocusTimerManager.hasAlertedForTask(app, taskId)
        }

        val cachedTask = StudyPlanDataCache.findTask(taskId)
        // A cached task that is already completed needs no timer. Its session and notification are
        // torn down before it is displayed as finished.
        if (cachedTask != null && cachedTask.isCompleted) {
            FocusTimerManager.clearSession(app)
            stopForegroundService()
            applyTaskData(cachedTask)
            return
        }

        // A persisted session for this task takes priority over server data. Cached metadata is
        // only merged in, so the restored clock, mode and rounds stay as they were.
        if (FocusTimerManager.hasTaskSession(app, taskId)) {
            restoreLocalSession(app, taskId)
            cachedTask?.let { 
                mergeTaskMetadataIntoActiveSession(it)
            }
            // With forceRefresh false, this reaches the network only when the cache has no entry.
            // Otherwise it re-applies the cached task, either merged or applied depending on
            // progress.
            fetchTaskFromServer(taskId, forceRefresh = false)
            return
        }

        // Shows cached data immediately, before the fetch below completes.
        cachedTask?.let {
            applyTaskData(it)
        }

        fetchTaskFromServer(taskId, forceRefresh = false)
    }

    private fun restoreLocalSession(context: Context, taskId: String) {
        // restoreSessionState returns the restored state together with the stored wall-clock start
        // time.
        val (localState, localStartTimeMs) = FocusTimerSessionHelper.restoreSessionState(context, _uiState.value, taskId)
        baseElapsedSeconds = localState.elapsedSeconds
        activeStartTimeMillis = localStartTimeMs
        // The monotonic start is set to now, so the time that passed before this call must already
        // be included in localState.elapsedSeconds. Otherwise calculateCurrentElapsed counts only
        // from the moment of restore.
        activeStartTimeRealtimeMs = if (localState.runStatus == RunStatus.ACTIVE) {
            SystemClock.elapsedRealtime()
        } else {
            0L
        }
        // Reloaded here as well because restoreLocalSession is also reached from onScreenResumed,
        // which does not pass through the reset in loadTask.
        hasAlertedForCurrentRun = FocusTimerManager.hasAlertedForTask(context, taskId)
        _uiState.value = localState
        // A restored active run restarts the ticker. Any other status stops a leftover foreground
        // notification.
        if (localState.runStatus == RunStatus.ACTIVE) {
            startWallClockTicker()
        } else {
            stopForegroundService()
        }
    }

    /**
     * Reconciles the state with the persisted session when the screen returns. The fields are
     * patched in place only when the stored mode matches, the running flag agrees, the UI shows an
     * active run and no break has reached its target. Every other case falls back to a full
     * restoreLocalSession.
     */
    fun onScreenResumed(taskId: String) {
        val app = getApplication<Application>()
        if (FocusTimerManager.hasTaskSession(app, taskId)) {
            val localMode = FocusTimerManager.getCurrentModeForTask(app, taskId)
            val localElapsed = FocusTimerManager.getElapsedSecondsForTask(app, taskId)
            
            // Stored modes are compared as TimerMode names, and any mode other than the two break
            // names uses the focus length. For example, a SHORT_BREAK stored with 5 minutes gives
            // 300 seconds.
            val targetSecs = when (localMode) {
                "SHORT_BREAK" -> FocusTimerManager.getShortBreakMinsForTask(app, taskId) * 60
                "LONG_BREAK" -> FocusTimerManager.getLongBreakMinsForTask(app, taskId) * 60
                else -> FocusTimerManager.getFocusMinsForTask(app, taskId) * 60
            }
            // A break that reached its target while the screen was away, such as a LONG_BREAK at
            // 900 of 900 seconds, forces a full restore instead of a patch.
            val isLocalBreakFinished = localMode != TimerMode.FOCUS.name && localElapsed >= targetSecs

            val isLocalRunning = FocusTimerManager.isTaskSessionRunning(app, taskId)
            val isSameMode = localMode == _uiState.value.currentMode.name
            val isRunningStatusChanged = isLocalRunning != (_uiState.value.runStatus == RunStatus.ACTIVE)

            if (!isLocalBreakFinished && isSameMode && !isRunningStatusChanged &&
                _uiState.value.runStatus == RunStatus.ACTIVE
            ) {
                // Refresh timing in place without restarting the ticker
                val updatedElapsed = FocusTimerManager.getElapsedSecondsForTask(app, taskId)
                val targetSeconds = _uiState.value.targetSeconds
                // For example, with a target of 1500 and an elapsed time of 1600, the remaining
                // time is 0, the progress is 100 and isOvertime is true.
                val remainingSeconds = max(0, targetSeconds - updatedElapsed)
                val progressPercent = if (targetSeconds > 0) {
                    min(100f, updatedElapsed.toFloat() / targetSeconds.toFloat() * 100f)
                } else {
                    0f
                }
                val runFinished = targetSeconds > 0 && updatedElapsed >= targetSeconds

                _uiState.update { state ->
                    state.copy(
                        elapsedSeconds = updatedElapsed,
                        remainingSeconds = remainingSeconds,
                        completionPercent = progressPercent,
                        isOvertime = runFinished
                    )
                }
            } else {
                restoreLocalSession(app, taskId)
            }
        }
    }

    fun fetchTaskFromServer(taskId: String, forceRefresh: Boolean = false) {
        val cachedTask = StudyPlanDataCache.findTask(taskId)

        val currentState = _uiState.value
        // The selected task counts as started when it has any progress, a mode other than focus,
        // an open result dialog or a pending submission. In that case only metadata may be merged,
        // so the clock and rounds are not reset.
        val isTaskActiveOrStarted = currentState.selectedTask?.id == taskId &&
            (
                currentState.runStatus == RunStatus.ACTIVE ||
                currentState.currentMode != TimerMode.FOCUS ||
                currentState.completedRounds > 0 ||
                (currentState.runStatus == RunStatus.PAUSED && currentState.elapsedSeconds > 0) ||
                currentState.showCompletionDialog ||
                currentState.showTestResultsDialog ||
                currentState.showStatusSelectionDialog ||
                currentState.isSubmittingEvent
            )

        // A cache hit without forceRefresh never touches the network.
        if (cachedTask != null && !forceRefresh) {
            if (isTaskActiveOrStarted) {
                mergeTaskMetadataIntoActiveSession(cachedTask)
            } else {
                applyTaskData(cachedTask)
            }
            return
        }

        viewModelScope.launch {
            // fetchTaskFromServerWork receives the cached task and this ViewModel and writes the
            // result back through it.
            fetchTaskFromServerWork(cachedTask, this@FocusTimerViewModel, taskId, forceRefresh)
        }
    }

    internal fun mergeTaskMetadataIntoActiveSession(task: StudyTaskDto) {
        // A completed task needs the full completion handling in applyTaskData rather than a
        // metadata merge.
        if (task.isCompleted || task.status.equals("COMPLETED", ignoreCase = true)) {
            applyTaskData(task)
            return
        }

        // periodCount is clamped to at least 1. For example, plannedMinutes 90 over periodCount 3
        // gives 30 minutes, and periodCount 0 gives the whole 90. Without either value, the
        // current focusMins is kept.
        val periods = max(1, task.periodCount)
        val dailyPlannedMins = when {
            task.minutesPerPeriod > 0 -> task.minutesPerPeriod
            task.plannedMinutes > 0   -> max(1, task.plannedMinutes / periods)
            else                       -> _uiState.value.focusMins
        }

        // A missing, zero or negative breakMinutes keeps the current shortBreakMins.
        val breakMins = (task.breakMinutes ?: _uiState.value.shortBreakMins).takeIf { it > 0 } ?: _uiState.value.shortBreakMins

        // Refresh display metadata and durations while keeping the running clock,
        // run status and current mode untouched.
        _uiState.update { prev ->
            val totalRounds = max(periods, prev.totalRounds)
            // The target follows the mode that is already running and is at least 60 seconds. For
            // example, a 3-minute break gives 180. A long break uses the state's longBreakMins,
            // since the task carries no value for it.
            val targetSeconds = when (prev.currentMode) {
                TimerMode.FOCUS -> max(60, dailyPlannedMins * 60)
                TimerMode.SHORT_BREAK -> max(60, breakMins * 60)
                TimerMode.LONG_BREAK -> max(60, prev.longBreakMins * 60)
            }
            // The elapsed time is left untouched, so only the target moves. For example, a target
            // of 1800 with 600 elapsed gives 1200 remaining and about 33.3 percent.
            val remainingSeconds = max(0, targetSeconds - prev.elapsedSeconds)
            val progressPercent = if (targetSeconds > 0) {
                min(100f, prev.elapsedSeconds.toFloat() / targetSeconds.toFloat() * 100f)
            } else {
                0f
            }

            // totalRounds is never lowered below the value already shown. The run sequence is the
            // next round, capped at the total, and blank titles or names keep the previous text.
            prev.copy(
                selectedTask = task,
                selectedRunSequence = min(totalRounds, prev.completedRounds + 1),
                targetSeconds = targetSeconds,
                remainingSeconds = remainingSeconds,
                completionPercent = progressPercent,
                totalRounds = totalRounds,
                focusMins = dailyPlannedMins,
                shortBreakMins = breakMins,
                taskTitle = task.title.takeIf { it.isNotBlank() } ?: prev.taskTitle,
                bookName = task.book.name.takeIf { it.isNotBlank() } ?: prev.bookName,
                chapterSubtitle = task.chapter.name.takeIf { it.isNotBlank() } ?: prev.chapterSubtitle
            )
        }
        // Persists the new durations so a restored session uses them.
        syncToSessionManager()
    }

    /**
     * Fully replaces the timer state from a task DTO. It merges three sources: the server
     * execution, the per-task session in FocusTimerManager, and the in-memory state when the task
     * is the same. Round counts and seconds take the largest of these, so an older server response
     * cannot move progress backwards.
     */
    internal fun applyTaskData(task: StudyTaskDto) {
        // Maps sourceType onto the two event kinds. For example, COUNSELOR becomes MANUAL and
        // GENERATED becomes PLAN_ITEM. An unknown type becomes PLAN_ITEM only when planId is
        // present.
        val normalizedEventType = when {
            task.sourceType.equals("PLAN_ITEM", ignoreCase = true) ||
                task.sourceType.equals("GENERATED", ignoreCase = true) -> "PLAN_ITEM"
            task.sourceType.equals("MANUAL", ignoreCase = true) ||
                task.sourceType.equals("COUNSELOR", ignoreCase = true) -> "MANUAL"
            !task.planId.isNullOrBlank() -> "PLAN_ITEM"
            else -> "MANUAL"
        }
        val isPlanEvent = normalizedEventType.isNotBlank()

        if (!isPlanEvent) {
            _uiState.update { prev ->
                prev.copy(
                    error = "نوع تسک نامشخص است"
                )
            }
            return
        }

        val periods = max(1, task.periodCount)
        // Uses the same split as the metadata merge, but the last fallback is a fixed 25 minutes
        // instead of the current state.
        val dailyPlannedMins = when {
            task.minutesPerPeriod > 0 -> task.minutesPerPeriod
            task.plannedMinutes   > 0 -> max(1, task.plannedMinutes / periods)
            else                       -> 25
        }
        val totalRounds  = periods
        // The focus target is at least 60 seconds.
        val durationSecs = max(60, dailyPlannedMins * 60)

        // An explicit positive breakMinutes wins. Otherwise the rest window is read from the first
        // five characters as hours and minutes. For example, 10:00:00 to 10:20:00 gives 20. A
        // non-positive difference, such as a window crossing midnight, or a parse failure gives
        // 15.
        val breakMins = when {
            (task.breakMinutes ?: 0) > 0 -> task.breakMinutes!!
            task.restStartTime != null && task.restEndTime != null -> {
                try {
                    val startParts = task.restStartTime.take(5).split(":")
                    val endParts   = task.restEndTime.take(5).split(":")
                    val startTotal = startParts[0].toInt() * 60 + startParts[1].toInt()
                    val endTotal   = endParts[0].toInt()   * 60 + endParts[1].toInt()
                    val diff = endTotal - startTotal
                    if (diff > 0) diff else 15
                } catch (e: Exception) { 15 }
            }
            else -> 15
        }

        val execution = task.execution

        // ── Completed rounds from the local session and the server execution ──
        val app = getApplication<Application>()
        val isSameTask = _uiState.value.selectedTask?.id == task.id
        val localEventSeqCompleted = FocusTimerManager.getCompletedRoundsForTask(app, task.id)
        // eventSequence is read as the number of the next round, so 3 means 2 rounds are done. A
        // missing execution gives 0.
        val serverCompletedRound = (execution?.eventSequence ?: 1) - 1

        // COMPLETED and PARTIAL executions count their own sequence. The result is then raised to
        // the local count and, for the same task, the in-memory count. For example, server 1,
        // local 2 and memory 0 give 2.
        val restoredCompletedRounds = when {
            execution?.status.equals("COMPLETED", ignoreCase = true) || execution?.status.equals("PARTIAL", ignoreCase = true) -> execution?.eventSequence ?: 0
            else -> serverCompletedRound.coerceAtLeast(0)
        }.let { maxOf(it, localEventSeqCompleted, if (isSameTask) _uiState.value.completedRounds else 0) }

        // The task is finished only when the rounds reach the total and either the task flag or a
        // terminal execution status agrees.
        val isOverallCompleted = (task.isCompleted && restoredCompletedRounds >= totalRounds) ||
            (restoredCompletedRounds >= totalRounds && (
                execution?.status.equals("COMPLETED", ignoreCase = true) ||
                execution?.status.equals("FINISHED", ignoreCase = true) ||
                execution?.status.equals("PARTIAL", ignoreCase = true)
            ))

        // A finished task stops every timer resource and clears both the task session and the
        // global session before it is shown as completed.
        if (isOverallCompleted) {
            stopWallClockTicker()
            FocusTimerAlertHelper.stopAlertSound()
            stopForegroundService()
            FocusTimerManager.clearTaskSession(app, task.id)
            FocusTimerManager.clearSession(app)

            val completedActiveSeconds = if (isSameTask) _uiState.value.elapsedSeconds else 0
            // Prefers the server's active seconds over the local clock for the final figure.
            val finalElapsedSeconds = execution?.activeSeconds ?: completedActiveSeconds

            _uiState.update { prev ->
                prev.copy(
                    selectedTask = task,
                    taskTitle = task.title,
                    bookName = task.book.name,
                    chapterSubtitle = task.chapter.name,
                    runStatus = RunStatus.COMPLETED,
                    targetSeconds = durationSecs,
                    remainingSeconds = 0,
                    completionPercent = 100f,
                    isSubmittingEvent = false,
                    error = null,
                    isOvertime = durationSecs > 0 && finalElapsedSeconds >= durationSecs,
                    elapsedSeconds = finalElapsedSeconds,
                    completedRounds = totalRounds,
                    selectedRunSequence = totalRounds,
                    totalRounds = totalRounds,
                    focusMins = dailyPlannedMins,
                    shortBreakMins = breakMins,
                    showCompletionDialog = false,
                    earnedPoints = task.earnedPoints?.takeIf { it > 0 } ?: (if (isSameTask) prev.earnedPoints else 0)
                )
            }
            return
        }

        // Merge the local session (running or paused) with the server execution
        // to decide the run status.
        val isRunningLocally = FocusTimerManager.isTaskSessionRunning(app, task.id)

        val serverElapsed = execution?.activeSeconds ?: 0
        val localElapsed = FocusTimerManager.getElapsedSecondsForTask(app, task.id)

        val prevBaseElapsed = if (isSameTask) baseElapsedSeconds else 0
        val prevElapsed = if (isSameTask) _uiState.value.elapsedSeconds else 0

        // The order decides priority. A locally running session always wins, then an explicit
        // server PAUSED. Unfinished rounds give PAUSED if any elapsed time exists and READY
        // otherwise. The terminal statuses are reached only when the rounds already meet the
        // total.
        val mergedRunStatus = when {
            isRunningLocally -> RunStatus.ACTIVE
            execution?.status == "PAUSED" -> RunStatus.PAUSED
            restoredCompletedRounds < totalRounds -> {
                if (prevBaseElapsed > 0 || localElapsed > 0) {
                    RunStatus.PAUSED // Resume from paused/partial session
                } else {
                    RunStatus.READY
                }
            }
            execution?.status == "COMPLETED" -> RunStatus.COMPLETED
            execution?.status == "PARTIAL" -> RunStatus.PARTIAL
            execution?.status == "SKIPPED" -> RunStatus.SKIPPED
            execution?.status == "ACTIVE" -> {
                if (prevBaseElapsed > 0 || serverElapsed > 0 || localElapsed > 0) {
                    RunStatus.PAUSED
                } else {
                    RunStatus.READY
                }
            }
            prevElapsed > 0 -> _uiState.value.runStatus
            else -> RunStatus.READY
        }

        // An active result opens a segment only if none is open, and the ticker restarts only if
        // it is not already running, so a refresh does not reset a running clock.
        if (mergedRunStatus == RunStatus.ACTIVE) {
            if (activeStartTimeRealtimeMs <= 0L) {
                activeStartTimeRealtimeMs = SystemClock.elapsedRealtime()
                activeStartTimeMillis = System.currentTimeMillis()
            }
            if (tickerJob == null || !tickerJob!!.isActive) {
                startWallClockTicker()
            }
        }

        // While the run is active, the existing base plus the open segment stays the source of
        // time. Only a stopped run takes the highest of memory, server and local seconds.
        val highestElapsedSeconds = maxOf(prevBaseElapsed, serverElapsed, localElapsed)
        if (mergedRunStatus != RunStatus.ACTIVE) {
            baseElapsedSeconds = highestElapsedSeconds
        }
        // A base already past the target counts as alerted. For example, 1600 against 1500 means
        // the ticker will not sound again.
        hasAlertedForCurrentRun = baseElapsedSeconds >= durationSecs && durationSecs > 0

        // An active run keeps the elapsed time already on screen when there is one, so the display
        // does not jump back.
        val finalElapsed = if (mergedRunStatus == RunStatus.ACTIVE) {
            if (prevElapsed > 0) prevElapsed else calculateCurrentElapsed()
        } else {
            baseElapsedSeconds
        }

        val localConfirmedSeconds = FocusTimerManager.getConfirmedSecondsForTask(app, task.id)
        val prevConfirmedSeconds = if (isSameTask) _uiState.value.confirmedSeconds else 0
        // Confirmed seconds use the same highest-wins rule across the server, the local session
        // and memory.
        val highestConfirmedSeconds = maxOf(execution?.activeSeconds ?: 0, localConfirmedSeconds, prevConfirmedSeconds)

        // For example, a duration of 1500 with 1200 elapsed gives 300 remaining, 80 percent and no
        // overtime.
        _uiState.update { prev ->
            val syncedRemainingRun     = max(0, durationSecs - finalElapsed)
            val syncedProgressPercentage = if (durationSecs > 0) min(100f, finalElapsed.toFloat() / durationSecs.toFloat() * 100f) else 0f
            val syncedRunFinished      = durationSecs > 0 && finalElapsed >= durationSecs
            prev.copy(
                selectedTask = task,
                taskTitle = task.title,
                bookName = task.book.name,
                chapterSubtitle = task.chapter.name,
                runStatus = mergedRunStatus,
                targetSeconds = durationSecs,
                remainingSeconds = syncedRemainingRun,
                completionPercent = syncedProgressPercentage,
                error = null,
                isOvertime = syncedRunFinished,
                elapsedSeconds = finalElapsed,
                completedRounds = restoredCompletedRounds,
                selectedRunSequence = min(totalRounds, restoredCompletedRounds + 1),
                totalRounds = totalRounds,
                currentEventSequence = execution?.eventSequence ?: (if (isSameTask) prev.currentEventSequence else 1),
                currentMode = if (isSameTask) prev.currentMode else TimerMode.FOCUS,
                focusMins = dailyPlannedMins,
                shortBreakMins = breakMins,
                showCompletionDialog = false,
                sourceType = normalizedEventType,
                earnedPoints = task.earnedPoints?.takeIf { it > 0 } ?: (if (isSameTask) prev.earnedPoints else 0),
                confirmedSeconds = highestConfirmedSeconds
            )
        }

        // Persist the merged state while a run is active
        if (isRunningLocally || mergedRunStatus == RunStatus.ACTIVE) {
            // Only active runs are written back, so loading a stopped task does not create a
            // session.
            syncToSessionManager()
        }
    }

    // ─── Foreground Service ──────────────────────────────────────────────────

    private fun startForegroundService() {
        val state = _uiState.value
        // Without a selected task there is nothing to show, so no service is started.
        val taskId = state.selectedTask?.id ?: return
        val app = getApplication<Application>()
        // A failure to start the service is ignored. The ViewModel timer keeps running without the
        // notification.
        try {
            ContextCompat.startForegroundService(
                app,
                FocusTimerForegroundService.buildStartIntent(app, taskId, state.taskTitle)
            )
        } catch (_: Exception) { /* ignore */ }
    }

    internal fun stopForegroundService() {
        val app = getApplication<Application>()
        try {
            // Stopping the service and cancelling notification 8421 are wrapped separately, so a
            // failure in one step does not skip the other.
            app.stopService(Intent(app, FocusTimerForegroundService::class.java))
        } catch (_: Exception) { /* ignore */ }
        try {
            val nm = app.getSystemService(NotificationManager::class.java)
            nm?.cancel(8421)
        } catch (_: Exception) { /* ignore */ }
    }

    // ─── Timer Controls ──────────────────────────────────────────────────────

    fun onStartClicked() {
        val state = _uiState.value
        // Each control returns early unless the matching can flag of the state allows it.
        if (!state.canStart) return

        FocusTimerAlertHelper.stopAlertSound()
        // Starting or resuming opens a new segment on top of the existing baseElapsedSeconds.
        activeStartTimeRealtimeMs = SystemClock.elapsedRealtime()
        activeStartTimeMillis = System.currentTimeMillis()

        // The alert is re-armed only when resuming below the target, so resuming a round already
        // in overtime does not alert again.
        if (state.targetSeconds > 0 && state.elapsedSeconds < state.targetSeconds) {
            hasAlertedForCurrentRun = false
            FocusTimerManager.setAlertedForCurrentRun(getApplication(), false)
        }

        _uiState.update { prev ->
            prev.copy(
                runStatus = RunStatus.ACTIVE,
                isSubmittingEvent = false
            )
        }

        // The session is persisted as active before the ticker and the notification start.
        syncToSessionManager()
        startWallClockTicker()
        startForegroundService()   // ← start the persistent notification
    }

    fun onPauseClicked() {
        val state = _uiState.value
        if (!state.canPause) return

        stopWallClockTicker()
        stopForegroundService()    // ← dismiss notification on pause

        // Pausing folds the open segment into the base and closes it. For example, a base of 300
        // plus 125.4 open seconds becomes 425.
        val currentElapsed = calculateCurrentOpenSegmentSeconds()
        baseElapsedSeconds += currentElapsed
        val frozenElapsed = baseElapsedSeconds
        activeStartTimeRealtimeMs = 0L
        activeStartTimeMillis = 0L

        _uiState.update { prev ->
            prev.copy(
                runStatus = RunStatus.PAUSED,
                elapsedSeconds = frozenElapsed,
                isSubmittingEvent = false,
                isAudioPlaying = false
            )
        }

        syncToSessionManager()
    }

    fun onResetClicked() {
        val state = _uiState.value
        if (!state.canReset) return

        stopWallClockTicker()
        stopForegroundService()    // ← dismiss notification on reset

        FocusTimerAlertHelper.stopAlertSound()
        hasAlertedForCurrentRun = false
        // The alert flag is cleared under the task id, or under an empty id when no task is
        // selected.
        FocusTimerManager.setAlertedForTask(getApplication(), state.selectedTask?.id ?: "", false)

        baseElapsedSeconds = 0
        activeStartTimeRealtimeMs = 0L
        activeStartTimeMillis = 0L

        _uiState.update { prev ->
            prev.copy(
                runStatus = RunStatus.READY,
                elapsedSeconds = 0,
                remainingSeconds = prev.targetSeconds,
                completionPercent = 0f,
                isSubmittingEvent = false,
                isOvertime = false,
                isAudioPlaying = false
            )
        }

        syncToSessionManager()
    }

    fun onCompleteClicked() {
        val state = _uiState.value
        if (!state.canComplete) return

        // The total for this round is captured before the timing fields are cleared below.
        val finalElapsed = if (state.runStatus == RunStatus.ACTIVE) {
            baseElapsedSeconds + calculateCurrentOpenSegmentSeconds()
        } else {
            baseElapsedSeconds
        }

        // In a break, completing simply ends the break, and the captured total is not used.
        if (state.currentMode != TimerMode.FOCUS) {
            handleBreakComplete()
            return
        }

        // selectedRunSequence at or past totalRounds means this is the last round of the task.
        val isFinalRound = state.selectedRunSequence >= state.totalRounds

        stopWallClockTicker()
        FocusTimerAlertHelper.stopAlertSound()
        hasAlertedForCurrentRun = false

        baseElapsedSeconds = finalElapsed
        activeStartTimeRealtimeMs = 0L
        activeStartTimeMillis = 0L

        if (!isFinalRound) {
            // Complete this round locally; handleEventSuccess sets up the next mode
            val isIdle = state.runStatus == RunStatus.READY && finalElapsed == 0

            _uiState.update { prev ->
                prev.copy(
                    elapsedSeconds = finalElapsed,
                    isSubmittingEvent = false,
                    completedWithoutTimer = isIdle
                )
            }

            // A round that is not the last is completed locally with the current sequence and no
            // network call. handleEventSuccess sets up the next mode.
            handleEventSuccess(RunEventType.COMPLETE, state.currentEventSequence, false)
        } else {
            // Final round: submit the completion event for the whole task
            val isIdle = state.runStatus == RunStatus.READY && finalElapsed == 0
            // The final duration adds the seconds confirmed from earlier rounds. For example, 3000
            // confirmed plus 1200 now gives 4200, which is kept for the later test-results
            // submission.
            val thisDuration = state.confirmedSeconds + finalElapsed
            earlyCompleteDurationSeconds = thisDuration
            _uiState.update { prev ->
                prev.copy(
                    elapsedSeconds = thisDuration,
                    isSubmittingEvent = true,
                    completedWithoutTimer = isIdle
                )
            }
            dispatchStudyEvent(RunEventType.COMPLETE, thisDuration, forceMarkTaskCompleted = true)
        }
    }

    fun dismissStatusSelectionDialog() {
        // startWallClockTicker cancels any existing jobs first, so calling it while a ticker runs
        // only restarts it.
        _uiState.update { it.copy(showStatusSelectionDialog = false) }
        if (_uiState.value.runStatus == RunStatus.ACTIVE) {
            startWallClockTicker()
        }
    }

    /**
     * Ends the current round early and moves on. The stopped seconds are shown, while the base is
     * zeroed for the next round.
     */
    fun advanceToNextRoundEarly() {
        _uiState.update { it.copy(showStatusSelectionDialog = false) }

        val state = _uiState.value
        val stoppedElapsed = if (state.runStatus == RunStatus.ACTIVE) {
            baseElapsedSeconds + calculateCurrentOpenSegmentSeconds()
        } else {
            baseElapsedSeconds
        }

        stopWallClockTicker()
        FocusTimerAlertHelper.stopAlertSound()
        hasAlertedForCurrentRun = false

        baseElapsedSeconds = 0
        activeStartTimeRealtimeMs = 0L
        activeStartTimeMillis = 0L

        val isIdle = state.runStatus == RunStatus.READY && stoppedElapsed == 0

        _uiState.update { prev ->
            prev.copy(
                elapsedSeconds = stoppedElapsed,
                isSubmittingEvent = false,
                completedWithoutTimer = isIdle
            )
        }

        handleEventSuccess(RunEventType.COMPLETE, state.currentEventSequence, false)
    }

    /**
     * Leaves the task without sending any event. The task session is cleared and the screen is
     * asked to navigate back.
     */
    fun confirmIncompleteTaskEarly() {
        _uiState.update { it.copy(showStatusSelectionDialog = false) }

        stopWallClockTicker()
        FocusTimerAlertHelper.stopAlertSound()
        hasAlertedForCurrentRun = false

        baseElapsedSeconds = 0
        activeStartTimeRealtimeMs = 0L
        activeStartTimeMillis = 0L

        val taskId = _uiState.value.selectedTask?.id ?: ""
        stopForegroundService()
        FocusTimerManager.clearTaskSession(getApplication(), taskId)

        _uiState.update { prev ->
            prev.copy(
                shouldNavigateBack = true
            )
        }
    }

    /**
     * Behaves like the final-round path of onCompleteClicked, except that the per-task session is
     * cleared before the event is sent.
     */
    fun confirmCompleteTaskEarly() {
        _uiState.update { it.copy(showStatusSelectionDialog = false) }

        val state = _uiState.value
        val stoppedElapsed = if (state.runStatus == RunStatus.ACTIVE) {
            baseElapsedSeconds + calculateCurrentOpenSegmentSeconds()
        } else {
            baseElapsedSeconds
        }

        stopWallClockTicker()
        FocusTimerAlertHelper.stopAlertSound()
        hasAlertedForCurrentRun = false

        baseElapsedSeconds = stoppedElapsed
        activeStartTimeRealtimeMs = 0L
        activeStartTimeMillis = 0L

        val taskId = state.selectedTask?.id ?: ""
        stopForegroundService()
        FocusTimerManager.clearTaskSession(getApplication(), taskId)

        val isIdle = state.runStatus == RunStatus.READY && stoppedElapsed == 0

        val thisTotalDur = state.confirmedSeconds + stoppedElapsed
        earlyCompleteDurationSeconds = thisTotalDur
        _uiState.update { prev ->
            prev.copy(
                elapsedSeconds = thisTotalDur,
                isSubmittingEvent = true,
                completedWithoutTimer = isIdle
            )
        }

        dispatchStudyEvent(RunEventType.COMPLETE, thisTotalDur, forceMarkTaskCompleted = true)
    }

    /**
     * Ends a break and returns to a fresh focus round in READY. The target here is focusMins times
     * 60, without the 60-second floor.
     */
    private fun handleBreakComplete() {
        stopWallClockTicker()
        stopForegroundService()    // ← dismiss notification when break ends
        hasAlertedForCurrentRun = false

        baseElapsedSeconds = 0
        activeStartTimeRealtimeMs = 0L
        activeStartTimeMillis = 0L

        _uiState.update { prev ->
            prev.copy(
                runStatus = RunStatus.READY,
                currentMode = TimerMode.FOCUS,
                elapsedSeconds = 0,
                targetSeconds = prev.focusMins * 60,
                remainingSeconds = prev.focusMins * 60,
                completionPercent = 0f,
                isOvertime = false
            )
        }

        syncToSessionManager()
    }

    private fun dispatchStudyEvent(
        eventType: RunEventType,
        duration: Int,
        forceMarkTaskCompleted: Boolean = false,
        navigateBackAfterEvent: Boolean = false
    ) {
        val state = _uiState.value
        // The task id falls back to the one stored in FocusTimerManager. With neither, submission
        // is cancelled, and navigation happens only if requested.
        val taskIdToUse = state.selectedTask?.id
            ?: FocusTimerManager.getTaskId(getApplication())
            ?: run {
                _uiState.update {
                    it.copy(
                        isSubmittingEvent = false,
                        shouldNavigateBack = if (navigateBackAfterEvent) true else it.shouldNavigateBack
                    )
                }
                return
            }

        val tokenManager = TokenManager(getApplication())
        // A missing or blank user id from TokenManager stops the submission with an error before
        // any network call.
        val userId = tokenManager.userId?.takeIf { it.isNotBlank() }
        if (userId == null) {
            _uiState.update { prev ->
                prev.copy(
                    isSubmittingEvent = false,
                    error = "کاربر احراز هویت نشده است",
                    shouldNavigateBack = if (navigateBackAfterEvent) true else prev.shouldNavigateBack
                )
            }
            return
        }

        val sourceType = state.sourceType.takeIf { it.isNotBlank() }
            ?: FocusTimerManager.getSourceType(getApplication())
            ?: ""

        // For example, GENERATED counts as PLAN_ITEM, while an empty or unknown type is sent as
        // MANUAL.
        val isPlanItem = sourceType.equals("PLAN_ITEM", true) ||
            sourceType.equals("GENERATED", true)

        val isManual = sourceType.equals("MANUAL", true) ||
            sourceType.equals("COUNSELOR", true) ||
            !isPlanItem

        val eventSourceType = if (isManual) "MANUAL" else "PLAN_ITEM"

        // The event marks the task finished when forced or when this is the last round.
        val isFinished = forceMarkTaskCompleted || (state.selectedRunSequence >= state.totalRounds)

        // The event is sent with the sequence after the current one.
        val nextEventSequence = state.currentEventSequence + 1

        viewModelScope.launch {
            // The network work and its result handling run in dispatchStudyEventWork, which
            // reports back through this ViewModel.
            dispatchStudyEventWork(
                isManual,
                state,
                isFinished,
                this@FocusTimerViewModel,
                taskIdToUse,
                eventType,
                nextEventSequence,
                forceMarkTaskCompleted,
                duration,
                eventSourceType,
                userId,
                navigateBackAfterEvent
            )
        }
    }

    /**
     * Moves the state past a successful event. computeEventSuccessState returns the next state, a
     * new base and a start time, where -1 means the timing fields are left unchanged. The
     * monotonic start is never set here.
     */
    internal fun handleEventSuccess(eventType: RunEventType, nextSeq: Int, forceMarkTaskCompleted: Boolean = false) {
        val prev = _uiState.value
        val totalRounds = prev.totalRounds
        val isFinished = prev.selectedRunSequence >= totalRounds || forceMarkTaskCompleted
        
        val (nextState, newBaseSeconds, newActiveStartTimeMs) = FocusTimerSessionHelper.computeEventSuccessState(prev, eventType, nextSeq, forceMarkTaskCompleted)
        
        if (newActiveStartTimeMs != -1L) {
            baseElapsedSeconds = newBaseSeconds
            activeStartTimeMillis = newActiveStartTimeMs
        }

        _uiState.value = nextState

        // A final completion or any finished run status is treated as terminal for the session.
        val isCompletedOrPartial = (eventType == RunEventType.COMPLETE && isFinished) || nextState.runStatus.isFinished

        val taskId = prev.selectedTask?.id ?: ""

        // A terminal result clears the task session and invalidates the plan cache. Otherwise the
        // next state is persisted.
        if (isCompletedOrPartial) {
            stopForegroundService()
            FocusTimerManager.clearTaskSession(getApplication(), taskId)
            StudyPlanDataCache.invalidate()
        } else {
            if (eventType == RunEventType.COMPLETE) {
                stopForegroundService()
            }
            syncToSessionManager()
        }

        // Every completion silences and re-arms the alert for the next run. The session is also
        // cleared once the completion dialog is due.
        if (eventType == RunEventType.COMPLETE) {
            FocusTimerAlertHelper.stopAlertSound()
            hasAlertedForCurrentRun = false
            FocusTimerManager.setAlertedForTask(getApplication(), taskId, false)
            if (isCompletedOrPartial || nextState.showCompletionDialog) {
                stopForegroundService()
                FocusTimerManager.clearTaskSession(getApplication(), taskId)
                StudyPlanDataCache.invalidate()
            }
        }
    }

    // ─── Ticker ──────────────────────────────────────────────────────────────

    private fun stopWallClockTicker() {
        // Both jobs are cancelled and nulled together, so applyTaskData's running check sees no
        // ticker.
        tickerJob?.cancel()
        tickerJob = null
        heartbeatJob?.cancel()
        heartbeatJob = null
    }

    /**
     * Starts the two loops, which both exit as soon as the status is no longer ACTIVE. The
     * heartbeat is sent immediately and then once per interval.
     */
    private fun startWallClockTicker() {
        tickerJob?.cancel()
        heartbeatJob?.cancel()
        // Presence heartbeats tell the backend that the student is studying while the run is active.
        heartbeatJob = viewModelScope.launch {
            while (isActive && _uiState.value.runStatus == RunStatus.ACTIVE) {
                sendPresenceHeartbeat()
                delay(PRESENCE_HEARTBEAT_INTERVAL_MS)
            }
        }
        tickerJob = viewModelScope.launch {
            while (isActive && _uiState.value.runStatus == RunStatus.ACTIVE) {
                // Each tick recomputes the values from the clock instead of incrementing them, so
                // a delayed or skipped tick causes no drift. For example, a base of 600 with 95.7
                // open seconds shows 695.
                delay(200)
                val currentElapsed = calculateCurrentElapsed()
                val targetSeconds = _uiState.value.targetSeconds
                val remainingSeconds = max(0, targetSeconds - currentElapsed)
                val progress = if (targetSeconds > 0) min(100f, currentElapsed.toFloat() / targetSeconds.toFloat() * 100f) else 0f
                val isFinished = targetSeconds > 0 && currentElapsed >= targetSeconds

                // The in-memory flag stops repeats within this ViewModel. The alert itself fires
                // only if tryMarkAlertedForCurrentRun returns true for the task.
                if (isFinished && !hasAlertedForCurrentRun) {
                    hasAlertedForCurrentRun = true
                    val currentState = _uiState.value
                    val taskId = currentState.selectedTask?.id ?: ""
                    if (FocusTimerManager.tryMarkAlertedForCurrentRun(getApplication(), taskId)) {
                        FocusTimerAlertHelper.triggerRunFinishedAlert(
                            getApplication(),
                            isFocus      = currentState.currentMode == TimerMode.FOCUS,
                            taskTitle    = currentState.taskTitle,
                            taskId       = taskId
                        )
                    }

                    // Breaks end automatically at the target. Focus rounds keep counting past it
                    // with isOvertime set.
                    if (currentState.currentMode != TimerMode.FOCUS) {
                        // A break ends itself at the target. The loop exits before the update
                        // below, so the reset values are not overwritten.
                        handleBreakComplete()
                        break
                    }
                }

                _uiState.update { prev ->
                    prev.copy(
                        elapsedSeconds = currentElapsed,
                        remainingSeconds = remainingSeconds,
                        completionPercent = progress,
                        isOvertime = isFinished
                    )
                }

                // Checked again after the update, so a pause that happened during this tick stops
                // the loop.
                if (!isActive || _uiState.value.runStatus != RunStatus.ACTIVE) break
            }
        }
    }

    /**
     * Does nothing without a selected task. A plan item is sent as planItemId and anything else as
     * manualTaskId, the run id comes from the execution, and a blank book name is sent as null.
     */
    private suspend fun sendPresenceHeartbeat() {
        val state = _uiState.value
        val task = state.selectedTask ?: return
        val isPlanItem = state.sourceType.equals("PLAN_ITEM", ignoreCase = true)
        repository.sendPresenceHeartbeat(
            StudyPresenceHeartbeatDto(
                runId = task.execution?.id,
                manualTaskId = if (isPlanItem) null else task.id,
                planItemId = if (isPlanItem) task.id else null,
                taskTitle = state.taskTitle,
                subjectName = state.bookName.ifBlank { null }
            )
        )
    }

    fun stopTickerForTesting() {
        stopWallClockTicker()
    }

    /**
     * An active run folds its current elapsed time into the base and persists it, so the session
     * survives the ViewModel. A finished run instead stops the notification and clears its task
     * session.
     */
    override fun onCleared() {
        super.onCleared()
        val app = getApplication<Application>()
        if (_uiState.value.runStatus == RunStatus.ACTIVE) {
            val currentElapsed = calculateCurrentElapsed()
            baseElapsedSeconds = currentElapsed
            _uiState.update { it.copy(elapsedSeconds = currentElapsed) }
            syncToSessionManager()
        }
        stopWallClockTicker()
        FocusTimerAlertHelper.stopAlertSound()
        if (_uiState.value.runStatus.isFinished) {
            stopForegroundService()
            FocusTimerManager.clearTaskSession(app, _uiState.value.selectedTask?.id ?: "")
        }
    }

    /**
     * Without an open segment this returns the base. Otherwise it adds the whole seconds since the
     * start, for example 600 plus 2,950 ms gives 602.
     */
    private fun calculateCurrentElapsed(): Int {
        if (activeStartTimeRealtimeMs <= 0L) return baseElapsedSeconds
        val durationMs = SystemClock.elapsedRealtime() - activeStartTimeRealtimeMs
        return baseElapsedSeconds + (durationMs / 1000L).toInt()
    }

    /**
     * Only the open part is returned, truncated to whole seconds and never negative.
     */
    private fun calculateCurrentOpenSegmentSeconds(): Int {
        if (activeStartTimeRealtimeMs <= 0L) return 0
        val durationMs = SystemClock.elapsedRealtime() - activeStartTimeRealtimeMs
        return max(0, (durationMs / 1000L).toInt())
    }

    private fun syncToSessionManager() {
        val state = _uiState.value
        // This is the only place where the state is written to the persisted session.
        FocusTimerSessionHelper.syncSession(getApplication(), state)
    }

    /**
     * An empty track list leaves the state untouched.
     */
    fun loadFocusMusicTracks() {
        viewModelScope.launch {
            val tracks = focusMusicRepository.getFocusMusicTracks(forceRefresh = false)
            if (tracks.isNotEmpty()) {
                _uiState.update { prev ->
                    val targetSelected = if (prev.selectedSound == "سکوت ملو") "موسیقی اوج تمرکز و یادگیری" else prev.selectedSound
                    val matchIndex = tracks.indexOfFirst { it.title == targetSelected }
                    val safeIndex = if (matchIndex >= 0) matchIndex else 0
                    val matchedTrack = tracks.getOrNull(safeIndex)
                    
                    prev.copy(
                        availableMusicTracks = tracks,
                        currentTrackIndex = safeIndex,
                        selectedSound = matchedTrack?.title ?: targetSelected
                    )
                }
                
                // Trim the music cache to its limit
                try {
                    // Cache trimming runs only after a successful load, and any failure is
                    // ignored.
                    val cacheManager = FocusMusicCacheManager(getApplication())
                    cacheManager.enforceCacheLimit()
                } catch (e: Exception) {
                    // Ignore background cleanup exceptions
                }
            }
        }
    }

    fun onNextMusic() {
        val tracks = _uiState.value.availableMusicTracks
        if (tracks.isEmpty()) return
        val prevIndex = _uiState.value.currentTrackIndex
        // Wraps around, so with 3 tracks, index 2 moves to 0.
        val nextIndex = (prevIndex + 1) % tracks.size
        val nextTrack = tracks[nextIndex]
        _uiState.update { prev ->
            prev.copy(
                currentTrackIndex = nextIndex,
                selectedSound = nextTrack.title,
                isAudioPlaying = true
            )
        }
    }

    fun onPreviousMusic() {
        val tracks = _uiState.value.availableMusicTracks
        if (tracks.isEmpty()) return
        // Index 0, or a negative index, wraps to the last track.
        val prevIndex = if (_uiState.value.currentTrackIndex <= 0) tracks.size - 1 else _uiState.value.currentTrackIndex - 1
        val prevTrack = tracks[prevIndex]
        _uiState.update { prev ->
            prev.copy(
                currentTrackIndex = prevIndex,
                selectedSound = prevTrack.title,
                isAudioPlaying = true
            )
        }
    }

    fun toggleMusicLoop() {
        _uiState.update { prev ->
            prev.copy(isLoopActive = !prev.isLoopActive)
        }
    }

    fun selectMusicTrack(trackTitle: String) {
        val tracks = _uiState.value.availableMusicTracks
        val index = tracks.indexOfFirst { it.title == trackTitle }
        // An unknown title keeps the current index but is still stored as selectedSound.
        val safeIndex = if (index >= 0) index else _uiState.value.currentTrackIndex
        _uiState.update { prev ->
            prev.copy(
                selectedSound = trackTitle,
                isAudioPlaying = trackTitle != "سکوت ملو",
                currentTrackIndex = safeIndex
            )
        }
    }

    fun updateAudioProgress(positionMs: Long, durationMs: Long) {
        _uiState.update { prev ->
            prev.copy(
                audioCurrentPositionMs = positionMs,
                audioDurationMs = durationMs
            )
        }
    }

    fun setSelectedSound(sound: String) {
        selectMusicTrack(sound)
    }

    fun toggleAudioPlaying(playing: Boolean) {
        _uiState.update { it.copy(isAudioPlaying = playing) }
    }

    fun dismissError() {
        _uiState.update { it.copy(error = null) }
    }

    fun dismissRecoveryNotice() {
        _uiState.update { it.copy(recoveryNotice = null) }
    }

    fun setDialogVisible(
        exit: Boolean? = null,
        battery: Boolean? = null,
        sound: Boolean? = null,
        completion: Boolean? = null,
        testResults: Boolean? = null,
        statusSelection: Boolean? = null
    ) {
        // A null argument leaves that dialog flag unchanged.
        _uiState.update { current ->
            current.copy(
                showExitDialog = exit ?: current.showExitDialog,
                showBatteryDialog = battery ?: current.showBatteryDialog,
                showSoundDialog = sound ?: current.showSoundDialog,
                showCompletionDialog = completion ?: current.showCompletionDialog,
                showTestResultsDialog = testResults ?: current.showTestResultsDialog,
                showStatusSelectionDialog = statusSelection ?: current.showStatusSelectionDialog
            )
        }
    }

    fun submitTestResultsAndComplete(actual: Int, correct: Int, incorrect: Int) {
        // Without a selected task nothing is submitted.
        val taskId = _uiState.value.selectedTask?.id ?: return
        // The session is cleared before the network call. The completion dialog is shown only
        // when the call succeeds; otherwise the results dialog stays open with an error.
        stopForegroundService()
        FocusTimerManager.clearSession(getApplication())

        viewModelScope.launch {
            // Sends the test results with the duration saved by the completion path.
            val result = completeManualTaskUseCase(taskId, actual, correct, incorrect, earlyCompleteDurationSeconds, isTimerCompletion = true)
            // Success swaps to the completion dialog with the earned points. Any other result
            // keeps the results dialog open and sets an error.
            if (result is NetworkResult.Success) {
                _uiState.update { prev ->
                    prev.copy(
                        showTestResultsDialog = false,
                        showCompletionDialog = true,
                        earnedPoints = result.data.earnedPoints ?: 0
                    )
                }
            } else {
                _uiState.update { prev ->
                    prev.copy(
                        error = "ثبت تکمیل تسک ناموفق بود"
                    )
                }
            }
            // The plan cache is invalidated whatever the outcome.
            StudyPlanDataCache.invalidate()
        }
    }

    fun dismissTestResultsDialog() {
        stopForegroundService()
        FocusTimerManager.clearSession(getApplication())
        
        // The task id falls back to the one stored in FocusTimerManager.
        val taskId = _uiState.value.selectedTask?.id ?: run {
            FocusTimerManager.getTaskId(getApplication())
        }
        if (!taskId.isNullOrBlank()) {
            // Complete the task without test results
            viewModelScope.launch {
                try {
                    // Completes the task without results in the background. A non-success result
                    // changes nothing, and only a thrown exception reopens the results dialog with
                    // an error.
                    val result = completeManualTaskUseCase(taskId, null, null, null, earlyCompleteDurationSeconds, isTimerCompletion = true)
                    if (result is NetworkResult.Success) {
                        _uiState.update { it.copy(earnedPoints = result.data.earnedPoints ?: 0) }
                    }
                } catch (_: Exception) {
                    _uiState.update { it.copy(showCompletionDialog = false, showTestResultsDialog = true, error = "ثبت تکمیل تسک ناموفق بود") }
                }
            }
        }
        // The completion dialog is shown at once, without waiting for the call above.
        _uiState.update { it.copy(showTestResultsDialog = false, showCompletionDialog = true) }
    }

    fun dismissCompletionDialog() {
        stopForegroundService()
        FocusTimerManager.clearSession(getApplication())
        _uiState.update { it.copy(showCompletionDialog = false) }
    }

    companion object {
        /**
         * Sixty seconds between presence heartbeats while a run is active.
         */
        private const val PRESENCE_HEARTBEAT_INTERVAL_MS = 60_000L

        fun provideFactory(application: Application): ViewModelProvider.Factory {
            // Construction is delegated so that the repository and use case are wired in one
            // place.
            return FocusTimerSessionHelper.provideFactory(application)
        }
    }
}
