package com.example.ui.features.studyplan

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import android.provider.Settings
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.AutoStories
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.outlined.LocalCafe
import androidx.compose.material.icons.outlined.Psychology
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.example.service.FocusTimerManager
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.IranSansFontFamily
import com.example.ui.theme.LocalShetabColors
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * This formats whole numbers through toPersianNumber for the round labels on the clock.
 */
fun Int.toPersianString(): String = this.toString().toPersianNumber()

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FocusTimerScreen(
    navController: NavController,
    taskId: String,
    viewModel: FocusTimerViewModel = viewModel(factory = FocusTimerViewModel.provideFactory(LocalContext.current.applicationContext as android.app.Application))
) {
    // Collection pauses while the lifecycle is below STARTED.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val view = LocalView.current

    val coroutineScope = androidx.compose.runtime.rememberCoroutineScope()
    var showManualEntryDialog by androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }
    // This is built once per composition. If reading apiService throws, the client is initialised
    // with the application context and read again. A second failure propagates.
    val studyTimeRepository = androidx.compose.runtime.remember {
        val apiService = try {
            com.example.network.ApiClient.apiService
        } catch (e: Exception) {
            com.example.network.ApiClient.init(context.applicationContext as Application)
            com.example.network.ApiClient.apiService
        }
        val database = com.example.data.AppDatabase.getDatabase(context.applicationContext as Application)
        com.example.data.repository.StudyTimeRepositoryImpl(context, apiService, database)
    }

    androidx.compose.runtime.LaunchedEffect(taskId) {
        // A session only blocks this screen when it is both active and running. A paused session
        // for another task, or one with a null or blank task id, lets this task load.
        val hasRunningSession = FocusTimerManager.hasActiveSession(context) && FocusTimerManager.isSessionRunning(context)
        val activeSessionTaskId = FocusTimerManager.getTaskId(context)
        // Another task's timer is already running: leave instead of starting a second session
        if (hasRunningSession && !activeSessionTaskId.isNullOrBlank() && activeSessionTaskId != taskId) {
            val activeTitle = FocusTimerManager.getTaskTitle(context)
            Toast.makeText(context, context.getString(com.example.R.string.active_timer_conflict_alert, activeTitle), Toast.LENGTH_LONG).show()
            navController.popBackStack()
            return@LaunchedEffect
        }
        // The task is loaded only after the conflict check, so the ViewModel never starts on this
        // task while another task's timer is running.
        viewModel.loadTask(taskId)
    }

    DisposableEffect(uiState.isRunning) {
        if (!uiState.isRunning) {
            view.keepScreenOn = true
            onDispose {
                view.keepScreenOn = false
            }
        } else {
            onDispose {}
        }
    }

    // Lifecycle-aware sync when returning to foreground
    val lifecycleOwner = androidx.lifecycle.compose.LocalLifecycleOwner.current
    // This flag makes the resume handler reload only after a real pause. An observer added to a
    // lifecycle that is already resumed gets ON_RESUME replayed at once, and without the flag that
    // would repeat the loadTask that the launch effect already made.
    var isPaused by androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }
    DisposableEffect(lifecycleOwner) {
        val observer = androidx.lifecycle.LifecycleEventObserver { _, event ->
            if (event == androidx.lifecycle.Lifecycle.Event.ON_PAUSE) {
                isPaused = true
            } else if (event == androidx.lifecycle.Lifecycle.Event.ON_RESUME) {
                if (isPaused) {
                    val isActive = com.example.service.FocusTimerManager.hasActiveSession(context)
                    val isRunning = com.example.service.FocusTimerManager.isSessionRunning(context)
                    val activeSessionTaskId = com.example.service.FocusTimerManager.getTaskId(context)

                    // This is the same conflict rule as on launch: another task's session must be
                    // both active and running. On a conflict nothing is reloaded and the screen
                    // keeps its current state.
                    val hasConflict = isActive && isRunning && !activeSessionTaskId.isNullOrBlank() && activeSessionTaskId != taskId
                    if (!hasConflict) {
                        viewModel.loadTask(taskId)
                    }
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // This only reads the exemption state and never changes it.
    fun isBatteryOptimizationIgnored(ctx: Context): Boolean {
        val powerManager = ctx.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isIgnoringBatteryOptimizations(ctx.packageName)
    }

    // This runs once per entry into composition. It prompts only when the app is not exempt from
    // battery optimisation.
    androidx.compose.runtime.LaunchedEffect(Unit) {
        val hasIgnored = isBatteryOptimizationIgnored(context)
        if (!hasIgnored) {
            viewModel.setDialogVisible(showBattery = true)
        }
    }

    // Opens the system battery settings; the screen resyncs when it comes back
    val onOpenBatterySettings: () -> Unit = {
        isPaused = true
        context.startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
    }

    // The battery dialog flag is cleared as well as leaving, so it is not still set if this
    // ViewModel is shown again.
    val onBack: () -> Unit = {
        viewModel.closeBatteryDialog()
        navController.popBackStack()
    }

    // Stops the running session and leaves the screen
    val onExit: () -> Unit = {
        if (uiState.isRunning) {
            // A running timer is toggled off through the ViewModel before the stored session is
            // stopped and the screen is left.
            viewModel.toggleTimer()
        }
        FocusTimerManager.stopSession(context)
        navController.popBackStack()
    }

    // Order matters here. An open battery dialog takes the back press first. Any recorded time,
    // including a paused session with elapsed seconds, asks for confirmation. Only an untouched
    // session exits directly.
    BackHandler(enabled = true) {
        when {
            uiState.showBatteryDialog -> onBack()
            uiState.isRunning || uiState.elapsedSeconds > 0 -> viewModel.openExitDialog()
            else -> onExit()
        }
    }

    // The fixed first entry is the sentinel that the audio effect, the player bar and its play
    // button compare against. Selecting it means no track plays, so the string must match those
    // checks exactly.
    val availableSounds = androidx.compose.runtime.remember(uiState.availableMusicTracks) {
        listOf("سکوت ملو") + uiState.availableMusicTracks.map { it.title }
    }

    // Audio Player instance for the Focus Timer Screen
    val audioPlayer = androidx.compose.runtime.remember { FocusAudioPlayer(context) }

    // The track is matched by title. If no title matches, the result is null and startMusic gets a
    // null id and url.
    val selectedTrack = androidx.compose.runtime.remember(uiState.selectedSound, uiState.availableMusicTracks) {
        uiState.availableMusicTracks.find { it.title == uiState.selectedSound }
    }

    // These keys re-run the effect whenever the sound, play state, loop flag or resolved track
    // changes. Each run either starts or stops playback. Release happens only in the Unit-keyed
    // effect below, so onDispose here is empty.
    DisposableEffect(uiState.selectedSound, uiState.isAudioPlaying, uiState.isLoopActive, selectedTrack) {
        if (uiState.selectedSound != "سکوت ملو" && uiState.isAudioPlaying) {
            audioPlayer.startMusic(selectedTrack?.id, selectedTrack?.previewUrl, uiState.isLoopActive)
        } else {
            audioPlayer.stopMusic()
        }
        onDispose {}
    }

    // The player is released only when the screen leaves composition, not when tracks change.
    androidx.compose.runtime.DisposableEffect(Unit) {
        onDispose {
            audioPlayer.release()
        }
    }

    // This polls the player every 500 ms while audio plays, so progress updates at most twice a
    // second. The loop re-reads uiState on each pass. The effect is cancelled and restarted
    // whenever isAudioPlaying changes.
    androidx.compose.runtime.LaunchedEffect(uiState.isAudioPlaying) {
        while (uiState.isAudioPlaying) {
            delay(500L)
            viewModel.updateAudioProgress(audioPlayer.currentPositionMs, audioPlayer.durationMs)
        }
    }

    val overtimeColor = Color(0xFF10B981)
    val accentColor = if (!uiState.isOvertime) PlanPurple else overtimeColor
    val palette = LocalShetabColors.current
    val trackColor = if (uiState.isOvertime) {
        if (palette.isDark) Color(0xFF133827) else Color(0xFFDCFCE7)
    } else {
        if (palette.isDark) Color(0xFF2B2050) else Color(0xFFF3E8FF).copy(alpha=0.8f)
    }
    // This is the fraction of the target reached, e.g. 750 s elapsed of 1500 s gives 0.5. A zero
    // target gives 0 instead of dividing by zero. Overtime values above 1 are clamped, so the ring
    // stays full.
    val progressTarget = if (uiState.targetSeconds > 0) uiState.elapsedSeconds.toFloat() / uiState.targetSeconds else 0f
    // Progress eases linearly over 400 ms, so each per-second tick glides instead of jumping.
    val animatedProgress by androidx.compose.animation.core.animateFloatAsState(
        targetValue = progressTarget.coerceIn(0f, 1f),
        animationSpec = androidx.compose.animation.core.tween(durationMillis = 400, easing = androidx.compose.animation.core.LinearEasing),
        label = "progress"
    )

    Box(modifier = Modifier.fillMaxSize().background(palette.bgMain)) {
        Column(modifier = Modifier.fillMaxSize().verticalScroll(androidx.compose.foundation.rememberScrollState()).statusBarsPadding().navigationBarsPadding().padding(horizontal = 16.dp, vertical = 10.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(16.dp)) {
            
            // ── APP HEADER ──
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
                androidx.compose.material3.TopAppBar(
                    title = {
                        Text(
                            text = "اتاق مطالعه",
                            fontSize = 17.sp,
                            fontWeight = FontWeight.ExtraBold,
                            color = palette.mainText
                        )
                    },
                    navigationIcon = {
                        IconButton(onClick = onExit) {
                            Icon(Icons.Default.Close, contentDescription = "خروج", tint = palette.iconCdn)
                        }
                    },
                    actions = {
                        IconButton(onClick = { showManualEntryDialog = true }) {
                            Icon(Icons.Default.AccessTime, contentDescription = "ثبت زمان", tint = PlanPurple)
                        }
                    },
                    colors = androidx.compose.material3.TopAppBarDefaults.topAppBarColors(
                        containerColor = Color.Transparent,
                        scrolledContainerColor = Color.Transparent,
                        navigationIconContentColor = palette.iconCdn,
                        titleContentColor = palette.mainText,
                        actionIconContentColor = PlanPurple
                    ),
                    modifier = Modifier.padding(top = 8.dp, bottom = 4.dp)
                )
            }

            // ── Error Banner ──
            if (uiState.error != null) {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    color = Color(0xFFFEE2E2),
                    border = BorderStroke(1.dp, Color(0xFFFCA5A5))
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(Icons.Default.ErrorOutline, null, Modifier.size(20.dp), tint = Color(0xFFD32F2F))
                        Spacer(Modifier.width(8.dp))
                        Text(
                            text = uiState.error.toString(),
                            color = Color(0xFFD32F2F),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium,
                            modifier = Modifier.weight(1f)
                        )
                        IconButton(onClick = viewModel::clearError, modifier = Modifier.size(24.dp)) {
                            Icon(Icons.Default.Close, null, tint = Color(0xFFD32F2F), modifier = Modifier.size(14.dp))
                        }
                    }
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
                    Row(
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(Icons.Default.Info, null, Modifier.size(20.dp), tint = Color(0xFFF57F17))
                        Spacer(Modifier.width(8.dp))
                        Text(
                            text = uiState.recoveryNotice.toString(),
                            color = Color(0xFFF57F17),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium,
                            modifier = Modifier.weight(1f)
                        )
                        IconButton(onClick = viewModel::dismissRecoveryNotice, modifier = Modifier.size(24.dp)) {
                            Icon(Icons.Default.Close, null, tint = Color(0xFFF57F17), modifier = Modifier.size(14.dp))
                        }
                    }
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
                                Icon(Icons.Default.AutoStories, null, tint = PlanPurple, modifier = Modifier.size(18.dp))
                                Spacer(Modifier.width(6.dp))
                                // When a book name is present it replaces the task title in the
                                // chip.
                                Text(text = if(uiState.bookName != null) "مطالعه در حال حاضر: ${uiState.bookName}" else uiState.taskTitle, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold, color = PlanPurple, fontFamily = IranSansFontFamily)
                            }
                        }
                    }

                    // Hide the subtitle if it repeats the task title
                    if (uiState.taskSubtitle.isNotBlank() && 
                        uiState.taskSubtitle != uiState.taskTitle && 
                        uiState.taskSubtitle != "در حال حاضر مطالعه" &&
                        !uiState.taskSubtitle.contains("مطالعه در حال حاضر")
                    ) {
                        Text(
                            text = uiState.taskSubtitle,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Medium,
                            color = Color(0xFF757575),
                            fontFamily = IranSansFontFamily,
                            textAlign = androidx.compose.ui.text.style.TextAlign.End,
                            modifier = Modifier.fillMaxWidth()
                        )
                    }

                    HorizontalDivider(color = palette.divider)

                    // Show step-by-step progress if a session plan exists during a smart break
                    if (uiState.currentSession != null && uiState.currentMode == TimerMode.SMART_BREAK) {
                        // This uses integer division, so 1500 s shows 25 minutes. A break of 90 s
                        // below shows 1 minute.
                        val workMin = uiState.currentSession!!.workTimeSeconds / 60
                        val breakSec = uiState.currentSession!!.breakTimeSeconds
                        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                                Text(text = "🤖 تمرکز شروع شد", fontSize = 10.sp, fontWeight = FontWeight.Bold, color = Color(0xFF388E3C), fontFamily = IranSansFontFamily)
                                Text(text = "$workMin دقیقه مانده به استراحت", fontSize = 10.sp, fontWeight = FontWeight.Bold, color = Color(0xFF757575), fontFamily = IranSansFontFamily)
                            }
                            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                                Text(text = "استراحت بعدی (${breakSec / 60} دقیقه)", fontSize = 10.sp, fontWeight = FontWeight.Bold, color = Color(0xFF1565C0), fontFamily = IranSansFontFamily)
                                Text(text = "🧠 تغذیه مغز و تمرکز", fontSize = 10.sp, fontWeight = FontWeight.Bold, color = Color(0xFF1565C0), fontFamily = IranSansFontFamily)
                            }
                        }
                    }
                }
            }

            // ── CENTRAL ANALOG CLOCK ──
            Box(modifier = Modifier.size(260.dp), contentAlignment = Alignment.Center) {
                androidx.compose.foundation.Canvas(modifier = Modifier.fillMaxSize()) {
                    val stroke = 24.dp.toPx()
                    // Drawing order matters. First comes the base ring, then a track ring 6 dp
                    // wider, then the progress arc on top. The arc starts at -90°, which is 12
                    // o'clock, and sweeps clockwise.
                    drawArc(color = if(palette.isDark) Color(0xFF333333) else Color(0xFFF5F5F5), startAngle = 0f, sweepAngle = 360f, useCenter = false, style = Stroke(width = stroke))
                    drawArc(color = trackColor, startAngle = 0f, sweepAngle = 360f, useCenter = false, style = Stroke(width = stroke + 6.dp.toPx()))
                    drawArc(color = accentColor, startAngle = -90f, sweepAngle = 360 * animatedProgress, useCenter = false, style = Stroke(width = stroke, cap = StrokeCap.Round))
                }
                // Minutes are not wrapped at 60: 3725 s shows as 62:05.
                val minutes = uiState.elapsedSeconds / 60
                val seconds = uiState.elapsedSeconds % 60
                Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                    Icon(if (uiState.currentMode == TimerMode.FOCUS) Icons.Outlined.Psychology else Icons.Outlined.LocalCafe, null, Modifier.size(32.dp), tint = accentColor)
                    Spacer(modifier = Modifier.height(4.dp))
                    // The break label uses at least round 1, so a break before any completed round
                    // never shows round 0.
                    Text(
                        text = if(uiState.currentMode == TimerMode.FOCUS) "مطالعه – دور ${uiState.selectedRunSequence.toPersianString()}" else "استراحت – دور ${uiState.completedRounds.coerceAtLeast(1).toPersianString()}",
                        color = Color(0xFF94A3B8),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = IranSansFontFamily
                    )

                    TimeTicker(minutes = minutes, seconds = seconds, fontSize = 48.sp, textColor = if(uiState.isOvertime) (if(palette.isDark) Color(0xFF4ADE80) else Color(0xFF15803D)) else palette.mainText, fontWeight = FontWeight.Black)
                    Spacer(modifier = Modifier.height(6.dp))

                    Surface(
                        shape = RoundedCornerShape(100.dp),
                        color = if(uiState.isOvertime) (if(palette.isDark) Color(0xFF133827) else Color(0xFFDCFCE7)) else (if(palette.isDark) Color(0xFF2B2050) else Color(0xFFF3E8FF))
                    ) {
                        // Target minutes are truncated, e.g. 1530 s shows 25.
                        Text(text = if(uiState.isOvertime) "خارج از زمان" else "زمان مطالعه: ${uiState.targetSeconds / 60} دقیقه", color = if(uiState.isOvertime) Color(0xFFF44336) else if(palette.isDark) Color(0xFF9FA8DA) else Color(0xFF5C6BC0), fontWeight = FontWeight.ExtraBold, fontSize = 11.sp, modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp), fontFamily = IranSansFontFamily)
                    }
                }
            }

            // ── CONTROL BUTTONS ──
            FocusTimerActionControls(
                uiState,
                { viewModel.toggleTimer() },
                {
                    // Previously confirmed time counts too. A stop with zero time in the current
                    // run still asks for a status if earlier work was confirmed.
                    val hasWorkingTime = uiState.elapsedSeconds > 0 || uiState.completedRounds > 0 || uiState.confirmedSeconds > 0
                    if (hasWorkingTime) {
                        viewModel.openStatusSelectionDialog()
                    } else {
                        // Zero study time: stop without forcing status selection
                        viewModel.confirmDiscard()
                    }
                },
                { viewModel.openStrategyDialog() },
                { navController.popBackStack() }
            )

            // ── AUDIO BACKGROUND PLAYER BAR ──
            FocusBottomAudioPlayer(
                uiState.selectedSound,
                uiState.isAudioPlaying && uiState.selectedSound != "سکوت ملو",
                {
                    if (uiState.selectedSound == "سکوت ملو") {
                        viewModel.openSoundDialog()
                    } else {
                        viewModel.toggleAudio()
                    }
                },
                {
                    audioPlayer.stopMusic()
                    viewModel.stopAudio()
                },
                { viewModel.goToNextAudio() },
                { viewModel.goToPreviousAudio() },
                { viewModel.openSoundDialog() },
                Modifier.offset(y = (-24).dp).padding(bottom = 0.dp),
                uiState.isLoopActive,
                { viewModel.toggleAudioLoop() },
                uiState.audioCurrentPositionMs,
                uiState.audioDurationMs
            )
        }
    }

    // ── MODAL DIALOGS ──

    // Ambient Sound Dialog
    if (uiState.showSoundDialog) {
        FocusSoundBottomSheet(
            uiState.selectedSound,
            uiState.isRunning,
            availableSounds,
            { sound -> viewModel.onSelectSound(sound) },
            { viewModel.closeSoundDialog() }
        )
    }

    // Exit / Quit Session Dialog
    if (uiState.showExitDialog) {
        FocusExitAlertDialog(
            {
                viewModel.closeExitDialog()
                onExit()
            },
            {
                viewModel.closeExitDialog()
                if (uiState.elapsedSeconds > 0 || uiState.completedRounds > 0) {
                    viewModel.openStatusSelectionDialog()
                } else {
                    onExit()
                }
            },
            { viewModel.closeExitDialog() }
        )
    }

    // Battery Settings Prompt Dialog
    if (uiState.showBatteryDialog) {
        FocusBatteryOptimizationDialog(onOpenBatterySettings, onBack)
    }

    // Exit: finish → Navigate Back
    if (uiState.shouldNavigateBack) {
        // This is keyed on Unit, so it pops once each time the flag turns true. It stays composed
        // while the flag holds, so it does not pop repeatedly.
        androidx.compose.runtime.LaunchedEffect(Unit) { navController.popBackStack() }
    }

    // Task completion status selection screen
    if (uiState.showStatusSelectionDialog) {
        // The total is confirmed plus current time, e.g. 1200 + 330 = 1530 s, which is 25 whole
        // minutes. The raw seconds are passed as well, so the remainder is not lost.
        val currentTotalSeconds = uiState.confirmedSeconds + uiState.elapsedSeconds
        val runSeq = uiState.selectedRunSequence
        val totalRnd = uiState.totalRounds
        val currentTotalMins = currentTotalSeconds / 60
        TaskCompletionStatusDialog(
            runSequence = runSeq,
            totalRounds = totalRnd,
            initialStudyMinutes = currentTotalMins,
            initialStudySeconds = currentTotalSeconds,
            onSubmit = { viewModel.submitStatusSelection() },
            onCancel = { viewModel.closeStatusSelectionDialog() },
            onSkipAsk = { viewModel.skipStatusSelectionDialogForever() },
            onViewDetails = { viewModel.viewTaskDetailsFromStatusDialog() }
        )
    }

    // Test Results Completion dialog
    if (uiState.showTestResultsDialog) {
        // A blank task title falls back to the book name, which may itself be null.
        val displayTitle = if (uiState.taskTitle.isBlank()) uiState.bookName else uiState.taskTitle
        val defaultPlanned = uiState.selectedTask?.plannedTestCount
        TestResultsCompletionDialog(
            displayTitle,
            defaultPlanned,
            { viewModel.closeTestResultsDialog() },
            { correct, wrong, blank -> viewModel.submitTestAttempt(correct, wrong, blank) }
        )
    }

    // ═══════════════════════════════════════════════
    // ★ STUDY TASK COMPLETION DIALOG
    // ═══════════════════════════════════════════════
    if (uiState.showCompletionDialog) {
        StudyTaskCompletionDialog(
            onDismiss = {
                viewModel.dismissCompletionDialog()
                FocusTimerManager.stopSession(context)
                navController.popBackStack()
            },
            earnedPoints = uiState.earnedPoints,
            completedRuns = uiState.completedRounds,
            targetRuns = uiState.totalRounds,
            elapsedSeconds = uiState.elapsedSeconds
        )
    }

    // Manual Study Session Intake Entry Dialog
    if (showManualEntryDialog) {
        // The book name is preferred. A blank book name falls back to the task's own title, and a
        // missing book or task falls back to the title held in the UI state.
        val displayTaskTitle = uiState.selectedTask?.book?.name?.ifBlank { uiState.selectedTask?.title } ?: uiState.taskTitle
        // Plan and generated tasks are logged as plan items, everything else as manual
        val sType = if (uiState.selectedTask?.sourceType.equals("PLAN_ITEM", ignoreCase = true) || uiState.selectedTask?.sourceType.equals("GENERATED", ignoreCase = true)) "PLAN_ITEM" else "MANUAL"
        // The dialog closes as soon as saving is launched, before the result arrives. Success or
        // failure is reported only by a Toast.
        ManualStudyTimeEntryDialog(
            taskId = taskId,
            taskTitle = displayTaskTitle,
            sourceType = sType,
            onDismiss = { showManualEntryDialog = false },
            onSave = { date, start, end ->
                coroutineScope.launch {
                    try {
                        val response = studyTimeRepository.saveManualStudyTime(
                            taskId = taskId,
                            sourceType = sType,
                            sessionDate = date,
                            startTime = start,
                            endTime = end
                        )
                        if (response.success) {
                            // The task is reloaded after a successful save so the screen reflects
                            // the added time.
                            viewModel.loadTask(taskId)
                            android.widget.Toast.makeText(context, context.getString(com.example.R.string.manual_study_time_success, date), android.widget.Toast.LENGTH_SHORT).show()
                        } else {
                            viewModel.clearError()
                            android.widget.Toast.makeText(context, response.errorMessageOrDefault(context.getString(com.example.R.string.manual_study_time_failed_default)), android.widget.Toast.LENGTH_LONG).show()
                        }
                    } catch (e: Exception) {
                        viewModel.clearError()
                        // If the exception carries no message, the generic failure string is shown
                        // instead.
                        android.widget.Toast.makeText(context, e.message ?: context.getString(com.example.R.string.manual_study_time_failed_default), android.widget.Toast.LENGTH_LONG).show()
                    }
                }
                showManualEntryDialog = false
            }
        )
    }
}
