package com.example.ui.features.studyplan

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.example.R
import com.example.data.repository.StudyTimeRepositoryImpl
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.ShetabColorPalette
import com.example.ui.theme.iranSansFontFamily
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
private fun timerTargetLabel(palette: ShetabColorPalette, state: State<FocusTimerUiState>) {
    val taskLimitMins = currentUiState(state).targetSeconds / 60
    val taskLimitSecs = currentUiState(state).targetSeconds % 60
    var baseText = when {
        // A whole-minute target such as 1500 seconds shows only the minute count (25).
        taskLimitSecs == 0 -> {
            stringResource(id = R.string.focus_timer_target_time_minutes, taskLimitMins.toPersianNumber())
        }
        else -> {
            // Locale.US keeps the digits ASCII so that toPersianNumber can map them. For example,
            // 1530 target seconds gives "25:30".
            val timerStr = String.format(Locale.US, "%02d:%02d", taskLimitMins, taskLimitSecs)
            stringResource(id = R.string.focus_timer_target_time_format, timerStr.toPersianNumber())
        }
    }
    // In overtime the badge is appended and the label turns green in both themes.
    if (currentUiState(state).isOvertime) {
        baseText += " (" + stringResource(id = R.string.focus_timer_overtime_badge) + ")"
    }
    Text(
        text = baseText,
        color = if (currentUiState(state).isOvertime) {
            if (palette.isDark()) Color(0xFF4ADE80) else Color(0xFF15803D)
        } else if (palette.isDark()) {
            Color(0xFFDDD6FE)
        } else {
            planPurple
        },
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = iranSansFontFamily,
        modifier = androidx.compose.ui.Modifier.padding(horizontal = 14.dp, vertical = 5.dp)
    )
}

private fun resetTimer(viewModel: FocusTimerViewModel) {
    viewModel.onResetClicked()
}

private fun startOrPauseTimer(viewModel: FocusTimerViewModel, state: State<FocusTimerUiState>) {
    // Any status other than ACTIVE counts as startable, including paused.
    if (currentUiState(state).runStatus == RunStatus.ACTIVE) {
        viewModel.onPauseClicked()
    } else {
        viewModel.onStartClicked()
    }
}

private fun completeTimer(viewModel: FocusTimerViewModel) {
    viewModel.onCompleteClicked()
}

private fun goBack(navController: NavController) {
    navController.popBackStack()
}

private fun toggleSound(viewModel: FocusTimerViewModel, state: State<FocusTimerUiState>) {
    // This holds the requested state, the opposite of the current one.
    val isPlaying = !currentUiState(state).isAudioPlaying
    // With silence selected, playing switches to a music track instead
    if (currentUiState(state).selectedSound == "سکوت ملو") {
        val cleanList = currentUiState(state).availableMusicTracks
        // The named track is preferred and the first available track is the fallback. If there are
        // no tracks, only the play flag is toggled.
        val targetTrack = cleanList.find { t -> t.title == "موسیقی اوج تمرکز و یادگیری" }
            ?: currentUiState(state).availableMusicTracks.firstOrNull()
        if (targetTrack != null) {
            viewModel.selectMusicTrack(targetTrack.title)
        } else {
            viewModel.toggleAudioPlaying(isPlaying)
        }
    } else {
        viewModel.toggleAudioPlaying(isPlaying)
    }
}

private fun pauseAudio(viewModel: FocusTimerViewModel, audioPlayer: FocusAudioPlayer) {
    // The state is set to not playing before the player is paused, so the UI flag and the player
    // agree afterwards.
    viewModel.toggleAudioPlaying(false)
    audioPlayer.pause()
}

private fun previousMusic(viewModel: FocusTimerViewModel) {
    viewModel.onPreviousMusic()
}

private fun nextMusic(viewModel: FocusTimerViewModel) {
    viewModel.onNextMusic()
}

private fun openSoundDialog(viewModel: FocusTimerViewModel) {
    viewModel.setDialogVisible(isSoundDialogVisible = true)
}

private fun toggleLoop(viewModel: FocusTimerViewModel) {
    viewModel.toggleMusicLoop()
}

private fun selectSound(viewModel: FocusTimerViewModel, sound: String) {
    viewModel.setSelectedSound(sound)
}

private fun closeSoundDialog(viewModel: FocusTimerViewModel) {
    viewModel.setDialogVisible(isSoundDialogVisible = false)
}

private fun dismissWithAction(viewModel: FocusTimerViewModel, action: () -> Unit) {
    // The timer keeps its current run status. Only dismissAndPause pauses it.
    viewModel.setDialogVisible(isExitConfirmDialogVisible = false)
    action()
}

private fun dismissAndPause(viewModel: FocusTimerViewModel, action: () -> Unit, state: State<FocusTimerUiState>) {
    viewModel.setDialogVisible(isExitConfirmDialogVisible = false)
    // The pause is sent only while running, so a paused or idle timer gets no extra pause call.
    if (currentUiState(state).runStatus == RunStatus.ACTIVE) {
        viewModel.onPauseClicked()
    }
    action()
}

private fun dismissDialog(viewModel: FocusTimerViewModel) {
    viewModel.setDialogVisible(isExitConfirmDialogVisible = false)
}

private fun confirmCompleteEarly(viewModel: FocusTimerViewModel) {
    viewModel.confirmCompleteTaskEarly()
}

private fun confirmIncompleteEarly(viewModel: FocusTimerViewModel) {
    viewModel.confirmIncompleteTaskEarly()
}

private fun advanceRoundEarly(viewModel: FocusTimerViewModel) {
    viewModel.advanceToNextRoundEarly()
}

private fun dismissStatusDialog(viewModel: FocusTimerViewModel) {
    viewModel.dismissStatusSelectionDialog()
}

private fun dismissTestResults(viewModel: FocusTimerViewModel) {
    viewModel.dismissTestResultsDialog()
}

private fun submitTestResults(viewModel: FocusTimerViewModel, totalQuestions: Int, correctAnswers: Int, wrongAnswers: Int) {
    viewModel.submitTestResultsAndComplete(totalQuestions, correctAnswers, wrongAnswers)
}

private fun exitAndClear(viewModel: FocusTimerViewModel, context: Context, navController: NavController) {
    // The stored session is dropped without saving, unlike saveSession.
    viewModel.setDialogVisible(isCompleteEarlyDialogVisible = false)
    com.example.service.FocusTimerManager.clearSession(context)
    navController.popBackStack()
}

private fun clearFlag(flag: MutableState<Boolean>) {
    flag.value = false
}

private fun saveSession(
    scope: CoroutineScope,
    studyTimeRepository: StudyTimeRepositoryImpl,
    taskTitle: String,
    taskSubject: String,
    context: Context,
    viewModel: FocusTimerViewModel,
    showSaveSessionDialog: MutableState<Boolean>,
    startAtIso: String,
    endAtIso: String,
    notes: String?
) {
    // With no logged-in user id nothing is sent: the dialog stays open and the stored session is
    // kept.
    val activeUserId = com.example.network.ApiClient.tokenManager?.userId ?: ""
    if (activeUserId.isNotBlank()) {
        scope.launch {
            when (studyTimeRepository.createFocusSession(
                userId = activeUserId,
                taskTitle = taskTitle,
                taskSubject = taskSubject,
                startAt = startAtIso,
                endAt = endAtIso,
                notes = notes
            )) {
                is com.example.data.repository.StudyResult.Success -> {
                    viewModel.setDialogVisible(isCompleteEarlyDialogVisible = false)
                    viewModel.checkFocusSessionRewardTopic()
                    com.example.service.FocusTimerManager.clearSession(context)
                    showSaveSessionDialog.value = false
                }
                is com.example.data.repository.StudyResult.Error -> {
                    showSaveSessionDialog.value = false
                    viewModel.setDialogVisible(isCompleteEarlyDialogVisible = false)
                    viewModel.checkFocusSessionRewardTopic()
                    com.example.service.FocusTimerManager.clearSession(context)
                }
            }
        }
    }
}

private fun currentUiState(state: State<FocusTimerUiState>): FocusTimerUiState {
    return state.value
}

private fun DisposableEffectScope.audioDisposeResult(audioPlayer: FocusAudioPlayer): DisposableEffectResult {
    // The player is released when this effect leaves composition, so it must not be used after
    // that.
    return onDispose {
        audioPlayer.release()
    }
}

/**
 * Returns the current value without remembering it, so callers read it on each call.
 */
private fun rotationAngle(state: State<Float>): Float {
    return state.value
}
