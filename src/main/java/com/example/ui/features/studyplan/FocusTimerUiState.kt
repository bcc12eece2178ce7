/*
 * Holds one immutable snapshot of the focus-timer screen: task and run, timer counters, round
 * mode, audio, dialog flags and server sync figures. The derived flags read runStatus and
 * isSubmittingEvent, so a pending event submission blocks start, pause, reset and complete alike.
 */
package com.example.ui.features.studyplan

import com.example.network.FocusMusicDto
import com.example.network.StudyTaskDto

/**
 * The defaults describe a fresh run: targetSeconds and remainingSeconds both start at 2700 (45 *
 * 60) with zero elapsed.
 */
data class FocusTimerUiState(
    val selectedTask: StudyTaskDto? = null,
    val selectedRunSequence: Int = 1,
    val runStatus: RunStatus = RunStatus.READY,
    val targetSeconds: Int = 45 * 60,
    val elapsedSeconds: Int = 0,
    val remainingSeconds: Int = 45 * 60,
    val completionPercent: Float = 0f,
    val activeSeconds: Int = 0,
    val isLoading: Boolean = false,
    val isSubmittingEvent: Boolean = false,
    val error: String? = null,
    val currentEventSequence: Int = 0,
    val completedWithoutTimer: Boolean = false,
    val isOvertime: Boolean = false,
    val currentMode: TimerMode = TimerMode.FOCUS,
    val completedRounds: Int = 0,
    val totalRounds: Int = 1,
    val focusMins: Int = 25,
    val shortBreakMins: Int = 15,
    val longBreakMins: Int = 15,
    val selectedSound: String = "سکوت ملو",
    val isAudioPlaying: Boolean = false,
    val availableMusicTracks: List<FocusMusicDto> = emptyList(),
    val currentTrackIndex: Int = 0,
    val isLoopActive: Boolean = true,
    val audioCurrentPositionMs: Long = 0L,
    val audioDurationMs: Long = 0L,
    val showExitDialog: Boolean = false,
    val showBatteryDialog: Boolean = false,
    val showSoundDialog: Boolean = false,
    val showCompletionDialog: Boolean = false,
    val showTestResultsDialog: Boolean = false,
    val showStatusSelectionDialog: Boolean = false,
    val shouldNavigateBack: Boolean = false,
    val taskTitle: String = "",
    val bookName: String = "",
    val chapterSubtitle: String = "",
    val sourceType: String = "",
    val earnedPoints: Int = 0,
    val confirmedSeconds: Int = 0,
    val provisionalSeconds: Int = 0,
    val serverSyncStatus: String = "SYNCED",
    val serverLastEventSequence: Int = 0,
    val isAnomaly: Boolean = false,
    val recoveryNotice: String? = null
) {
    val isRunning: Boolean
        get() = runStatus == RunStatus.ACTIVE
    // Covers both a first start from READY and resuming from PAUSED; an ACTIVE run cannot be
    // started again.
    val canStart: Boolean
        get() = !isSubmittingEvent && (runStatus == RunStatus.READY || runStatus == RunStatus.PAUSED)
    val canPause: Boolean
        get() = !isSubmittingEvent && runStatus == RunStatus.ACTIVE
    // Needs a run in progress; a READY state has nothing to reset.
    val canReset: Boolean
        get() = !isSubmittingEvent && (runStatus == RunStatus.ACTIVE || runStatus == RunStatus.PAUSED)
    // Unlike start and reset, this also allows READY, as long as runStatus is not isFinished.
    val canComplete: Boolean
        get() = !isSubmittingEvent && !runStatus.isFinished
        
    // Stays true once time has accrued, whatever the status; for example, READY with
    // elapsedSeconds 30 yields true.
    val isMarkDoneOrFinish: Boolean
        get() = runStatus == RunStatus.ACTIVE || runStatus == RunStatus.PAUSED || elapsedSeconds > 0
}
