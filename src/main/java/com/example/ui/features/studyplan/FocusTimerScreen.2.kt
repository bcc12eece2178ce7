package com.example.ui.features.studyplan

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavController
import com.example.network.FocusMusicDto
import com.example.service.FocusTimerManager
import com.example.ui.theme.ShetabColorPalette
import com.example.ui.theme.iranSansFontFamily

@Composable
fun FocusTimerScreen(
    navController: NavController,
    taskId: String,
    viewModel: FocusTimerViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsState()

    val context = LocalContext.current
    val view = LocalView.current
    val lifecycleOwner = LocalLifecycleOwner.current

    // Keep the screen awake while the timer runs
    DisposableEffect(uiState.isRunning) {
        view.keepScreenOn = uiState.isRunning
        onDispose { view.keepScreenOn = false }
    }

    // Battery optimization check
    var showPermissionDeniedWarning by remember { mutableStateOf(false) }
    fun isBatteryOptimizationIgnored(): Boolean {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager
        // If the PowerManager service can't be obtained, the app counts as exempt, so the battery
        // dialog stays hidden instead of blocking the timer.
        return powerManager?.isIgnoringBatteryOptimizations(context.packageName) ?: true
    }

    // An observer added to a lifecycle that is already resumed gets ON_RESUME straight away, so
    // this check also runs on first entry. Removing it on dispose keeps a re-keyed effect from
    // leaving duplicate observers.
    DisposableEffect(viewModel, context, lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // This runs on every resume, including the return from the settings screens opened
                // below, so the dialog follows whether the exemption was granted.
                viewModel.onScreenResumed(taskId)
                if (isBatteryOptimizationIgnored()) {
                    viewModel.setDialogVisible(showBatteryDialog = false)
                } else {
                    viewModel.setDialogVisible(showBatteryDialog = true)
                    // The flag is set only once a request has been launched and is never cleared
                    // here. Every later resume that still lacks the exemption shows this toast
                    // again.
                    if (showPermissionDeniedWarning) {
                        Toast.makeText(
                            context,
                            context.getString(com.example.R.string.battery_opt_permission_denied_warning),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // The flag is set before launching, so even a failed launch makes later resumes warn.
    val requestIgnoreBatteryOptimization: () -> Unit = {
        showPermissionDeniedWarning = true
        // Try the direct request intent first, then fall back to the settings screens
        try {
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
                data = Uri.parse("package:${context.packageName}")
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            // Each fallback runs only if the previous startActivity threw. If all three throw,
            // nothing opens and the dialog stays up.
            try {
                context.startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
            } catch (e2: Exception) {
                try {
                    context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        data = Uri.parse("package:${context.packageName}")
                    })
                } catch (e3: Exception) {
                    // ignore
                }
            }
        }
    }

    // Dismissing the battery dialog leaves the screen
    val onBatteryDialogDismiss: () -> Unit = {
        viewModel.setDialogVisible(showBatteryDialog = false)
        if (!navController.popBackStack()) {
            // Reached when there is nothing to pop. This removes everything above "dashboard" and,
            // through launchSingleTop, avoids stacking a second "study_plan" on top of an existing
            // one.
            navController.navigate("study_plan") {
                popUpTo("dashboard") { inclusive = false }
                launchSingleTop = true
            }
        }
    }

    val leaveScreen: () -> Unit = {
        if (uiState.showCompletionDialog) {
            viewModel.setDialogVisible(showCompletionDialog = false)
            FocusTimerManager.clearSession(context)
        }
        if (!navController.popBackStack()) {
            navController.navigate("study_plan") {
                popUpTo("dashboard") { inclusive = false }
                launchSingleTop = true
            }
        }
    }

    // Back closes the topmost open dialog first
    val onBackAction: () -> Unit = {
        when {
            // The order decides which dialog back closes first. The battery dialog is checked
            // first because dismissing it leaves the screen.
            uiState.showBatteryDialog -> onBatteryDialogDismiss()
            uiState.showExitDialog -> viewModel.setDialogVisible(showExitDialog = false)
            uiState.showSoundDialog -> viewModel.setDialogVisible(showSoundDialog = false)
            uiState.showStatusSelectionDialog -> viewModel.dismissStatusSelectionDialog()
            uiState.showTestResultsDialog -> viewModel.dismissTestResultsDialog()
            else -> leaveScreen()
        }
    }
    BackHandler(onBack = onBackAction)

    val audioPlayer = remember { FocusAudioPlayer(context) }
    val selectedTrack: FocusMusicDto? = uiState.selectedTrack

    // A change to any key pauses through onDispose before the effect runs again.
    DisposableEffect(selectedTrack, uiState.isAudioPlaying, uiState.selectedSound, uiState.isLoopActive) {
        // Playback is skipped for one particular selectedSound value, even when playing is
        // requested and a track is selected.
        if (uiState.isAudioPlaying && selectedTrack != null &&
            uiState.selectedSound != "\u0633\u06a9\u0648\u062a \u0645\u0644\u0648"
        ) {
            // The previous run's onDispose has already paused the player, so a key change with the
            // same track takes the resume branch instead of restarting from the beginning.
            if (audioPlayer.currentTrack?.id != selectedTrack.id) {
                audioPlayer.playTrack(selectedTrack, uiState.isLoopActive)
            } else if (!audioPlayer.isPlaying) {
                audioPlayer.resume()
            }
            // Loop is set again on every run, because a resumed track keeps whatever loop setting
            // it had before.
            audioPlayer.setLoop(uiState.isLoopActive)
        } else {
            audioPlayer.pause()
        }
        onDispose { audioPlayer.pause() }
    }
}

@Composable
fun FocusHeaderRow(
    onBackAction: () -> Unit,
    palette: ShetabColorPalette,
    showManualTimeEntryDialog: MutableState<Boolean>
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Back Button
        Surface(
            modifier = Modifier
                .size(46.dp)
                .clip(CircleShape)
                .clickable { onBackAction() }
                .testTag("focus_back_button"),
            shape = CircleShape,
            color = palette.cardBg,
            border = BorderStroke(1.dp, palette.borderLight),
            shadowElevation = 1.dp
        ) {
            Box(contentAlignment = Alignment.Center) {
                Icon(
                    Icons.Default.ArrowForward,
                    contentDescription = null,
                    tint = palette.mainText,
                    modifier = Modifier.size(20.dp)
                )
            }
        }

        // Center logo label
        Text(
            text = "تمرکز و مطالعه",
            color = palette.mainText,
            fontFamily = iranSansFontFamily,
            fontWeight = FontWeight.Bold,
            fontSize = 18.sp
        )

        // Log Manual Time Entry Action
        Surface(
            modifier = Modifier
                .size(46.dp)
                .clip(CircleShape)
                .clickable { 
                    // This row only raises the flag. The caller owns the state and shows the
                    // dialog.
                    showManualTimeEntryDialog.value = true
                }
                .testTag("focus_log_manual_time_button"),
            shape = CircleShape,
            color = palette.cardBg,
            border = BorderStroke(1.dp, palette.borderLight),
            shadowElevation = 1.dp
        ) {
            Box(contentAlignment = Alignment.Center) {
                Icon(
                    Icons.Default.Edit,
                    contentDescription = "ثبت دستی زمان تمرکز",
                    modifier = Modifier.size(18.dp)
                )
            }
        }
    }
}
