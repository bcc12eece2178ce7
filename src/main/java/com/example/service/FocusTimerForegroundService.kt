/*
 * Keeps a study timer alive as a foreground service with an ongoing notification while the stored
 * session is running, and ends the service when that session stops or a break period runs out.
 * Commands arrive through onStartCommand, which builds the notification with buildNotification,
 * posts it through startForegroundCompat and then launches a once-a-second ticker that holds a
 * partial wake lock. Session state lives in FocusTimerManager and is read again on every tick, so
 * the ticker sees changes made elsewhere. The notification's stop action sends ACTION_STOP back to
 * this same service.
 */
package com.example.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import androidx.core.app.NotificationCompat
import com.example.MainActivity
import com.example.R
import com.example.notifications.NotificationIconHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * سرویس فارگراند تایمر مطالعه:
 * - وقتی تایمر روی Running است، با نوتیف دائمی در نوار وضعیت زنده می‌ماند.
 * - ضربه روی نوتیف، اپ را باز می‌کند.
 * - اکشن «پایان» روی نوتیف، تایمر را متوقف و سشن را پاک می‌کند.
 */
class FocusTimerForegroundService : Service() {

    /**
     * Runs the ticker on the main thread. SupervisorJob stops one failed child from cancelling the
     * scope, and onDestroy cancels the whole scope.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Only one ticker loop runs at a time, because startBackgroundTicker cancels the previous job
     * before replacing it.
     */
    private var tickerJob: Job? = null
    /**
     * Null whenever no lock is held, which lets acquireWakeLock create a fresh one.
     */
    private var serviceWakeLock: PowerManager.WakeLock? = null

    companion object {
        const val CHANNEL_ID = "focus_timer_channel"
        const val NOTIFICATION_ID = 8421

        const val ACTION_START = "action.TIMER_START"
        const val ACTION_STOP = "action.TIMER_STOP"

        const val EXTRA_TASK_ID = "extra.TASK_ID"
        const val EXTRA_TASK_TITLE = "extra.TASK_TITLE"

        /**
         * Both extras are read back in onStartCommand, and each falls back to the stored session
         * value when absent.
         */
        fun buildStartIntent(context: Context, taskId: String, taskTitle: String): Intent {
            return Intent(context, FocusTimerForegroundService::class.java).apply {
                action = ACTION_START
                putExtra(EXTRA_TASK_ID, taskId)
                putExtra(EXTRA_TASK_TITLE, taskTitle)
            }
        }

        fun buildStopIntent(context: Context): Intent {
            return Intent(context, FocusTimerForegroundService::class.java).apply {
                action = ACTION_STOP
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or an unknown action lands in else, which either resumes from stored state
        // or shuts down.
        when (intent?.action) {
            ACTION_START -> {
                // Falls back to the stored id and then to an empty string, so buildNotification
                // always receives a non-null id.
                val taskId = intent.getStringExtra(EXTRA_TASK_ID)
                    ?: FocusTimerManager.getTaskId(this)
                    ?: ""
                val taskTitle = intent.getStringExtra(EXTRA_TASK_TITLE)
                    ?: FocusTimerManager.getTaskTitle(this)

                startForegroundCompat(buildNotification(taskId, taskTitle))
                startBackgroundTicker()
            }

            ACTION_STOP -> {
                // Cancels the ticker and frees the wake lock first, then marks the session stopped
                // and clears it, then removes the notification and the service.
                stopBackgroundTicker()
                FocusTimerManager.setSessionRunning(this, false)
                FocusTimerManager.clearSession(this)
                stopForeground(STOP_FOREGROUND_REMOVE)
                cancelNotificationExplicitly()
                stopSelf()
            }

            else -> {
                // Both checks must pass to resume. For example, an active but paused session
                // removes the notification and stops the service.
                if (FocusTimerManager.hasActiveSession(this) && FocusTimerManager.isSessionRunning(this)) {
                    val taskId = FocusTimerManager.getTaskId(this)
                    startForegroundCompat(buildNotification(taskId.orEmpty(), FocusTimerManager.getTaskTitle(this)))
                    startBackgroundTicker()
                } else {
                    stopBackgroundTicker()
                    stopForeground(STOP_FOREGROUND_REMOVE)
                    cancelNotificationExplicitly()
                    stopSelf()
                }
            }
        }

        // START_NOT_STICKY: if the system kills the process, the service is not recreated on its
        // own, so a later start command is needed.
        return START_NOT_STICKY
    }




    /**
     * مدیریت wakelock داخلی سرویس.
     * حین اجرای تایمر فعال می‌ماند تا سیستم سرویس را خواب نکند و ticker ادامه یابد.
     */
    @Suppress("DEPRECATION")
    private fun acquireWakeLock() {
        try {
            // Repeated starts reuse the existing lock instead of stacking new ones.
            if (serviceWakeLock == null) {
                val pm = getSystemService(Context.POWER_SERVICE) as? PowerManager
                val lock = pm?.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Shetab:FocusTimerServiceWakeLock")
                // The lock is not reference counted, so a single release frees it however many
                // times acquire ran.
                lock?.setReferenceCounted(false)
                // timeout دو ساعته
                lock?.acquire(2 * 60 * 60 * 1000L)
                serviceWakeLock = lock
            }
        } catch (_: Exception) {}
    }

    private fun releaseWakeLock() {
        try {
            if (serviceWakeLock?.isHeld == true) {
                serviceWakeLock?.release()
            }
        } catch (_: Exception) {}
        // The field is cleared even if release threw, so the next acquire builds a new lock.
        serviceWakeLock = null
    }

    /**
     * Ticker سبک داخل سرویس: هر ثانیه پایان دوره جاری را بر پایه زمان سپری‌شده سشن بررسی می‌کند.
     */
    private fun startBackgroundTicker() {
        // The lock is taken before the loop starts, and each path that ends the loop from inside
        // releases it.
        acquireWakeLock()
        tickerJob?.cancel()
        tickerJob = serviceScope.launch {
            while (isActive) {
                // Waits before the first check, so the first decision comes one second after
                // start.
                delay(1000)
                // A session that is cleared or paused elsewhere ends the service on the next tick.
                if (!FocusTimerManager.hasActiveSession(this@FocusTimerForegroundService) ||
                    !FocusTimerManager.isSessionRunning(this@FocusTimerForegroundService)
                ) {
                    try {
                        stopForeground(STOP_FOREGROUND_REMOVE)
                        cancelNotificationExplicitly()
                    } catch (_: Exception) {}
                    releaseWakeLock()
                    stopSelf()
                    break
                }

                val mode = FocusTimerManager.getCurrentMode(this@FocusTimerForegroundService)
                val elapsed = FocusTimerManager.getElapsedSeconds(this@FocusTimerForegroundService)
                // Unknown modes use the focus length. Example: FOCUS set to 25 minutes gives 1500
                // s, so the run counts as finished once elapsed reaches 1500.
                val configuredSecs = when (mode) {
                    "FOCUS" -> FocusTimerManager.getFocusMins(this@FocusTimerForegroundService) * 60
                    "SHORT_BREAK" -> FocusTimerManager.getShortBreakMins(this@FocusTimerForegroundService) * 60
                    "LONG_BREAK" -> FocusTimerManager.getLongBreakMins(this@FocusTimerForegroundService) * 60
                    else -> FocusTimerManager.getFocusMins(this@FocusTimerForegroundService) * 60
                }

                // A zero or negative configured length never counts as finished.
                if (configuredSecs > 0 && elapsed >= configuredSecs) {
                    // The alert fires only when this returns true. The loop passes this point
                    // every second after the end, so this call alone limits repeated alerts.
                    if (FocusTimerManager.tryMarkAlertedForCurrentRun(this@FocusTimerForegroundService)) {
                        val isFocus = mode == "FOCUS"
                        val taskId = FocusTimerManager.getTaskId(this@FocusTimerForegroundService) ?: ""
                        val taskTitle = FocusTimerManager.getTaskTitle(this@FocusTimerForegroundService)
                        FocusTimerAlertHelper.triggerRunFinishedAlert(
                            appContext = this@FocusTimerForegroundService,
                            isFocus = isFocus,
                            taskTitle = taskTitle,
                            taskId = taskId
                        )
                    }

                    // An overrun focus period keeps the loop and the notification going. Any other
                    // mode, including an unknown one, closes the break and ends the service.
                    if (mode != "FOCUS") {
                        FocusTimerManager.completeExpiredBreakInBackground(this@FocusTimerForegroundService)
                        try {
                            stopForeground(STOP_FOREGROUND_REMOVE)
                            cancelNotificationExplicitly()
                        } catch (_: Exception) {}
                        releaseWakeLock()
                        stopSelf()
                        break
                    }
                }
            }
        }
    }

    /**
     * Both steps accept a null lock or job, so this can run when no ticker is active.
     */
    private fun stopBackgroundTicker() {
        releaseWakeLock()
        tickerJob?.cancel()
        tickerJob = null
    }

    /**
     * stopBackgroundTicker already releases the lock, so the second releaseWakeLock finds the
     * field null and does nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopBackgroundTicker()
        releaseWakeLock()
        serviceScope.cancel()
        try {
            stopForeground(STOP_FOREGROUND_REMOVE)
            cancelNotificationExplicitly()
        } catch (_: Exception) {}
    }

    /**
     * The service is started, not bound, so binding returns null.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    private fun cancelNotificationExplicitly() {
        try {
            val manager = getSystemService(NotificationManager::class.java)
            manager?.cancel(NOTIFICATION_ID)
        } catch (_: Exception) {}
    }

    /**
     * Android 14 and later pass a foreground type, here special use. Q through 13 pass type 0, and
     * older versions use the two-argument call. Exceptions are swallowed, so callers go on to
     * start the ticker either way.
     */
    private fun startForegroundCompat(notification: Notification) {
        try {
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> {
                    startForeground(
                        NOTIFICATION_ID,
                        notification,
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
                    )
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                    startForeground(NOTIFICATION_ID, notification, 0)
                }
                else -> {
                    startForeground(NOTIFICATION_ID, notification)
                }
            }
        } catch (_: Exception) {}
    }

    private fun buildNotification(taskId: String, taskTitle: String?): Notification {
        val elapsedSeconds = FocusTimerManager.getElapsedSeconds(this)
        // Backdates the chronometer start. Example: 90 s elapsed gives when = now − 90,000 ms, so
        // the chronometer shows 01:30 and keeps counting.
        val displayBase = System.currentTimeMillis() - elapsedSeconds * 1000L

        val openAppIntent = Intent(this, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            putExtra("resume_timer_task_id", taskId)
        }

        // Request codes 0 and 1 keep the open and stop PendingIntents distinct.
        // FLAG_UPDATE_CURRENT refreshes the task id extra on every rebuild.
        val openPendingIntent = PendingIntent.getActivity(
            this,
            0,
            openAppIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val stopPendingIntent = PendingIntent.getService(
            this,
            1,
            buildStopIntent(this),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val totalRounds = FocusTimerManager.getPeriodCount(this)
        // Example: with 2 of 4 rounds done it shows round 3, and 4 of 4 stays at 4. A period count
        // of 0 caps the round at 1.
        val currentRound = (FocusTimerManager.getCompletedRounds(this) + 1).coerceAtMost(totalRounds.coerceAtLeast(1))
        val isFocusMode = FocusTimerManager.getCurrentMode(this) == "FOCUS"
        val status = if (isFocusMode) "دوره $currentRound از $totalRounds • در حال مطالعه" else "زمان استراحت"

        val largeLogo: Bitmap? = NotificationIconHelper.createPurpleBackgroundLogo(this)

        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("⏱ $taskTitle")
            .setContentText(status)
            .setSmallIcon(R.drawable.ic_notification_logo)
            .setColor(0xFF5020F9.toInt())
        // The large icon is optional, and a null bitmap simply leaves it out.
        if (largeLogo != null) builder.setLargeIcon(largeLogo)
        return builder.setContentIntent(openPendingIntent)
            .addAction(0, "پایان", stopPendingIntent)
            .setOngoing(true)
            .setSilent(true)
            .setUsesChronometer(true)
            .setWhen(displayBase)
            .setShowWhen(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setCategory(NotificationCompat.CATEGORY_WORKOUT)
            .build()
    }

    /**
     * Called from onCreate so the channel exists before the first startForeground. Creating a
     * channel whose id already exists does not reset its importance.
     */
    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            CHANNEL_ID,
            "تایمر مطالعه",
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "نمایش وضعیت تایمر مطالعه فعال"
            setShowBadge(false)
        }
        getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
    }
}
