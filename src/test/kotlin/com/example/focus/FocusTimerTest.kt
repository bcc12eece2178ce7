/*
 * Exercises the focus timer started from a daily-plan task card. `task` writes a task into the
 * stub backend's study plan, and each test launches `study_plan`. It taps the card's start button
 * and then the timer's play button, and moves time by advancing the main looper. Assertions read
 * three sources: Robolectric's record of started and stopped services, FocusTimerManager's stored
 * session state, and the backend's task and focus records. The battery exemption is set before
 * each test because the screen checks it before the timer appears.
 */
package com.example.focus

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import android.os.PowerManager
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.example.R
import com.example.RunningApp
import com.example.service.FocusTimerForegroundService
import com.example.service.FocusTimerManager
import java.time.Duration
import java.time.LocalDate
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.backend.StubStudyTask
import stubs.backend.focus
import stubs.backend.studyPlan

/**
 * The focus timer opened from a task card of the daily plan in the running app, against the
 * backend stand-in: the foreground service and its notification, pause and resume, finishing a
 * run, and the conflict with a timer already running.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class FocusTimerTest {
    @get:Rule(order = 0)
    val app = RunningApp()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * A getter, so each use fetches the application context current for the running test.
     */
    private val context: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun exemptFromBatteryOptimisation() {
        // The screen asks for the exemption first; a device that granted it goes straight to the timer.
        shadowOf(context.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(context.packageName, true)
    }

    /** A one-period task of [minutes] minutes on the plan's today (the device's date), as the stand-in holds a created task. */
    private fun task(title: String, minutes: Int): String {
        val state = app.backend.studyPlan
        val today = LocalDate.now().toString()
        // The task insert and `touchDay` run under the plan state's monitor. This is the same lock
        // the finishing test takes when it reads the task status back.
        return synchronized(state) {
            // Needs a signed-in user; `app.user!!` throws if RunningApp has none.
            val task = StubStudyTask(UUID.randomUUID().toString(), app.user!!.id, UUID.randomUUID().toString()).apply {
                this.title = title; topicIds = listOf("bio12-c1-t1"); scheduledOn = today; taskType = "TRAINING"; minutesPerPeriod = minutes
            }
            state.tasks[task.id] = task
            state.touchDay(task.ownerId, today)
            task.id
        }
    }

    private fun waitFor(what: () -> Boolean) = compose.waitUntil(20_000) { what() }

    private fun exists(matcher: SemanticsMatcher) = compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()

    /** Taps the start button on [taskId]'s card in the daily plan. */
    private fun startFromCard(taskId: String) {
        // Every card has the same start button, so the match is limited to descendants of this
        // task's card.
        waitFor { exists(hasTestTag("task_card_$taskId")) }
        compose.onNode(hasContentDescription(context.getString(R.string.study_task_action_start_study)) and
            hasAnyAncestor(hasTestTag("task_card_$taskId"))).performClick()
    }

    /** Lets [seconds] pass on the main looper's clock, which the timer's ticker reads. */
    private fun pass(seconds: Long) {
        // `idleFor` moves the shadow main looper's clock and runs the tasks that fall due;
        // `waitForIdle` then lets Compose redraw with the new time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        compose.waitForIdle()
    }

    private fun openTimerAndStart(taskId: String) {
        startFromCard(taskId)
        // The play button described as start means the timer screen has loaded and is not yet
        // running.
        waitFor { exists(hasTestTag("timer_toggle_play_btn") and hasContentDescription("شروع")) }
        compose.onNodeWithTag("timer_toggle_play_btn").performClick()
        compose.waitForIdle()
    }

    /** The seconds the timer's clock shows (mm:ss in Persian digits). */
    private fun clockSeconds(): Int {
        // Exactly two Persian digits, a colon, and two more, with nothing else in the text.
        val clock = Regex("^[۰-۹]{2}:[۰-۹]{2}$")
        // Gathers every text value on screen; `single` fails if no text, or more than one, looks
        // like a clock.
        val text = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
            .flatMap { it.config[SemanticsProperties.Text] }.map { it.text }.single { clock.matches(it) }
        // Maps each Persian digit to ASCII by its offset from Persian zero, so "۰۱:۰۵" becomes
        // "01:05" and returns 1*60+5 = 65.
        val (minutes, seconds) = text.map { if (it in '۰'..'۹') '0' + (it - '۰') else it }.joinToString("").split(":").map { it.toInt() }
        return minutes * 60 + seconds
    }

    @Test
    fun startingTheTimerStartsTheForegroundServiceWithItsNotification() {
        val taskId = task("مرور دنا", minutes = 25)
        app.launch("study_plan").use {
            openTimerAndStart(taskId)
            // Robolectric only records the start intent, so it is taken here and run by hand
            // below.
            val started = shadowOf(context).nextStartedService
            assertEquals(FocusTimerForegroundService.ACTION_START, started.action)
            assertTrue(FocusTimerManager.isTaskSessionRunning(context, taskId))

            // Builds the service from that intent and runs onCreate and onStartCommand, which is
            // what posts the foreground notification.
            val service = Robolectric.buildService(FocusTimerForegroundService::class.java, started).create().startCommand(0, 1).get()
            val notification = shadowOf(service).lastForegroundNotification
            assertEquals(FocusTimerForegroundService.NOTIFICATION_ID, shadowOf(service).lastForegroundNotificationId)
            assertEquals(FocusTimerForegroundService.CHANNEL_ID, notification.channelId)
            // The ongoing flag keeps the notification from being swiped away.
            assertTrue(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
            assertTrue(shadowOf(notification).contentTitle.toString().contains("مرور دنا"))
            val channel = context.getSystemService(NotificationManager::class.java)!!.getNotificationChannel(FocusTimerForegroundService.CHANNEL_ID)
            assertTrue(channel != null)
            // The running timer tells the backend that the student is studying.
            waitFor { app.backend.focus.isStudying(app.user!!.id) }
        }
    }

    @Test
    fun pauseAndResumeKeepTheElapsedTime() {
        val taskId = task("مرور دنا", minutes = 25)
        app.launch("study_plan").use {
            openTimerAndStart(taskId)
            // After 65 seconds, the play button acts as pause.
            pass(65)
            compose.onNodeWithTag("timer_toggle_play_btn").performClick()
            waitFor { exists(hasText("ادامه")) }
            // Pausing takes the timer out of the foreground.
            assertEquals(FocusTimerForegroundService::class.java.name, shadowOf(context).nextStoppedService.component!!.className)
            val atPause = clockSeconds()
            // One second of slack either side for the ticker's rounding.
            assertTrue(atPause in 64..66)
            pass(40)
            // Forty paused seconds leave the clock where it stopped.
            assertEquals(atPause, clockSeconds())
            compose.onNodeWithTag("timer_toggle_play_btn").performClick()
            pass(10)
            // Ten seconds after resuming adds about ten to the paused value, within one second
            // either way.
            assertTrue(clockSeconds() in atPause + 9..atPause + 11)
        }
    }

    @Test
    fun finishingRecordsTheRunAndItReachesTheBackend() {
        // A one-minute period, so the 90 seconds passed below run past it and the finish label
        // appears.
        val taskId = task("مرور دنا", minutes = 1)
        app.launch("study_plan").use {
            openTimerAndStart(taskId)
            pass(90)
            waitFor { exists(hasText(context.getString(R.string.focus_timer_finish_task))) }
            compose.onNodeWithTag("timer_skip_btn").performClick()
            waitFor { exists(hasTestTag("study_task_completion_dialog")) }
            // Finishing removes the stored session for the task.
            assertTrue(!FocusTimerManager.hasTaskSession(context, taskId))
            val task = app.backend.studyPlan.tasks.getValue(taskId)
            // The backend completes the task asynchronously, so the status is polled under the
            // same lock `task` writes with.
            waitFor { synchronized(app.backend.studyPlan) { task.status == "COMPLETED" } }
            // The full run, about 90 seconds, is recorded even though the period was 60.
            assertTrue(task.timerSeconds in 89..91)
        }
    }

    @Test
    fun anotherTasksConfirmedTimeIsNotCountedForThisTask() {
        FocusTimerManager.saveSession(context, "task-a", "مرور دنا", "TRAINING", focusMins = 25, confirmedSeconds = 600)
        // Confirmed seconds are kept per task id, so task-a's 600 seconds give task-b nothing.
        assertEquals(0, FocusTimerManager.getConfirmedSecondsForTask(context, "task-b"))
    }

    @Test
    fun startingASecondTaskWhileOneRunsShowsTheConflictMessage() {
        val first = task("مرور دنا", minutes = 25)
        val second = task("تست فیزیک", minutes = 25)
        app.launch("study_plan").use {
            openTimerAndStart(first)
            pass(5)
            // Back while running asks first; "minimise and continue" leaves the timer running.
            compose.onNodeWithTag("focus_back_button").performClick()
            waitFor { exists(hasText("کوچک‌سازی و ادامه")) }
            compose.onNode(hasText("کوچک‌سازی و ادامه")).performClick()
            // The first timer is still running, so the second start must be refused.
            startFromCard(second)
            compose.waitForIdle()
            // The toast names the running task through the resource's format argument.
            assertEquals(context.getString(R.string.active_timer_conflict_alert, "مرور دنا"), ShadowToast.getTextOfLatestToast())
            // The refusal leaves the first session running.
            assertTrue(FocusTimerManager.isTaskSessionRunning(context, first))
        }
    }
}
