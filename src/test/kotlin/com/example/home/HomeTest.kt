/*
 * Covers the home dashboard, notifications, profile, promos and the update prompt. Each test
 * launches the app, and most seed the stub backend or device storage first. The `@Before` step
 * replaces OkHttp's thread factory so every dispatcher thread prepares a Looper before running its
 * call. Screens are reached by scrolling the first keyed scrollable to a key, then waiting on
 * text. Chart data is checked through the Room catalog cache, under the key the app stores it
 * with.
 */
package com.example.home

import android.os.Looper
import androidx.compose.ui.test.hasScrollToKeyAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.example.RunningApp
import com.example.data.AppDatabase
import com.example.data.ExamHistoryStore
import com.example.data.MockExamData
import com.example.network.ApiClient
import com.example.network.UpdatePlanningPreferencesRequestDto
import java.time.LocalDate
import java.time.ZoneId
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.home
import stubs.backend.notify
import stubs.backend.recordQuestionReport

/**
 * Home, notifications, profile and the update prompt, opened from the app's start against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule(order = 0)
    val app = RunningApp()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * On a device Retrofit resumes a call on the main thread; on this JVM it resumes it on OkHttp's
     * thread, where the screens' Toasts need a Looper.
     */
    @Before
    fun loopersOnOkHttpThreads() {
        (ApiClient.okHttpClient!!.dispatcher.executorService as ThreadPoolExecutor).threadFactory =
            ThreadFactory { task -> Thread { Looper.prepare(); task.run() }.apply { isDaemon = true } }
    }

    /**
     * Substring match, so partial labels such as a greeting prefix count.
     */
    private fun shown(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    private fun waitForText(text: String) = compose.waitUntil(10_000) { shown(text) }

    private fun waitForChart() {
        waitForText("سلام")
        // The dashboard is lazy; scrolling to the key composes the chart so its labels exist.
        compose.onAllNodes(hasScrollToKeyAction()).onFirst().performScrollToKey("chart")
        compose.waitUntil(10_000) {
            // All seven single-letter bucket labels must be present before the chart counts as
            // drawn.
            listOf("ش", "ی", "د", "س", "چ", "پ", "ج").all { compose.onAllNodes(hasText(it)).fetchSemanticsNodes().isNotEmpty() }
        }
    }

    /** The chart's buckets as the app cached them, once it has. */
    private fun cachedChartJson(): String {
        val cache = AppDatabase.getDatabase(ApplicationProvider.getApplicationContext()).catalogDao()
        var json: String? = null
        // Polls the cache with a blocking read inside the wait condition, keeping the last value
        // in `json` for the return.
        compose.waitUntil(10_000) { json = runBlocking { cache.getCatalogDirect("home_chart_POINTS_WEEK") }?.catalogJson; json != null }
        return json!!
    }

    /** A new process: the exam store is not open yet and the in-memory history is empty. */
    private fun restartExamStore() {
        // The null target works only because the field is static; the next `init` reopens the
        // preferences.
        ExamHistoryStore::class.java.getDeclaredField("sharedPreferences").apply { isAccessible = true }.set(null, null)
        MockExamData.examsHistoryList.clear()
    }

    @Test
    fun homeShowsTheNameAndProgressTheServerHolds() {
        val user = app.user!!.apply { fullName = "مهسا کریمی" }
        // Tehran's calendar day is used for the seeded dates; with two earlier days the expected
        // streak of three includes today.
        val today = LocalDate.now(ZoneId.of("Asia/Tehran"))
        app.backend.home.checkIns[user.id] = mutableSetOf(today.minusDays(1), today.minusDays(2))
        app.launch().use {
            waitForText("سلام، مهسا کریمی")
            waitForText("۳ روز پیاپی · ۳۰ امتیاز")
            waitForText("۱ از ۱")
            waitForText("لیگ طلایی")
            // The chart's buckets as shown (its cache): today's, the last, counts the check-in.
            waitForChart()
            // Index 6 is the last of the seven buckets, today's; the delta of 0.0 demands exactly
            // 10.
            assertEquals(10.0, JSONArray(cachedChartJson()).getJSONObject(6).getDouble("value"), 0.0)
        }
    }

    @Test
    fun examsStoredOnThisDeviceShowOnTheFirstDashboardOfANewStart() {
        restartExamStore()
        // Opened on the app's context so the entry added next reaches storage, not just memory.
        ExamHistoryStore.init(ApplicationProvider.getApplicationContext())
        MockExamData.addExamToHistory("شیمی ۲", "استوکیومتری", 5, 2, 3, 10, 40, emptyList(), "تستی")
        // Memory is wiped again, so the dashboard can only show the exam by reading it back from
        // storage.
        restartExamStore()
        app.launch().use {
            waitForText("سلام")
            compose.onAllNodes(hasScrollToKeyAction()).onFirst().performScrollToKey("exams")
            waitForText("شیمی ۲")
        }
    }

    @Test
    fun theStudyGroupsTileOpensTheHubOnItsGroupTab() {
        app.launch().use {
            waitForText("سلام")
            compose.onAllNodes(hasScrollToKeyAction()).onFirst().performScrollToKey("features")
            compose.onNodeWithText("گروه‌های مطالعاتی").performClick()
            waitForText("ساخت گروه جدید")
        }
    }

    @Test
    fun theChartShowsItsCachedBucketsWhenTheNetworkFails() {
        app.launch().use {
            // The first launch fills the cache that the second launch must fall back on.
            waitForChart()
            // Blocks until the cache row exists, so the backend is not stopped before the chart
            // was stored.
            cachedChartJson()
        }
        app.backend.stop()
        app.launch().use {
            waitForChart()
            // The error text must not appear, since the cached buckets were drawn instead.
            assertEquals(false, shown("دریافت نمودار انجام نشد"))
        }
    }

    @Test
    fun aNotificationMarkedReadStaysReadAfterReload() {
        // `notify` returns the record itself, whose `readAt` is watched after the tap.
        val read = app.backend.notify(app.user!!, "WEEKLY_REPORT", "گزارش هفتگی", "گزارش این هفته آماده است")
        app.backend.notify(app.user!!, "STUDY_REMINDER", "یادآوری مطالعه", "وقت مطالعه است")
        app.launch().use {
            waitForText("سلام")
            compose.onNodeWithContentDescription("اعلان‌ها").performClick()
            waitForText("گزارش هفتگی")
            compose.onNodeWithText("گزارش هفتگی").performClick()
            // Waits for the backend to set `readAt`, so the reload below sees a read notification.
            compose.waitUntil(10_000) { read.readAt != null }
        }
        app.launch("notifications").use {
            waitForText("گزارش هفتگی")
            // The read filter must list only the read notification.
            compose.onNodeWithText("خوانده‌شده").performClick()
            waitForText("گزارش هفتگی")
            assertEquals(false, shown("یادآوری مطالعه"))
        }
    }

    @Test
    fun theFreeConsultationPromoSendsTheRequestAndTheReportPromoListsMyReports() {
        app.backend.recordQuestionReport(app.user!!, "q-17", "WRONG_ANSWER", "مشتق تابع ثابت", "ریاضی ۳", "EXAM")
        app.launch().use {
            compose.waitUntil(10_000) {
                compose.onAllNodes(androidx.compose.ui.test.hasContentDescription("مشاوره رایگان")).fetchSemanticsNodes().isNotEmpty()
            }
            compose.onNodeWithContentDescription("مشاوره رایگان").performClick()
            waitForText("درخواست مشاوره رایگان")
            compose.onNodeWithText("درخواست مشاوره رایگان").performClick()
            waitForText("درخواست شما ثبت شده است")
            // The consultation request carries the signed-in user's phone.
            assertEquals(app.user!!.phone, app.backend.home.consultations[app.user!!.id]!!["studentPhone"])
            compose.onNodeWithText("متوجه شدم").performClick()
            compose.onNodeWithContentDescription("گزارش خطای سوال").performClick()
            waitForText("مشتق تابع ثابت")
        }
    }

    @Test
    fun theProfileShowsTheSavedPlanningModeAndANameChangeReachesGetMe() {
        // Saved on another start: the profile reads it from the server.
        runBlocking { ApiClient.apiService.updatePlanningPreferences(UpdatePlanningPreferencesRequestDto(planningMode = "BOX")) }
        app.launch().use {
            compose.onNodeWithText("پروفایل").performClick()
            waitForText("ویرایش نام")
            waitForText("جعبه‌ای")
            compose.onNodeWithText("ویرایش نام").performClick()
            compose.onNode(hasSetTextAction()).performTextClearance()
            compose.onNode(hasSetTextAction()).performTextInput("نرگس موسوی")
            compose.onNodeWithText("ذخیره تغییرات").performClick()
            // The save button disappears once the dialog closes after saving.
            compose.waitUntil(10_000) { !shown("ذخیره تغییرات") }
        }
        val me = runBlocking { ApiClient.apiService.getMe() }
        // The first `body` is Retrofit's response body and the second is the field inside it; both
        // must be present.
        assertEquals("نرگس موسوی", me.body()!!.body!!.fullName)
    }

    @Test
    fun aMandatoryUpdateBlocksTheAppAndAFlexibleOneCanBeDismissed() {
        try {
            // Read by the stub backend; with a minimum of 8 the app's update check is expected to
            // force an update.
            System.setProperty("shetab.stub.minVersionCode", "8")
            app.launch().use {
                waitForText("به‌روزرسانی ضروری")
                compose.onNodeWithText("پروفایل").performClick()
                compose.waitForIdle()
                // While the mandatory prompt is shown, the profile tab does not open.
                assertEquals(false, shown("ویرایش نام"))
            }
            System.setProperty("shetab.stub.minVersionCode", "1")
            // The minimum is now met but a later version exists, so the prompt can be dismissed.
            System.setProperty("shetab.stub.latestVersionCode", "9")
            app.launch().use {
                waitForText("در دسترس است")
                compose.onNodeWithText("بعداً").performClick()
                compose.waitUntil(10_000) { !shown("در دسترس است") }
                compose.onNodeWithText("پروفایل").performClick()
                waitForText("ویرایش نام")
            }
        } finally {
            // Cleared in `finally`, so a failed assertion cannot leave later tests with a forced
            // update.
            System.clearProperty("shetab.stub.minVersionCode")
            System.clearProperty("shetab.stub.latestVersionCode")
        }
    }
}
