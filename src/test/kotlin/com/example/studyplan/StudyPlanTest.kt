/*
 * Runs the daily study plan through the launched app and the backend held by app.backend. Each
 * test pins the JVM zone to Asia/Tehran and clears StudyPlanDataCache, then seeds data through the
 * real repositories where needed. It then drives the UI with Compose and checks the backend's
 * studyPlan records. Reads of those records are mostly polled in synchronized blocks, because the
 * app updates them on other threads. A test depends on @Before running before the app is launched,
 * and on @After restoring the zone.
 */
package com.example.studyplan

import android.app.Application
import androidx.activity.compose.setContent
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.example.R
import com.example.RunningApp
import com.example.data.AppDatabase
import com.example.data.repository.StudyTaskRepositoryImpl
import com.example.data.repository.StudyTimeRepositoryImpl
import com.example.network.ApiClient
import com.example.network.CreateManualStudyTaskDto
import com.example.network.NetworkResult
import com.example.network.StudyTaskDto
import com.example.network.StudyTaskExecutionDto
import com.example.ui.features.studyplan.StudyPlanDataCache
import com.example.ui.features.studyplan.StudyPlanTaskCard
import com.example.ui.features.studyplan.StudyTaskCardActions
import com.example.ui.theme.MyApplicationTheme
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.backend.studyPlan

/**
 * The daily plan's jobs through the running app, against the backend stand-in: a signed in
 * student adds a session, completes a task with a time entry, voids an entry, and cancels a
 * learning cycle.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StudyPlanTest {
    /**
     * Order 0 makes the app rule wrap the Compose rule, as in the smart-plan tests.
     */
    @get:Rule(order = 0)
    val app = RunningApp()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val context: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so every use reads the clock again in Tehran's zone.
     */
    private val tehranNow: ZonedDateTime get() = ZonedDateTime.now(ZoneId.of("Asia/Tehran"))
    /**
     * Throws if no user is signed in.
     */
    private val userId get() = app.user!!.id
    private val stub get() = app.backend

    /**
     * Captured when the test instance is built, before inTehran changes the default zone.
     */
    private val hostZone = TimeZone.getDefault()

    /** The device is in Tehran, as the app's users are: the plan's today and the time entries agree. */
    @Before
    fun inTehran() {
        // Changes the JVM-wide default zone, so every LocalDate.now() call in the app and the test
        // follows Tehran.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"))
        // Clearing the shared cache keeps one test's plan from showing up in the next.
        StudyPlanDataCache.clear()
    }

    @After
    fun restoreZone() = TimeZone.setDefault(hostZone)

    private fun nodes(matcher: SemanticsMatcher) = compose.onAllNodes(matcher)

    /**
     * Unlike the smart-plan tests, this wait does not advance the main looper between polls.
     */
    private fun waitFor(what: () -> Boolean) = compose.waitUntil(30_000) { what() }

    private fun waitForTag(tag: String) = waitFor { compose.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty() }

    /**
     * A new repository on every access, over the app's API service and database.
     */
    private val taskRepository get() = StudyTaskRepositoryImpl(ApiClient.apiService, AppDatabase.getDatabase(context))

    /** A learning task of one topic on [date], created and synced the way the add-session screen does. */
    private fun createSyncedTask(date: LocalDate): String = runBlocking {
        val repository = taskRepository
        repository.getCatalog(forceRefresh = true)
        // The cast throws if creation fails, which stops the test at this point.
        val created = repository.createManualTask(
            CreateManualStudyTaskDto(
                requestId = UUID.randomUUID().toString(), title = "مرور دنا", topicIds = listOf("bio12-c1-t1"),
                scheduledOn = date.toString(), periodCount = 1, minutesPerPeriod = 45, taskType = "TRAINING",
            )
        ) as NetworkResult.Success
        repository.syncPendingData()
        // This id is used both for card tags and as the key of the backend's task map.
        created.data.id
    }

    /** On the open plan, goes back to [date] when it is the day before today. */
    private fun showDay(date: LocalDate) {
        waitForTag("study_plan_weekly_calendar")
        // Steps back one day with the right arrow at most, so only today or yesterday can be
        // reached.
        if (date != tehranNow.toLocalDate()) compose.onNodeWithTag("calendar_right_arrow_btn").performClick()
    }

    /** Taps the check circle of [taskId]'s card, which opens the task's study time. */
    private fun openStudyTime(taskId: String) {
        waitForTag("task_card_$taskId")
        // The last clickable node inside the card is taken to be its check circle.
        nodes(hasClickAction() and hasAnyAncestor(hasTestTag("task_card_$taskId"))).onLast().performClick()
        waitForTag("record_study_time_screen")
    }

    private fun dayTotalShows(text: String) =
        nodes(hasTestTag("record_study_time_day_total") and hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun addedSessionAppearsInTheDayAndReachesTheBackend() {
        app.launch("study_plan").use {
            waitForTag("study_plan_add_task_button")
            compose.onNodeWithTag("study_plan_add_task_button").performClick()
            waitFor { nodes(hasText("زیست‌شناسی ۳")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("زیست‌شناسی ۳").performClick()
            // Saving after choosing the book opens the name dialog, and confirming it keeps the
            // proposed name.
            compose.onNodeWithTag("save_session_button").performClick()
            compose.onNodeWithTag("task_name_dialog_confirm_button").performClick()

            // Polls under the studyPlan monitor until the backend holds a task owned by this user.
            waitFor { synchronized(stub.studyPlan) { stub.studyPlan.tasks.values.any { it.ownerId == userId } } }
            // single also checks that exactly one task was created.
            val task = stub.studyPlan.tasks.values.single { it.ownerId == userId }
            waitForTag("task_card_${task.id}")
            assertEquals("مطالعه مولکول‌های اطلاعاتی", task.title)
            // Choosing the book added both of these topic ids to the one task.
            assertEquals(listOf("bio12-c1-t1", "bio12-c1-t2"), task.topicIds)
            assertEquals("TRAINING", task.taskType)

            // Editing proposes the task's own name, not its book's, and keeps it.
            nodes(hasClickAction() and hasAnyAncestor(hasTestTag("task_card_${task.id}")))[1].performClick() // the card's menu
            compose.onNodeWithText(context.getString(R.string.study_task_action_edit)).performClick()
            waitForTag("save_session_button")
            compose.onNodeWithTag("save_session_button").performClick()
            compose.onNode(hasTestTag("task_name_dialog_input") and hasText("مطالعه مولکول‌های اطلاعاتی")).assertExists()
            compose.onNodeWithTag("task_name_dialog_confirm_button").performClick()
            // Revision 2 means the edit reached the backend as one update after creation.
            waitFor { synchronized(stub.studyPlan) { task.revision == 2L } }
            assertEquals("مطالعه مولکول‌های اطلاعاتی", task.title)
        }
    }

    @Test
    fun anEmptyNameIsRefusedWithTheCodesMessageAndABlankedNameKeepsTheProposedOne() {
        app.launch("study_plan").use {
            waitForTag("study_plan_add_task_button")
            compose.onNodeWithTag("study_plan_add_task_button").performClick()
            waitForTag("save_session_button")
            // Saving with no book chosen must show the toast and open no name dialog.
            compose.onNodeWithTag("save_session_button").performClick()
            // Lets the toast be shown before the latest toast's text is read.
            compose.waitForIdle()
            assertEquals(context.getString(R.string.add_session_error_select_book), ShadowToast.getTextOfLatestToast())
            assertTrue(compose.onAllNodesWithTag("task_name_confirmation_dialog").fetchSemanticsNodes().isEmpty())

            waitFor { nodes(hasText("زیست‌شناسی ۳")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("زیست‌شناسی ۳").performClick()
            compose.onNodeWithTag("save_session_button").performClick()
            // The name is cleared before confirming, and the task must still get the proposed
            // name.
            compose.onNodeWithTag("task_name_dialog_input").performTextClearance()
            compose.onNodeWithTag("task_name_dialog_confirm_button").performClick()
            waitFor { nodes(hasText("مطالعه مولکول‌های اطلاعاتی", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test
    fun completingWithATimeEntryMovesTheTaskToCompletedAndCountsTheTimeInTheDay() {
        // The dialog proposes the last hour; its day is the one the hour starts on.
        val start = tehranNow.minusHours(1)
        val taskId = createSyncedTask(start.toLocalDate())
        app.launch("study_plan").use {
            showDay(start.toLocalDate())
            openStudyTime(taskId)
            compose.onNodeWithTag("record_study_time_add_button").performClick()
            // The cross-midnight option is picked only when the hour starts on the previous day.
            if (start.toLocalDate() != tehranNow.toLocalDate()) compose.onNodeWithText("عبور از نیمه‌شب (پایان در روز بعد)").performClick()
            // Matches the submit button by its text, its click action and its place in the dialog,
            // so that it is not confused with other text.
            compose.onNode(hasText("ثبت زمان مطالعه") and hasClickAction() and hasAnyAncestor(hasTestTag("manual_study_time_dialog"))).performScrollTo().performClick()

            waitForTag("study_task_completion_dialog")
            waitFor { synchronized(stub.studyPlan) { stub.studyPlan.tasks.getValue(taskId).status == "COMPLETED" } }
            waitFor { dayTotalShows("۱:۰۰") }
            // One hour is credited as 60 × 60 = 3600 seconds on the user's single entry.
            assertEquals(3600, stub.studyPlan.entries.values.single { it.ownerId == userId }.creditedSeconds)

            compose.onNodeWithTag("completion_go_to_plans_button").performClick()
            waitForTag("filter_pill_completed")
            compose.onNodeWithTag("filter_pill_completed").performClick()
            waitForTag("completed_task_card_$taskId")
            waitFor {
                // The summary string is formatted with one of one, which the filtered list should
                // show once the task is completed.
                nodes(hasTestTag("summary_progress_text") and hasText(context.getString(R.string.study_plan_progress_summary, "۱", "۱")))
                    .fetchSemanticsNodes().isNotEmpty()
            }
        }
    }

    @Test
    fun aPartiallyFinishedTaskShowsThePartialStamp() {
        // A completed task whose execution is PARTIAL, built directly without going through the
        // backend.
        val task = StudyTaskDto(id = "partial", title = "مرور", status = "COMPLETED", execution = StudyTaskExecutionDto(id = "run", status = "PARTIAL"))
        app.launch().use { scenario ->
            scenario.onActivity { it.setContent { MyApplicationTheme { StudyPlanTaskCard(task, StudyTaskCardActions({}, {}, {}, {})) } } }
            // The completed card's tag ends with the task id, "partial".
            compose.onNode(hasText(context.getString(R.string.study_task_stamp_partial)) and hasAnyAncestor(hasTestTag("completed_task_card_partial")))
                .assertExists()
        }
    }

    @Test
    fun aVoidedTimeEntryLeavesTheDaySummary() {
        // Three hours before now, so both half-hour entries below lie in the past.
        val start = tehranNow.minusHours(3)
        val taskId = createSyncedTask(start.toLocalDate())
        val times = StudyTimeRepositoryImpl(context, ApiClient.apiService, AppDatabase.getDatabase(context))
        val entry = runBlocking {
            val created = times.createTimeEntry(userId, "MANUAL", taskId, start.toInstant().toString(), start.plusMinutes(30).toInstant().toString())
            // The same half hour is not credited twice.
            val overlapping = times.createTimeEntry(userId, "MANUAL", taskId, start.plusMinutes(10).toInstant().toString(), start.plusMinutes(40).toInstant().toString())
            // The overlap is refused with code 409, so only the first entry counts.
            assertEquals(409, (overlapping as NetworkResult.Error).code)
            // Pushes the stored entry changes for this user before the app is launched.
            times.syncTimeEntryMutations(userId)
            (created as NetworkResult.Success).data
        }
        app.launch("study_plan").use {
            showDay(start.toLocalDate())
            openStudyTime(taskId)
            waitFor { dayTotalShows("۰:۳۰") }

            compose.onNodeWithTag("time_entry_${entry.id}").performClick()
            compose.onNodeWithText("حذف زمان").performScrollTo().performClick()
            // The reason is typed into the last text field in the dialog.
            nodes(hasSetTextAction() and hasAnyAncestor(hasTestTag("manual_study_time_dialog"))).onLast()
                .performScrollTo().performTextInput("ثبت اشتباه")
            compose.onNodeWithText("ابطال زمان").performScrollTo().performClick()

            // The day total drops back from half an hour to zero once the entry is voided.
            waitFor { dayTotalShows("۰:۰۰") }
            assertEquals("VOID", stub.studyPlan.entries.getValue(entry.id).status)
            assertTrue(compose.onAllNodesWithTag("time_entry_${entry.id}").fetchSemanticsNodes().isEmpty())
        }
    }

    @Test
    fun aCancelledLearningCycleLeavesTheActiveFilter() {
        val taskId = createSyncedTask(tehranNow.toLocalDate())
        runBlocking {
            // Completing the task and syncing leaves the backend with exactly one learning cycle
            // for this user, which single checks.
            taskRepository.completeManualTask(taskId)
            taskRepository.syncPendingData()
        }
        val cycle = synchronized(stub.studyPlan) { stub.studyPlan.cycles.single { it.ownerId == userId } }
        app.launch("study_plan").use {
            waitForTag("study_plan_learning_cycles_button")
            compose.onNodeWithTag("study_plan_learning_cycles_button").performClick()
            waitForTag("learning_cycle_card_${cycle.id}")
            compose.onNodeWithTag("learning_cycle_card_${cycle.id}").performClick()
            waitForTag("cancel_learning_cycle_cta_btn")
            compose.onNodeWithTag("cancel_learning_cycle_cta_btn").performClick()
            waitForTag("confirm_cancel_cycle_btn")
            compose.onNodeWithTag("confirm_cancel_cycle_btn").performClick()

            // The cycle's card must leave the active list, and the empty-list message must take
            // its place.
            waitFor { compose.onAllNodesWithTag("learning_cycle_card_${cycle.id}").fetchSemanticsNodes().isEmpty() }
            compose.onNodeWithText(context.getString(R.string.learning_cycles_empty_active)).assertExists()
            // Reads the commitments of the cycle fetched before the UI ran, without fetching it
            // again.
            assertTrue(cycle.commitments.all { it.status == "CANCELLED" })
        }
    }
}
