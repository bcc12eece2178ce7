/*
 * Drives MainActivity as its intent starts it, against the BackendStub that RunningApp starts with
 * nobody signed in. An empty compose rule reads whichever activity ActivityScenario has open. The
 * login test types a phone number, takes the OTP that the backend prints to standard output,
 * enters it, then checks the dashboard and the saved session. The malformed-number test checks the
 * refusal for two inputs. The push test posts a notification through the messaging service and
 * launches the activity from that notification's intent.
 */
package com.example

import android.app.NotificationManager
import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.network.ApiClient
import com.example.notifications.ShetabFirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app as the manifest starts it: login, the session, and a tapped push notification. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * RunningApp must run first, so the backend, the base URL and the reset singletons exist
     * before any activity starts. A null userName leaves the app signed out, on the login screen.
     */
    @get:Rule(order = 0)
    val app = RunningApp(userName = null)

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * Matches on a substring, because the awaited texts are parts of longer messages or of a full
     * name; it polls for up to ten seconds.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun phoneAndOtpThroughTheLoginScreenOpenTheDashboardWithTheSessionSaved() {
        app.backend.state.createUser("09123334455").apply { fullName = "مریم احمدی"; grade = "12"; fieldOfStudy = "math" }
        app.launch().use {
            compose.onNodeWithText("ورود به شتاب").assertExists()
            compose.onNode(hasSetTextAction()).performTextInput("09123334455")
            val log = ByteArrayOutputStream()
            val out = System.out
            // The OTP is visible only in what the backend prints, so standard output goes to a
            // buffer around the request. The finally block restores it even if the wait times out.
            System.setOut(PrintStream(log, true, "UTF-8"))
            try {
                compose.onNodeWithText("دریافت کد تایید").performClick()
                waitForText("کد تایید ارسال")
            } finally {
                System.setOut(out)
            }
            // If no OTP line was printed for this number, the !! fails the test with a
            // null-pointer error.
            val code = Regex("OTP for 09123334455: (\\d+)").find(log.toString("UTF-8"))!!.groupValues[1]
            compose.onNode(hasSetTextAction()).performTextInput(code)
            compose.onNodeWithText("تایید و ورود").performClick()
            waitForText("مریم")
            // The tokens saved through the login screen are read back from ApiClient's shared
            // token manager.
            assertTrue(ApiClient.tokenManager!!.isLoggedIn())
        }
    }

    @Test
    fun aMalformedPhoneNumberIsRefusedOnTheScreen() {
        app.launch().use {
            // An empty field and a four-digit prefix must both show the same refusal message.
            compose.onNodeWithText("دریافت کد تایید").performClick()
            compose.onNodeWithText("شماره موبایل معتبر نیست").assertExists()
            compose.onNode(hasSetTextAction()).performTextInput("0912")
            compose.onNodeWithText("دریافت کد تایید").performClick()
            compose.onNodeWithText("شماره موبایل معتبر نیست").assertExists()
        }
    }

    @Test
    fun aTappedPushOpensTheRouteItNames() {
        // Signs a user in before the activity starts, so that the launch opens past login.
        app.signIn("09121112233", "سارا رضایی")
        val service = Robolectric.setupService(ShetabFirebaseMessagingService::class.java)
        service.onMessageReceived(RemoteMessage(mapOf("title" to "پاسخ تیکت", "body" to "پاسخ رسید", "action_route" to "ticket")))
        val manager = ApplicationProvider.getApplicationContext<Context>().getSystemService(NotificationManager::class.java)
        // single() fails unless the service posted exactly one notification.
        val posted = shadowOf(manager).allNotifications.single()
        val intent = shadowOf(posted.contentIntent).savedIntent
        assertEquals("ticket", intent.getStringExtra("action_route"))
        // Launches the notification's saved intent as it is. After the route's screen shows, the
        // activity's intent must not carry open_notifications.
        ActivityScenario.launch<MainActivity>(intent).use { scenario ->
            waitForText("به بخش پشتیبانی")
            scenario.onActivity { activity ->
                assertTrue(!activity.intent.hasExtra("open_notifications"))
            }
        }
    }
}
