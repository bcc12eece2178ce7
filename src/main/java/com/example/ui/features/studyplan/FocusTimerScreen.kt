/*
 * Builds the focus timer screen for one study task: a navigation route passes the task id to
 * FocusTimerScreen, which collects FocusTimerViewModel's UI state and draws a task card, an analog
 * progress dial, timer controls, an audio bar and a set of modal dialogs. Before the task loads,
 * the screen checks FocusTimerManager for a running session of another task and leaves if one
 * exists. On later resumes it may reload the task, and on every resume it checks battery
 * optimization again. Background audio follows the state's selected sound and play flag through a
 * FocusAudioPlayer, which is polled for progress and released when the screen leaves composition.
 * Most button handlers are small private helpers that forward to the view model, and those that
 * branch read the state holder at click time.
 */
package com.example.ui.features.studyplan

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AutoStories
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.outlined.LocalCafe
import androidx.compose.material.icons.outlined.MenuBook
import androidx.compose.material.icons.outlined.Psychology
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.example.R
import com.example.data.repository.StudyTimeRepositoryImpl
import com.example.service.FocusTimerManager
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.IranSansFontFamily
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.ShetabColorPalette
import com.example.ui.theme.iranSansFontFamily
import java.util.Locale
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The focus timer's destination, opened from a task card of the daily plan.
 */
fun NavGraphBuilder.focusTimerDestinations(navController: NavController) {
    // The task id is a path argument; if it is missing, the screen receives an empty string rather
    // than null.
    composable("focus_timer/{taskId}") { entry ->
        FocusTimerScreen(navController, entry.arguments?.getString("taskId").orEmpty())
    }
}

/**
 * Formats the number as plain decimal text, then converts it with toPersianNumber; the screen uses
 * it for round numbers.
 */
fun Int.toPersianString(): String = this.toString().toPersianNumber()

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FocusTimerScreen(
    navController: NavController,
    taskId: String,
    viewModel: FocusTimerViewModel = viewModel(factory = FocusTimerViewModel.provideFactory(LocalContext.current.applicationContext as android.app.Application))
) {
    // The State holder is kept as well as the delegated value so that helpers further down can
    // read state.value when a click happens, not a copy captured at composition.
    val state = viewModel.uiState.collectAsStateWithLifecycle()
    val uiState by state
    val context = LocalContext.current
    val view = LocalView.current

    val coroutineScope = androidx.compose.runtime.rememberCoroutineScope()
    // Held as a MutableState, not a delegate, so that FocusHeaderRow can set it and clearFlag can
    // reset it directly.
    val showManualEntryDialog = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }
    // Built once per composition of the screen. If reading apiService throws, the client is
    // initialised with the application and read again; any failure after that is not caught here.
    val studyTimeRepository = androidx.compose.runtime.remember {
        val apiService = try {
            com.example.network.ApiClient.apiService
        } catch (e: Exception) {
            com.example.network.ApiClient.init(context.applicationContext as Application)
            com.example.network.ApiClient.apiService
        }
        val database = com.example.data.AppDatabase.getDatabase(context.applicationContext as Application)
        StudyTimeRepositoryImpl(context, apiService, database)
    }

    // Keyed on taskId, so it runs on entry and again only when the route's task changes. The
    // conflict check has to run before loadTask so that a second session is never loaded over a
    // running one.
    androidx.compose.runtime.LaunchedEffect(taskId) {
        // Both checks have to pass. A session that exists but is paused does not block the screen,
        // even when it belongs to another task.
        val hasRunningSession = FocusTimerManager.hasActiveSession(context) && FocusTimerManager.isSessionRunning(context)
        val activeSessionTaskId = FocusTimerManager.getTaskId(context)
        // Another task's timer is already running: leave instead of starting a second session
        if (hasRunningSession && !activeSessionTaskId.isNullOrBlank() && activeSessionTaskId != taskId) {
            val activeTitle = FocusTimerManager.getTaskTitle(context)
            Toast.makeText(context, context.getString(com.example.R.string.active_timer_conflict_alert, activeTitle), Toast.LENGTH_LONG).show()
            navController.popBackStack()
            return@LaunchedEffect
        }
        viewModel.loadTask(taskId)
    }

    // Keep the screen awake while the timer runs
    DisposableEffect(uiState.isRunning) {
        view.keepScreenOn = uiState.isRunning
        onDispose { view.keepScreenOn = false }
    }

    // Lifecycle-aware sync when returning to foreground
    val lifecycleOwner = androidx.lifecycle.compose.LocalLifecycleOwner.current
    // Set by the first ON_PAUSE. After that, each resume takes the reload path below.
    var isPaused by androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }
    // Battery optimization check
    var showPermissionDeniedWarning by androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }
    // If the PowerManager service cannot be obtained, the app is treated as exempt, so the battery
    // dialog stays hidden.
    fun isBatteryOptimizationIgnored(): Boolean {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager
        return powerManager?.isIgnoringBatteryOptimizations(context.packageName) ?: true
    }

    // The first ON_RESUME is replayed on entry, so the battery check also runs then. Removing the
    // observer on dispose keeps a re-keyed effect from leaving duplicate observers.
    DisposableEffect(viewModel, context, lifecycleOwner) {
        // ON_RESUME always notifies the view model. The task is reloaded only after a pause, and
        // only when no other task's session is running, using the same rule as the entry check.
        val observer = androidx.lifecycle.LifecycleEventObserver { _, event ->
            if (event == androidx.lifecycle.Lifecycle.Event.ON_PAUSE) {
                isPaused = true
            } else if (event == androidx.lifecycle.Lifecycle.Event.ON_RESUME) {
                viewModel.onScreenResumed(taskId)
                if (isPaused) {
                    val isActive = com.example.service.FocusTimerManager.hasActiveSession(context)
                    val isRunning = com.example.service.FocusTimerManager.isSessionRunning(context)
                    val activeSessionTaskId = com.example.service.FocusTimerManager.getTaskId(context)

                    val hasConflict = isActive && isRunning && !activeSessionTaskId.isNullOrBlank() && activeSessionTaskId != taskId
                    if (!hasConflict) {
                        viewModel.loadTask(taskId)
                    }
                }
                // This runs on every resume, so the battery dialog keeps coming back until the app
                // is exempt. The warning Toast appears only after the user has been sent to the
                // settings through requestIgnoreBatteryOptimization and has come back still not
                // exempt.
                if (isBatteryOptimizationIgnored()) {
                    viewModel.setDialogVisible(battery = false)
                } else {
                    viewModel.setDialogVisible(battery = true)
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
        // The observer is added after it is fully built. Because of the replayed ON_RESUME,
        // onScreenResumed and the battery check also run right after entry.
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // Sets the warning flag first, so that the next resume can report a refusal. It then tries
    // three screens in turn, each one only if starting the previous one threw: the direct
    // exemption request for this package, the general optimization list, and this app's details
    // page. If all three fail, nothing happens.
    val requestIgnoreBatteryOptimization: () -> Unit = {
        showPermissionDeniedWarning = true
        // Try the direct request intent first, then fall back to the settings screens
        try {
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
                data = Uri.parse("package:${context.packageName}")
            }
            context.startActivity(intent)
        } catch (e: Exception) {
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
        viewModel.setDialogVisible(battery = false)
        if (!navController.popBackStack()) {
            // Used only when there is no back-stack entry to pop. It goes to the study plan and
            // removes everything above the dashboard, keeping the dashboard itself.
            // launchSingleTop stops a second study plan copy from being stacked.
            navController.navigate("study_plan") {
                popUpTo("dashboard") { inclusive = false }
                launchSingleTop = true
            }
        }
    }

    // If the completion dialog is showing, it is hidden and the stored FocusTimerManager session
    // is cleared before leaving. In every other case the session is left as it is, so a running
    // timer keeps going in the background.
    val leaveScreen: () -> Unit = {
        if (uiState.showCompletionDialog) {
            viewModel.setDialogVisible(completion = false)
            FocusTimerManager.clearSession(context)
        }
        if (!navController.popBackStack()) {
            navController.navigate("study_plan") {
                popUpTo("dashboard") { inclusive = false }
                launchSingleTop = true
            }
        }
    }

    // Back closes the topmost open dialog first. The battery dialog is checked first because
    // dismissing it leaves the screen. Any recorded time, including a paused session with elapsed
    // seconds, asks for confirmation. Only an untouched session leaves directly.
    val onBackAction: () -> Unit = {
        when {
            // The when takes the first match only. For example, if both the sound dialog and the
            // exit dialog are showing, back closes just the exit dialog.
            uiState.showBatteryDialog -> onBatteryDialogDismiss()
            uiState.showExitDialog -> dismissDialog(viewModel)
            uiState.showSoundDialog -> closeSoundDialog(viewModel)
            uiState.showStatusSelectionDialog -> dismissStatusDialog(viewModel)
            uiState.showTestResultsDialog -> dismissTestResults(viewModel)
            // A session counts as touched once it is running or has any elapsed seconds. For
            // example, a paused session at 1 second opens the exit dialog, while a session at 0
            // seconds that is not running leaves at once.
            uiState.isRunning || uiState.elapsedSeconds > 0 -> viewModel.setDialogVisible(exit = true)
            else -> leaveScreen()
        }
    }
    // Replaces the system back for the whole screen. The header's back button calls the same
    // onBackAction, so both behave the same.
    BackHandler(onBack = onBackAction)

    // The silence entry is always first, followed by the track titles in the order the state gives
    // them. The list is rebuilt only when the track list changes.
    val availableSounds = androidx.compose.runtime.remember(uiState.availableMusicTracks) {
        listOf("سکوت ملو") + uiState.availableMusicTracks.map { it.title }
    }

    // Audio Player instance for the Focus Timer Screen
    val audioPlayer = androidx.compose.runtime.remember { FocusAudioPlayer(context) }

    // The track is matched by title. If no title matches, the result is null and nothing plays.
    val selectedTrack = androidx.compose.runtime.remember(uiState.selectedSound, uiState.availableMusicTracks) {
        uiState.availableMusicTracks.find { it.title == uiState.selectedSound }
    }

    // A change to any key pauses through onDispose before the effect runs again. Release happens
    // only in the Unit-keyed effect below.
    DisposableEffect(selectedTrack, uiState.isAudioPlaying, uiState.selectedSound, uiState.isLoopActive) {
        // Playback is skipped for the silence entry, even when playing is requested.
        if (uiState.isAudioPlaying && selectedTrack != null && uiState.selectedSound != "سکوت ملو") {
            // Tracks are compared by id. A different track restarts playback with the current loop
            // flag. The same track resumes only when it is paused, so a recomposition does not
            // restart it from the beginning.
            if (audioPlayer.currentTrack?.id != selectedTrack.id) {
                audioPlayer.playTrack(selectedTrack, uiState.isLoopActive)
            } else if (!audioPlayer.isPlaying) {
                audioPlayer.resume()
            }
            // Applied on every run so that toggling loop on the track that is already playing
            // takes effect without a restart.
            audioPlayer.setLoop(uiState.isLoopActive)
        } else {
            audioPlayer.pause()
        }
        // Each key change pauses first. The next run then resumes or restarts, which keeps the
        // player matched to the newest state.
        onDispose { audioPlayer.pause() }
    }

    // Keyed on Unit, so it runs once and releases the player only when the screen leaves
    // composition.
    androidx.compose.runtime.DisposableEffect(Unit) {
        audioDisposeResult(audioPlayer)
    }

    // Polls twice a second while playing. The loop reads uiState each time through the delegate,
    // so it stops as soon as playing turns false; the key change also restarts it.
    androidx.compose.runtime.LaunchedEffect(uiState.isAudioPlaying) {
        while (uiState.isAudioPlaying) {
            delay(500L)
            // Position and duration are pushed into the state, where the audio bar's progress
            // reads them.
            viewModel.updateAudioProgress(audioPlayer.currentPositionMs, audioPlayer.durationMs)
        }
    }

    // The dial, the icon and the badge switch from planPurple to green once the session is in
    // overtime.
    val overtimeColor = Color(0xFF10B981)
    val accentColor = if (!uiState.isOvertime) planPurple else overtimeColor
    val palette = LocalShetabColors.current
    val trackColor = if (uiState.isOvertime) {
        if (palette.isDark) Color(0xFF133827) else Color(0xFFDCFCE7)
    } else {
        if (palette.isDark) Color(0xFF2B2050) else Color(0xFFF3E8FF).copy(alpha=0.8f)
    }
    // The fraction of the target that has elapsed. For example, 900 of 1800 seconds gives 0.5. A
    // target of 0 gives 0 instead of dividing by zero. The fraction is clamped to 1, so the ring
    // stays full during overtime.
    val progressTarget = if (uiState.targetSeconds > 0) uiState.elapsedSeconds.toFloat() / uiState.targetSeconds else 0f
    val animatedProgress = androidx.compose.animation.core.animateFloatAsState(
        targetValue = progressTarget.coerceIn(0f, 1f),
        animationSpec = androidx.compose.animation.core.tween(durationMillis = 400, easing = androidx.compose.animation.core.LinearEasing),
        label = "progress"
    )

    Box(modifier = Modifier.fillMaxSize().background(palette.bgMain)) {
        // The content scrolls vertically, and the status bar and navigation bar insets are applied
        // before the inner padding.
        Column(modifier = Modifier.fillMaxSize().verticalScroll(androidx.compose.foundation.rememberScrollState()).statusBarsPadding().navigationBarsPadding().padding(horizontal = 16.dp, vertical = 10.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(16.dp)) {
            
            // ── APP HEADER ──
            FocusHeaderRow(onBackAction, palette, showManualEntryDialog)

            // ── Error Banner ──
            if (uiState.error != null) {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    color = Color(0xFFFEE2E2),
                    border = BorderStroke(1.dp, Color(0xFFFCA5A5))
                ) {
                    // The row reads the shared State holder, so it shows whatever error is current
                    // when it recomposes.
                    ErrorRow(viewModel, state)
                }
            }

            // ── Session Recovery Notice ──
            if (uiState.recoveryNotice != null) {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    color = Color(0xFFFEF3C7),
                    border = BorderStroke(1.dp, Color(0xFFFCD34D))
                ) {
                    // Shown only while the state carries a recovery notice; acknowledging it
                    // clears the notice through the view model.
                    RecoveryNoticeRow(viewModel, state)
                }
            }

            // ── TASK INFO CARD ──
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(20.dp),
                color = palette.cardBg,
                border = BorderStroke(1.dp, palette.borderLight),
                shadowElevation = 1.dp
            ) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.End
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                        Surface(shape = RoundedCornerShape(8.dp), color = Color(0xFFF3E5F5)) {
                            Row(modifier = Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                                Icon(Icons.Default.AutoStories, null, tint = planPurple, modifier = Modifier.size(18.dp))
                                Spacer(Modifier.width(6.dp))
                                // A non-blank book name is shown with a fixed prefix. Otherwise
                                // the chip shows the task title.
                                Text(text = if(uiState.bookName.isNotBlank()) "مطالعه در حال حاضر: ${uiState.bookName}" else uiState.taskTitle, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold, color = planPurple, fontFamily = IranSansFontFamily)
                            }
                        }
                    }

                    // Hide the subtitle if it repeats the task title
                    if (uiState.chapterSubtitle.isNotBlank() && 
                        uiState.chapterSubtitle != uiState.taskTitle && 
                        uiState.chapterSubtitle != "در حال حاضر مطالعه" &&
                        !uiState.chapterSubtitle.contains("مطالعه در حال حاضر")
                    ) {
                        Text(
                            text = uiState.chapterSubtitle,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Medium,
                            color = Color(0xFF757575),
                            fontFamily = IranSansFontFamily,
                            textAlign = androidx.compose.ui.text.style.TextAlign.End,
                            modifier = Modifier.fillMaxWidth()
                        )
                    }

                    // Separates the header chip and optional subtitle from the title and rounds
                    // section.
                    HorizontalDivider(color = palette.borderLight)

                    // The task title and its study rounds, with the break length during a break
                    focusTimerCyclesColumn(palette, state)
                }
            }

            // ── CENTRAL ANALOG CLOCK ──
            Box(modifier = Modifier.size(260.dp), contentAlignment = Alignment.Center) {
                androidx.compose.foundation.Canvas(modifier = Modifier.fillMaxSize()) {
                    // Minute ticks, the track ring, then the progress arc from 12 o'clock with a
                    // knob at its end.
                    drawFocusTimerDial(palette, trackColor, accentColor, animatedProgress)
                }
                // Splits the elapsed total for display. For example, 125 seconds gives 2 minutes
                // and 5 seconds.
                val minutes = uiState.elapsedSeconds / 60
                val seconds = uiState.elapsedSeconds % 60
                Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                    // Focus mode shows the focus icon, and any other mode shows the break icon.
                    Icon(if (uiState.currentMode == TimerMode.FOCUS) Icons.Outlined.Psychology else Icons.Outlined.LocalCafe, null, Modifier.size(32.dp), tint = accentColor)
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = if(uiState.currentMode == TimerMode.FOCUS) "مطالعه – دور ${uiState.selectedRunSequence.toPersianString()}" else "استراحت – دور ${uiState.completedRounds.coerceAtLeast(1).toPersianString()}",
                        color = Color(0xFF94A3B8),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = IranSansFontFamily
                    )

                    // The clock text turns green in overtime, with a lighter green on dark
                    // palettes.
                    TimeTicker(minutes = minutes, seconds = seconds, fontSize = 48.sp, textColor = if(uiState.isOvertime) (if(palette.isDark) Color(0xFF4ADE80) else Color(0xFF15803D)) else palette.mainText, fontWeight = FontWeight.Black)
                    Spacer(modifier = Modifier.height(6.dp))

                    Surface(
                        shape = RoundedCornerShape(100.dp),
                        color = if(uiState.isOvertime) (if(palette.isDark) Color(0xFF133827) else Color(0xFFDCFCE7)) else (if(palette.isDark) Color(0xFF2B2050) else Color(0xFFF3E8FF))
                    ) {
                        // The pill shows the target time, plus an overtime badge when that
                        // applies.
                        timerTargetLabel(palette, state)
                    }
                }
            }

            // ── CONTROL BUTTONS ──
            FocusTimerActionControls(
                state = uiState,
                onReset = { resetTimer(viewModel) },
                onTogglePlay = { startOrPauseTimer(viewModel, state) },
                onComplete = { completeTimer(viewModel) },
                onReturn = { goBack(navController) }
            )

            // ── AUDIO BACKGROUND PLAYER BAR ──
            FocusBottomAudioPlayer(
                uiState.selectedSound,
                uiState.isAudioPlaying && uiState.selectedSound != "سکوت ملو",
                { toggleSound(viewModel, state) },
                { pauseAudio(viewModel, audioPlayer) },
                { nextMusic(viewModel) },
                { previousMusic(viewModel) },
                { openSoundDialog(viewModel) },
                Modifier.offset(y = (-24).dp).padding(bottom = 0.dp),
                uiState.isLoopActive,
                { toggleLoop(viewModel) },
                uiState.audioCurrentPositionMs,
                uiState.audioDurationMs
            )
        }
    }

    // ── MODAL DIALOGS ──

    // Ambient Sound Dialog
    if (uiState.showSoundDialog) {
        // Picking a sound only passes the title to the view model. Playback then follows through
        // the state-keyed audio effect above.
        FocusSoundBottomSheet(
            uiState.selectedSound,
            uiState.isAudioPlaying,
            availableSounds,
            { sound -> selectSound(viewModel, sound) },
            { closeSoundDialog(viewModel) }
        )
    }

    // Exit / Quit Session Dialog
    if (uiState.showExitDialog) {
        // The arguments are, in order: minimize, quit and cancel.
        FocusExitAlertDialog(
            // Minimizing leaves the timer running in the background with its notification.
            { dismissWithAction(viewModel, leaveScreen) },
            {
                // The quit path pauses an active session first. The recorded seconds and rounds
                // then decide whether to ask for a task status or to clear the session and leave.
                dismissAndPause(viewModel, {
                    // Any elapsed second or completed round is enough to open the status dialog.
                    // For example, 0 seconds with 1 completed round still asks.
                    if (uiState.elapsedSeconds > 0 || uiState.completedRounds > 0) {
                        viewModel.setDialogVisible(statusSelection = true)
                    } else {
                        exitAndClear(viewModel, context, navController)
                    }
                }, state)
            },
            { dismissDialog(viewModel) }
        )
    }

    // Battery Settings Prompt Dialog
    if (uiState.showBatteryDialog) {
        // Requesting the exemption keeps the dialog up until a later resume finds the app exempt.
        // Dismissing it leaves the screen.
        FocusBatteryOptimizationDialog(requestIgnoreBatteryOptimization, onBatteryDialogDismiss)
    }

    // Exit: finish → Navigate Back
    if (uiState.shouldNavigateBack) {
        // Rendered only while the flag is set. The Unit key makes it pop once each time the flag
        // brings it into composition.
        androidx.compose.runtime.LaunchedEffect(Unit) { goBack(navController) }
    }

    // Task completion status selection screen
    if (uiState.showStatusSelectionDialog) {
        // Confirmed seconds plus the live elapsed seconds. For example, 1200 confirmed plus 95
        // elapsed gives 1295 seconds and 21 whole minutes.
        val currentTotalSeconds = uiState.confirmedSeconds + uiState.elapsedSeconds
        val runSeq = uiState.selectedRunSequence
        val totalRnd = uiState.totalRounds
        val currentTotalMins = currentTotalSeconds / 60
        TaskCompletionStatusDialog(
            currentRound = runSeq,
            totalRounds = totalRnd,
            minutes = currentTotalMins,
            seconds = currentTotalSeconds,
            onCompleteTask = { confirmCompleteEarly(viewModel) },
            onIncompleteTask = { confirmIncompleteEarly(viewModel) },
            onAdvanceToNextRound = { advanceRoundEarly(viewModel) },
            onDismiss = { dismissStatusDialog(viewModel) }
        )
    }

    // Test Results Completion dialog
    if (uiState.showTestResultsDialog) {
        // A blank task title falls back to the book name, which may itself be blank.
        val displayTitle = if (uiState.taskTitle.isBlank()) uiState.bookName else uiState.taskTitle
        // May be null when no task is selected or no test count was planned.
        val defaultPlanned = uiState.selectedTask?.plannedTestCount
        TestResultsCompletionDialog(
            displayTitle,
            defaultPlanned,
            { dismissTestResults(viewModel) },
            { total, correct, wrong -> submitTestResults(viewModel, total, correct, wrong) }
        )
    }

    // ═══════════════════════════════════════════════
    // ★ STUDY TASK COMPLETION DIALOG
    // ═══════════════════════════════════════════════
    if (uiState.showCompletionDialog) {
        // Dismissing tells the view model first and then pops the back stack.
        StudyTaskCompletionDialog(
            onDismiss = {
                viewModel.dismissCompletionDialog()
                goBack(navController)
            },
            earnedPoints = uiState.earnedPoints,
            durationMin = uiState.elapsedSeconds / 60
        )
    }

    // Manual Study Session Intake Entry Dialog
    if (showManualEntryDialog.value) {
        // Uses the book name when it is not blank. A blank name falls back to the task's title,
        // and a missing book, task or title falls back to the state's task title.
        val displayTaskTitle = uiState.selectedTask?.book?.name?.ifBlank { uiState.selectedTask?.title } ?: uiState.taskTitle
        // Plan and generated tasks are logged as plan items, everything else as manual
        val sType = if (uiState.selectedTask?.sourceType.equals("PLAN_ITEM", ignoreCase = true) || uiState.selectedTask?.sourceType.equals("GENERATED", ignoreCase = true)) "PLAN_ITEM" else "MANUAL"
        // The dialog stays open until the entry is saved; success or failure is reported by a
        // Toast.
        ManualStudyTimeEntryDialog(
            taskId = taskId,
            taskTitle = displayTaskTitle,
            source = sType,
            onDismiss = { clearFlag(showManualEntryDialog) },
            onSave = { start, end, note ->
                coroutineScope.launch {
                    // Runs in the screen's remembered scope, so it is cancelled if the screen
                    // leaves composition. A missing token manager or user id gives an empty owner
                    // id.
                    val ownerUserId = com.example.network.ApiClient.getTokenManager(context)?.userId.orEmpty()
                    // The dialog flag is passed in, so the save routine decides whether the dialog
                    // closes.
                    saveManualFocusEntry(studyTimeRepository, ownerUserId, sType, taskId, start, end, note.orEmpty(), context, viewModel, showManualEntryDialog)
                }
            }
        )
    }
}

/**
 * The header row: a back button, the title, and a button that opens the manual entry dialog by
 * setting the shared flag.
 */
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
            BackIcon(palette)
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
                    // Writes the flag owned by FocusTimerScreen, which then composes
                    // ManualStudyTimeEntryDialog.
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

/**
 * The auto-mirrored arrow flips under a right-to-left layout, so it always points toward back.
 */
@Composable
private fun BackIcon(palette: ShetabColorPalette) {
    androidx.compose.foundation.layout.Box(contentAlignment = Alignment.Center) {
        androidx.compose.material3.Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "بازگشت",
            modifier = Modifier.size(20.dp),
            tint = palette.mainText,
        )
    }
}

// Shows the current error message with a button that dismisses it.
@Composable
private fun ErrorRow(model: FocusTimerViewModel, state: State<FocusTimerUiState>) {
    // Reads the state inside this composable, so only this row needs to recompose when the message
    // changes.
    val current = state.value
    Row(
        modifier = Modifier.fillMaxWidth().padding(12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = current.error.orEmpty(),
            modifier = Modifier.weight(1f),
            color = Color(0xFF991B1B),
            fontSize = 12.sp,
            fontFamily = iranSansFontFamily,
        )
        // Remembered per model so that the click handler stays the same lambda across
        // recompositions.
        val onDismiss = remember(model) { { model.dismissError() } }
        Text(
            text = "بستن",
            modifier = Modifier.clickable(onClick = onDismiss).padding(horizontal = 8.dp),
            color = Color(0xFFB91C1C),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily,
        )
    }
}

// Shows the recovery notice with a button that acknowledges it.
@Composable
private fun RecoveryNoticeRow(model: FocusTimerViewModel, state: State<FocusTimerUiState>) {
    // Same layout as ErrorRow, but with the recovery notice text and its acknowledge action.
    val current = state.value
    Row(
        modifier = Modifier.fillMaxWidth().padding(12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = current.recoveryNotice.orEmpty(),
            modifier = Modifier.weight(1f),
            color = Color(0xFF92400E),
            fontSize = 12.sp,
            fontFamily = iranSansFontFamily,
        )
        // Acknowledging clears the notice in the view model, which removes the whole banner on the
        // next composition.
        val onDismiss = remember(model) { { model.dismissRecoveryNotice() } }
        Text(
            text = "متوجه شدم",
            modifier = Modifier.clickable(onClick = onDismiss).padding(horizontal = 8.dp),
            color = Color(0xFFB45309),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily,
        )
    }
}

// Task title row (right-to-left) followed by the study cycles stepper
@Composable
private fun focusTimerCyclesColumn(palette: ShetabColorPalette, state: State<FocusTimerUiState>) {
    // Centred column holding the title row and the cycle stepper.
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // In right-to-left layout the text comes first on the right and the book icon sits to its
        // left. A blank title falls back to a fixed label.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                Text(
                    currentUiState(state).taskTitle.ifBlank { "مطالعه مبحث" }, color = palette.mainText, fontSize = 14.sp,
                    fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily, overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Spacer(Modifier.width(6.dp))
                Icon(Icons.Outlined.MenuBook, null, Modifier.size(18.dp), tint = planPurple)
            }
        }
        // The last argument is true in any mode other than focus, so the stepper shows the short
        // break length during breaks.
        StudyCyclesStepper(
            currentUiState(state).totalRounds, currentUiState(state).completedRounds,
            currentUiState(state).shortBreakMins,
            currentUiState(state).currentMode != TimerMode.FOCUS,
        )
    }
}

/**
 * Draws in the canvas's own pixels. amberDim paints the track ring, and amber paints the arc and
 * the knob. The radius leaves 20dp of margin for the ticks. For example, in a 260dp square the
 * radius is 110dp and the ticks reach 124dp, which stays inside the 130dp half-width.
 */
private fun DrawScope.drawFocusTimerDial(palette: ShetabColorPalette, amberDim: Color, amber: Color, progress: State<Float>) {
    val strokeWidth = 7.dp.toPx()
    val radius = size.minDimension / 2f - 20.dp.toPx()
    val center = Offset(size.width / 2f, size.height / 2f)
    // Minute tick marks (60 lines around the rim, longer every 5)
    for (i in 0 until 60) {
        // Each tick is 6 degrees apart. Angle 0 points to 3 o'clock, and angles grow clockwise
        // because the canvas y axis points down.
        val angle = Math.toRadians((i * 6f).toDouble())
        val inner = radius + 8.dp.toPx()
        // Every fifth tick, 12 in all, is 3dp longer and drawn thicker and darker as an hour mark.
        val outer = radius + if (i % 5 == 0) 14.dp.toPx() else 11.dp.toPx()
        val sx = center.x + (cos(angle) * inner).toFloat()
        val sy = center.y + (sin(angle) * inner).toFloat()
        val ex = center.x + (cos(angle) * outer).toFloat()
        val ey = center.y + (sin(angle) * outer).toFloat()
        drawLine(
            color = if (i % 5 == 0) { if (palette.isDark) Color(0xFF475569) else Color(0xFFCBD5E1) } else { if (palette.isDark) Color(0xFF334155) else Color(0xFFE2E8F0) },
            start = Offset(sx, sy), end = Offset(ex, ey), strokeWidth = if (i % 5 == 0) 1.5.dp.toPx() else 1.dp.toPx(), cap = StrokeCap.Round,
        )
    }
    // Track ring
    drawCircle(amberDim, radius, center, style = Stroke(strokeWidth, cap = StrokeCap.Round))
    // Progress arc (starts from top = -90°)
    val sweep = (progress.value * 360f).coerceIn(0.1f, 360f)
    // The arc starts at 12 o'clock. Its sweep is at least 0.1 degrees, so a session at 0 progress
    // still draws a dot with the knob at the top.
    drawArc(amber, startAngle = -90f, sweepAngle = sweep, useCenter = false,
        topLeft = Offset(center.x - radius, center.y - radius), size = Size(radius * 2, radius * 2),
        style = Stroke(strokeWidth, cap = StrokeCap.Round))
    // Knob at end of arc
    val endRad = Math.toRadians((-90f + sweep).toDouble())
    val kx = center.x + (cos(endRad) * radius).toFloat()
    val ky = center.y + (sin(endRad) * radius).toFloat()
    // Three stacked circles: a faint halo, a solid knob, and a small centre dot in the card colour
    // on dark palettes or white otherwise.
    drawCircle(amber.copy(alpha = 0.25f), 10.dp.toPx(), Offset(kx, ky))
    drawCircle(amber, 6.5f.dp.toPx(), Offset(kx, ky))
    drawCircle(if (palette.isDark) palette.cardBg else Color.White, 2.5f.dp.toPx(), Offset(kx, ky))
}

@Composable
private fun timerTargetLabel(palette: ShetabColorPalette, state: State<FocusTimerUiState>) {
    // Splits the target. For example, 1500 seconds is 25 minutes and 0 seconds and uses the
    // minutes-only string, while 1530 seconds is formatted as 25:30.
    val taskLimitMins = currentUiState(state).targetSeconds / 60
    val taskLimitSecs = currentUiState(state).targetSeconds % 60
    var baseText = when {
        taskLimitSecs == 0 -> {
            stringResource(id = R.string.focus_timer_target_time_minutes, taskLimitMins.toPersianNumber())
        }
        else -> {
            // Locale.US keeps the digits and padding independent of the device locale. The result
            // is then converted by toPersianNumber.
            val timerStr = String.format(Locale.US, "%02d:%02d", taskLimitMins, taskLimitSecs)
            stringResource(id = R.string.focus_timer_target_time_format, timerStr.toPersianNumber())
        }
    }
    // In overtime a badge is added in parentheses after the target text.
    if (currentUiState(state).isOvertime) {
        baseText += " (" + stringResource(id = R.string.focus_timer_overtime_badge) + ")"
    }
    Text(
        text = baseText,
        color = if (currentUiState(state).isOvertime) {
            if (palette.isDark) Color(0xFF4ADE80) else Color(0xFF15803D)
        } else if (palette.isDark) {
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
    // Only ACTIVE counts as running here. Every other run status starts or resumes the timer.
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
    // The flag is inverted from the state as it is when clicked.
    val isPlaying = !currentUiState(state).isAudioPlaying
    // With silence selected, playing switches to a music track instead
    if (currentUiState(state).selectedSound == "سکوت ملو") {
        // With silence selected, a track with a fixed preferred title is chosen, or else the first
        // track. Selecting it replaces the toggle. The plain toggle is used only when there are no
        // tracks at all.
        val cleanList = currentUiState(state).availableMusicTracks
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

/**
 * Pauses the player at once, as well as through the state-keyed audio effect, so the sound stops
 * without waiting for recomposition.
 */
private fun pauseAudio(viewModel: FocusTimerViewModel, audioPlayer: FocusAudioPlayer) {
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
    viewModel.setDialogVisible(sound = true)
}

private fun toggleLoop(viewModel: FocusTimerViewModel) {
    viewModel.toggleMusicLoop()
}

private fun selectSound(viewModel: FocusTimerViewModel, sound: String) {
    viewModel.setSelectedSound(sound)
}

private fun closeSoundDialog(viewModel: FocusTimerViewModel) {
    viewModel.setDialogVisible(sound = false)
}

private fun dismissWithAction(viewModel: FocusTimerViewModel, action: () -> Unit) {
    // The dialog is hidden before the action runs, so leaveScreen sees it already closed.
    viewModel.setDialogVisible(exit = false)
    action()
}

private fun dismissAndPause(viewModel: FocusTimerViewModel, action: () -> Unit, state: State<FocusTimerUiState>) {
    // Pausing an active session happens before the action, so the action sees a stopped timer.
    viewModel.setDialogVisible(exit = false)
    if (currentUiState(state).runStatus == RunStatus.ACTIVE) {
        viewModel.onPauseClicked()
    }
    action()
}

private fun dismissDialog(viewModel: FocusTimerViewModel) {
    viewModel.setDialogVisible(exit = false)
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

/**
 * Passes the three counts unchanged. The view model checks them and completes the task.
 */
private fun submitTestResults(viewModel: FocusTimerViewModel, totalQuestions: Int, correctAnswers: Int, wrongAnswers: Int) {
    viewModel.submitTestResultsAndComplete(totalQuestions, correctAnswers, wrongAnswers)
}

/**
 * Used when quitting a session with no recorded time. The stored session is cleared before the
 * pop, so nothing is left running in the background.
 */
private fun exitAndClear(viewModel: FocusTimerViewModel, context: Context, navController: NavController) {
    viewModel.setDialogVisible(completion = false)
    com.example.service.FocusTimerManager.clearSession(context)
    navController.popBackStack()
}

/**
 * Closes the manual entry dialog by resetting the flag that the screen reads.
 */
private fun clearFlag(flag: MutableState<Boolean>) {
    flag.value = false
}

/**
 * Reads the holder at call time. Handlers that run later therefore see the newest state, not the
 * value from the composition that created them.
 */
private fun currentUiState(state: State<FocusTimerUiState>): FocusTimerUiState {
    return state.value
}

/**
 * Returns the disposal that releases the player. It is called only from the Unit-keyed effect, so
 * the release happens once, when the screen leaves.
 */
private fun DisposableEffectScope.audioDisposeResult(audioPlayer: FocusAudioPlayer): DisposableEffectResult {
    return onDispose {
        audioPlayer.release()
    }
}

private fun rotationAngle(state: State<Float>): Float {
    return state.value
}
