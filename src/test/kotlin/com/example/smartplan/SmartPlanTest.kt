/*
 * Runs the weekly smart-planning flows end to end under Robolectric. The RunningApp rule launches
 * MainActivity, and the Compose rule finds and drives its nodes. Tests mix UI steps with direct
 * HTTP calls: backend() seeds a published plan through publishPlan and reads the stored plan or
 * draft through planTopics, and these results are what the tests assert. online() gives every test
 * a validated network before any launch. waitUntil advances the main looper on each poll so the
 * app's delayed work runs. holdRequests narrows the app's OkHttp client to one call at a time and
 * blocks that call, so a test can act while the app's answers are still pending and then choose
 * when they arrive.
 */
package com.example.smartplan

import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.PowerManager
import androidx.activity.compose.setContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.MainActivity
import com.example.R
import com.example.RunningApp
import com.example.network.ApiClient
import com.example.ui.features.studyplan.ai.AiWeeklyPlanScreen
import com.example.ui.features.studyplan.ai.AiWeeklyPlanViewModel
import com.example.ui.features.studyplan.ai.PlanningPreviewUiState
import com.example.ui.features.studyplan.ai.searchCatalog
import com.example.ui.theme.MyApplicationTheme
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.time.LocalDate
import java.util.concurrent.CountDownLatch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.backend.studyPlan

/** The smart planning jobs through the running app, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SmartPlanTest {
    /**
     * Order 0 makes this the outer rule, so the app is set up before the Compose rule and torn
     * down after it.
     */
    @get:Rule(order = 0)
    val app = RunningApp()

    /**
     * The empty Compose rule starts no activity; each test launches through app.launch and reaches
     * the launched activity's content with this rule.
     */
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * Only openWeeklyPlan assigns this, so any test that reads it must open the screen through
     * that helper first.
     */
    private lateinit var viewModel: AiWeeklyPlanViewModel
    /**
     * This is a getter, so each use fetches the application context again.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /** A device on a validated network (Robolectric's default network has no capabilities, so the planner would be offline). */
    @Before
    fun online() {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        // Replaces the capabilities reported for the current active network; this runs in @Before,
        // so it takes effect before any test launches the app.
        shadowOf(connectivity).setNetworkCapabilities(
            connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { caps ->
                shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            },
        )
    }

    /** Waits, letting the app's timers run, until [done]. */
    private fun waitUntil(done: () -> Boolean) = compose.waitUntil(30_000) {
        // Each poll advances the main looper by 500 ms before checking, so posted delays and
        // timers in the app fire while the test waits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        done()
    }

    /**
     * A node counts as soon as it is in the semantics tree, whether or not it is on screen.
     */
    private fun waitFor(matcher: SemanticsMatcher) = waitUntil { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Launches the app, then replaces the activity's content with AiWeeklyPlanScreen alone, in the
     * light theme, with a no-op back action. The Hilt view model is captured into viewModel so
     * tests can read its state and call it directly.
     */
    private fun openWeeklyPlan(): ActivityScenario<MainActivity> =
        app.launch().also { scenario ->
            scenario.onActivity { it.setContent { MyApplicationTheme(darkTheme = false) { AiWeeklyPlanScreen(onBack = {}, viewModel = hiltViewModel<AiWeeklyPlanViewModel>().also { viewModel = it }) } } }
        }

    @Test
    fun theDailyPlansBannerOpensTheWeeklyPlan() {
        // The route argument opens the daily plan, and use closes the scenario when the block
        // ends.
        app.launch("study_plan").use {
            waitFor(hasTestTag("ai_study_plan_banner_action_btn"))
            // Invokes the node's click action directly instead of sending a touch at its bounds.
            compose.onNodeWithTag("ai_study_plan_banner_action_btn").performSemanticsAction(SemanticsActions.OnClick)
            waitFor(hasTestTag("ai_weekly_plan_screen"))
        }
    }

    @Test
    fun theWizardWithTwoTopicsAndTwoHoursADayBuildsAPlanOfThoseTopics() {
        openWeeklyPlan().use {
            // Leaves the wizard on the hours step with the default hours for each day.
            openWizardOnTheHoursStep()
            compose.onNodeWithTag("wizard_hours_confirm").performClick()
            waitFor(hasTestTag("wizard_chapter_topic-chem-1-1"))
            // Matches the overflow button by its content description, but only inside the
            // chemistry chapter's tagged row, because each chapter row has one.
            compose.onNode(hasContentDescription("عملیات بیشتر") and hasAnyAncestor(hasTestTag("wizard_chapter_topic-chem-1-1")))
                .performSemanticsAction(SemanticsActions.OnClick)
            waitFor(hasText("حذف این فصل"))
            // Removing the chemistry chapter leaves the two topics that the final assertion
            // expects.
            compose.onNodeWithText("حذف این فصل").performClick()
            compose.onNodeWithTag("wizard_check_preview_btn").performClick()
            waitFor(hasTestTag("wizard_confirm_generate_btn"))
            compose.onNodeWithTag("wizard_confirm_generate_btn").performClick()
            waitFor(hasTestTag("ai_weekly_day_selector"))
            // A substring match, so the chapter label only has to appear inside a longer text.
            compose.onNodeWithText("فصل 1: تابع", substring = true).assertExists()
            // Flattening keeps the order of the days, and distinct keeps first occurrences. So
            // [MATH, PHYSICS] means every topic in the plan is one of the two, and math appears
            // first.
            assertEquals(listOf(MATH, PHYSICS), planTopics().flatten().distinct())
            // Counts every notification posted during the test, so generating the plan must post
            // exactly one.
            assertEquals(1, shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.size)
        }
    }

    /**
     * Opens the wizard and presses «مرحله بعد» as soon as the mode step shows, before the study hours
     * arrive; their answer keeps the hours step, whose day rows are then waited for.
     */
    private fun openWizardOnTheHoursStep() {
        waitFor(hasTestTag("weekly_get_plan_btn"))
        // The hold starts before the wizard is opened, so the app's request for the study hours is
        // queued behind the held call.
        val release = holdRequests()
        compose.onNodeWithTag("weekly_get_plan_btn").performClick()
        waitFor(hasTestTag("wizard_mode_next_btn"))
        compose.onNodeWithTag("wizard_mode_next_btn").performClick()
        // Lets the queued hours request run only after the next button has already been pressed on
        // the mode step.
        release()
        // The row tag uses today's date from the JVM default zone, so it matches only if the app
        // builds its dates in that same zone.
        waitFor(hasTestTag("wizard_hour_minus_${LocalDate.now()}"))
    }

    /**
     * Holds the app's requests to the stand-in: one at a time, and the one running waits for the
     * returned call. The app's calls made meanwhile wait in OkHttp's queue until then.
     */
    private fun holdRequests(): () -> Unit {
        // The latch is the only thing holding the blocking call; counting it down lets the body
        // finish writing.
        val released = CountDownLatch(1)
        // Works on the client that the app's ApiClient holds, so the per-host limit below also
        // applies to the app's own queued calls.
        val client = ApiClient.okHttpClient!!
        // The previous limit is kept so the returned function can restore it.
        val limit = client.dispatcher.maxRequestsPerHost
        // OkHttp applies this limit only to enqueued calls. With a limit of 1, the held call takes
        // the single slot and later async calls to the same host wait in the dispatcher's queue.
        client.dispatcher.maxRequestsPerHost = 1
        // Its writeTo blocks on the latch, so the call stays in flight on an OkHttp thread until
        // release.
        val waiting = object : RequestBody() {
            override fun contentType(): MediaType? = null
            override fun writeTo(sink: BufferedSink) = released.await()
        }
        // The held call's own outcome is ignored: a failure does nothing and a response is only
        // closed.
        client.newCall(Request.Builder().url(app.backend.baseUrl + "hold").post(waiting).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = Unit
            override fun onResponse(call: Call, response: Response) = response.close()
        })
        // Counts the latch down and restores the saved limit, so the queued calls can start in
        // their queue order.
        return { released.countDown(); client.dispatcher.maxRequestsPerHost = limit }
    }

    /** The stand-in's JSON answer to [method] [path], as the signed-in user. */
    @Suppress("UNCHECKED_CAST")
    private fun backend(method: String, path: String, body: Map<String, Any?>? = null): Map<String, Any?> {
        // Uses a plain HttpURLConnection on the test thread, so these calls bypass the OkHttp
        // dispatcher and are not held by holdRequests.
        val connection = URL(app.backend.baseUrl + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        // Every call opens a new session for app.user, which must already be signed in.
        connection.setRequestProperty("Authorization", "Bearer " + app.backend.state.openSession(app.user!!))
        // doOutput has to be set before the output stream is opened, and a null body sends no
        // content at all.
        body?.let { connection.doOutput = true; connection.outputStream.use { out -> out.write(json.toJson(it).toByteArray()) } }
        // For status 400 and above, the body is read from the error stream, so error answers such
        // as a code field still come back. A missing stream gives null text.
        val text = (if (connection.responseCode < 400) connection.inputStream else connection.errorStream)?.use { it.readBytes().decodeToString() }
        // A blank or absent body yields an empty map instead of a parse.
        val answer = text?.takeIf { it.isNotBlank() }?.let { json.fromJson(it) as Map<String, Any?> }.orEmpty()
        // Unwraps a top-level "body" object when there is one; otherwise the whole answer is
        // returned, which is how the "code" checks read error answers.
        return (answer["body"] as? Map<String, Any?>) ?: answer
    }

    /** Publishes a plan of [topicIds] at two hours a day, as the wizard's requests would. */
    private fun publishPlan(vararg topicIds: String) {
        // Seven days, from today through today plus 6, each with 120 available minutes, sent as
        // confirmedHours.
        val hours = mapOf("confirmedHours" to (0L..6L).map { mapOf("date" to LocalDate.now().plusDays(it).toString(), "availableMinutes" to 120) })
        // Each step feeds the next: the proposal's version goes into the selection, and the
        // preview's fingerprint goes into generation.
        val version = backend("POST", "planning/topics-proposal", hours)["proposalVersion"]
        val selection = mapOf("proposalVersion" to version, "selectedTargets" to topicIds.map { mapOf("itemType" to "TOPIC", "id" to it) })
        val fingerprint = backend("POST", "planning/selection-preview", hours + ("selection" to selection))["selectionFingerprint"]
        // The fixed requestId "seed" is what the status reads below ask about.
        backend("POST", "planning/generate", hours + mapOf("requestId" to "seed", "selectionFingerprint" to fingerprint))
        // Asks for the generation status of "seed" twice without reading the answers; the tests
        // then read the stored plan through weekly-plans/current.
        repeat(2) { backend("GET", "planning/generation/seed") }
    }

    /** Topic ids of each day of the published plan, or of the open draft. */
    @Suppress("UNCHECKED_CAST")
    private fun planTopics(draft: Boolean = false): List<List<Any?>> {
        // The draft is nested under draft.output in the draft-session answer, while the published
        // plan's days are at the top level of weekly-plans/current.
        val days = if (draft) (backend("GET", "plan-edit/draft-session")["draft"] as Map<String, Any?>)["output"] as Map<String, Any?>
        else backend("GET", "weekly-plans/current")
        // One list per day, in day order. For example, planTopics()[1] == [MATH, PHYSICS] means
        // the second day has a math item followed by a physics item.
        return (days["days"] as List<Map<String, Any?>>).map { day -> (day["items"] as List<Map<String, Any?>>).map { it["topicId"] } }
    }

    /**
     * The finish button appearing is taken as the sign that edit mode has opened.
     */
    private fun enterEditMode() {
        waitFor(hasTestTag("weekly_enter_edit_btn"))
        compose.onNodeWithTag("weekly_enter_edit_btn").performClick()
        waitFor(hasTestTag("weekly_finish_edit_mode_btn"))
    }

    /** Moves the second day's physics block to the start of that day, as a drop on the hourly schedule does. */
    @Suppress("UNCHECKED_CAST")
    private fun movePhysicsFirst() {
        // Reads the draft from the backend to get the physics item's candidateKey, which the move
        // call needs.
        val days = ((backend("GET", "plan-edit/draft-session")["draft"] as Map<String, Any?>)["output"] as Map<String, Any?>)["days"] as List<Map<String, Any?>>
        val day = days[1]
        // first throws if the second day has no physics item, so the move needs a plan built from
        // both topics.
        val key = (day["items"] as List<Map<String, Any?>>).first { it["topicId"] == PHYSICS }["candidateKey"] as String
        // The move is applied to the view model's active draft, so it has to exist first.
        waitUntil { viewModel.state.value.edit.activeDraft != null }
        // runOnIdle calls on the UI thread once Compose is idle. The slot id is "day_" plus the
        // day's date, and the target time is 08:00.
        compose.runOnIdle { viewModel.moveHourlyTask("day_${day["date"]}", key, "08:00") }
        // Waits for the view model's copy first, then checks that the backend's draft shows the
        // same order.
        waitUntil { viewModel.state.value.edit.activeDraft!!.output.days[1].items.firstOrNull()?.topicId == PHYSICS }
        assertEquals(PHYSICS, planTopics(draft = true)[1].first())
    }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun aMovedTaskIsGoneAfterDiscardAndKeptAfterFinalizeAndTodaysSessionCompletesInTheDailyPlan() {
        // Seeds a published plan of the two topics through the backend, before the screen opens.
        publishPlan(MATH, PHYSICS)
        val published = planTopics()
        // The published second day has math before physics; the moves below reverse this order.
        assertEquals(listOf(MATH, PHYSICS), published[1])
        openWeeklyPlan().use {
            enterEditMode()
            movePhysicsFirst()
            compose.onNodeWithTag("weekly_planner_back_btn").performClick()
            // Leaving through back and choosing discard should remove the draft session on the
            // backend.
            compose.onNodeWithTag("exit_discard_draft_btn").performClick()
            waitFor(hasTestTag("weekly_enter_edit_btn"))
            // With no draft left, the draft-session read answers with this error code.
            assertEquals("PLAN_EDIT_SESSION_NOT_FOUND", backend("GET", "plan-edit/draft-session")["code"])
            assertEquals(published, planTopics())

            // The second round repeats the same move, but finishes the edit instead of discarding
            // it.
            enterEditMode()
            movePhysicsFirst()
            compose.onNodeWithTag("weekly_finish_edit_mode_btn").performClick()
            compose.onNodeWithTag("finalize_confirm").performClick()
            waitFor(hasTestTag("weekly_enter_edit_btn"))
            assertEquals(listOf(PHYSICS, MATH), planTopics()[1])
        }
        // Today's session of the finished plan is in the daily plan and completes through the focus timer.
        val session = (((backend("GET", "weekly-plans/current")["days"] as List<Map<String, Any?>>)[0]["items"] as List<Map<String, Any?>>)[0])["id"] as String
        // Makes the package report that it ignores battery optimizations before the focus timer is
        // used.
        shadowOf(context.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(context.packageName, true)
        app.launch("study_plan").use {
            waitFor(hasTestTag("task_card_$session"))
            // Finds the start button by its string-resource description, limited to this session's
            // card.
            compose.onNode(hasContentDescription(context.getString(R.string.study_task_action_start_study)) and hasAnyAncestor(hasTestTag("task_card_$session"))).performClick()
            // The toggle is waited for with this content description, which it shows before play
            // is pressed.
            waitFor(hasTestTag("timer_toggle_play_btn") and hasContentDescription("شروع"))
            compose.onNodeWithTag("timer_toggle_play_btn").performClick()
            // Lets one minute of main-looper time pass while the timer runs, before skipping.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
            compose.onNodeWithTag("timer_skip_btn").performClick()
            // getValue throws if the backend has no task with this id, which fails the test
            // instead of letting it wait out the timeout.
            waitUntil { synchronized(app.backend.studyPlan) { app.backend.studyPlan.tasks.getValue(session).status == "COMPLETED" } }
        }
    }

    @Test
    fun aTaskHeldTwoSecondsAndDraggedOntoAnEarlierOneMovesBeforeIt() {
        publishPlan(MATH, PHYSICS)
        openWeeklyPlan().use {
            enterEditMode()
            // The draft must be loaded before the day index and items below are read from the view
            // model.
            waitUntil { viewModel.state.value.edit.activeDraft != null }
            // Moves the calendar forward; the day it selects must hold math then physics, as the
            // assertion that follows checks.
            compose.onNodeWithContentDescription(context.getString(R.string.calendar_next_days)).performClick()
            val index = viewModel.state.value.weeklyPlan.selectedDayIndex
            val items = viewModel.state.value.edit.activeDraft!!.output.days[index].items
            assertEquals(listOf(MATH, PHYSICS), items.map { it.topicId })
            fun card(topic: String) = compose.onNodeWithTag("weekly_task_" + items.first { it.topicId == topic }.candidateKey)
            // The vertical distance from the physics card up to the math card. For example, with
            // math's top at 300 and physics's top at 420, dy is -120, so the drag goes 120 px up.
            val dy = card(MATH).fetchSemanticsNode().boundsInRoot.top - card(PHYSICS).fetchSemanticsNode().boundsInRoot.top
            card(PHYSICS).performTouchInput { down(center) }
            // Advances the Compose clock 2100 ms with the finger still down, past the two-second
            // hold that the test's name gives.
            compose.mainClock.advanceTimeBy(2_100)
            // Drags by dy and releases, so the physics card is dropped at the math card's
            // position.
            card(PHYSICS).performTouchInput { moveBy(Offset(0f, dy)); up() }
            // Succeeds once the backend's draft for that day starts with physics.
            waitUntil { planTopics(draft = true)[index].first() == PHYSICS }
        }
    }

    @Test
    fun aConfirmedAiEditProposalChangesThePlan() {
        publishPlan(MATH, PHYSICS)
        openWeeklyPlan().use {
            enterEditMode()
            compose.onNodeWithTag("weekly_open_chat_btn").performClick()
            // The request text sent to the edit chat; the test only needs the proposal it produces
            // to leave two physics items.
            compose.onNodeWithTag("ai_edit_chat_input").performTextInput("جلسه‌های دامنه و برد را حذف کن")
            compose.onNodeWithTag("ai_edit_chat_send").performClick()
            waitFor(hasTestTag("ai_proposal_confirm"))
            compose.onNodeWithTag("ai_proposal_confirm").performClick()
            // The whole draft, across all days, must shrink to the two physics items.
            waitUntil { planTopics(draft = true).flatten() == listOf(PHYSICS, PHYSICS) }
            // Finishing is refused until the screen has taken in the applied proposal, whose answer drops the confirm button.
            waitUntil { compose.onAllNodes(hasTestTag("ai_proposal_confirm")).fetchSemanticsNodes().isEmpty() }
            compose.onNodeWithTag("weekly_finish_edit_mode_btn").performClick()
            compose.onNodeWithTag("finalize_confirm").performClick()
            waitFor(hasTestTag("weekly_enter_edit_btn"))
            assertEquals(listOf(PHYSICS, PHYSICS), planTopics().flatten())
        }
    }

    @Test
    fun aCatalogSearchAnsweredLateKeepsTheSelectionChangedMeanwhile() {
        openWeeklyPlan().use {
            openWizardOnTheHoursStep()
            compose.onNodeWithTag("wizard_hours_confirm").performClick()
            waitFor(hasTestTag("wizard_chapter_topic-chem-1-1"))
            // Held only after the chapters have loaded, so the search below is the request left
            // waiting.
            val release = holdRequests()
            // The search request is queued behind the held call, so its answer cannot arrive
            // before the chapter is removed.
            viewModel.searchCatalog("تابع") // as the catalog dialog does while the user types
            compose.onNode(hasContentDescription("عملیات بیشتر") and hasAnyAncestor(hasTestTag("wizard_chapter_topic-chem-1-1")))
                .performSemanticsAction(SemanticsActions.OnClick)
            waitFor(hasText("حذف این فصل"))
            compose.onNodeWithText("حذف این فصل").performClick()
            // A snapshot of the selection after the removal, taken while the search answer is
            // still pending.
            val changed = viewModel.state.value.wizard.selectionDraft
            release()
            // Waits until the search answer has been applied, then checks that applying it did not
            // replace the selection.
            waitUntil { viewModel.state.value.wizard.catalogQuery == "تابع" }
            assertEquals(changed, viewModel.state.value.wizard.selectionDraft)
        }
    }

    @Test
    fun aSelectionOverTheWeeksHoursShowsTheCapacityDeficitDialog() {
        openWeeklyPlan().use {
            openWizardOnTheHoursStep()
            (0L..6L).forEach { compose.onNodeWithTag("wizard_hour_minus_${LocalDate.now().plusDays(it)}").performScrollTo().performClick() }
            compose.onNodeWithTag("wizard_hours_confirm").performClick()
            waitFor(hasTestTag("wizard_check_preview_btn"))
            compose.onNodeWithTag("wizard_check_preview_btn").performClick()
            waitFor(hasTestTag("wizard_confirm_generate_btn"))
            compose.onNodeWithTag("wizard_confirm_generate_btn").performClick()
            waitFor(hasTestTag("capacity_deficit_dialog"))
            // Dropping a suggested topic previews the smaller selection, which then builds.
            fun estimated() = (viewModel.state.value.wizard.previewUiState as? PlanningPreviewUiState.Ready)?.preview?.currentWeekEstimatedMinutes
            // The !! fails the test if no ready preview is shown together with the deficit dialog.
            val before = estimated()!!
            compose.onNodeWithTag("capacity_drop_$PHYSICS").performClick()
            // Waits until the smaller selection has been previewed again with a lower estimate for
            // the current week.
            waitUntil { estimated()?.let { it < before } == true }
            compose.onNodeWithTag("wizard_confirm_generate_btn").performClick()
            waitFor(hasTestTag("ai_weekly_day_selector"))
            assertEquals(false, PHYSICS in planTopics().flatten())
        }
    }

    private companion object {
        const val MATH = "topic-math-1-1"
        const val PHYSICS = "topic-phys-1-1"
        /**
         * Moshi's adapter for Any reads objects as maps and lists, and it decodes every JSON
         * number as a Double.
         */
        val json: JsonAdapter<Any> = Moshi.Builder().build().adapter(Any::class.java)
    }
}
