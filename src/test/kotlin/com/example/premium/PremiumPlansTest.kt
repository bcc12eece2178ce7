package com.example.premium

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.example.RunningApp
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.grantSubscription

/**
 * The subscription screen for a user who has bought nothing, reached as the app reaches it from a
 * locked personal development item, and for a user whose subscription a test has granted.
 */
@RunWith(RobolectricTestRunner::class)
class PremiumPlansTest {
    @get:Rule(order = 0)
    val app = RunningApp()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private fun waitForText(text: String) =
        compose.waitUntil(15_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun aLockedItemLeadsToThePlansAndNoActiveSubscription() {
        app.launch("personal_dev_content/pd-1").use {
            waitForText("این قابلیت در اشتراک شما فعال نیست")
            compose.onNodeWithText("وضعیت اشتراک").performClick()
            waitForText("اشتراک فعالی ندارید")
            // The plans come in their own answer, after the status may show: wait until the list holds the yearly plan.
            compose.waitUntil(15_000) {
                compose.onAllNodes(hasScrollAction()).fetchSemanticsNodes().any { it.config[SemanticsProperties.IndexForKey]("plan-yearly") >= 0 }
            }
            compose.onNode(hasScrollAction()).performScrollToNode(hasText("اشتراک یک‌ساله"))
            compose.onNodeWithText("اشتراک یک‌ساله").assertExists()
        }
    }

    /** The text after [prefix] is a Jalali day and month («۲۵ اسفند»), not the server's timestamp. */
    private fun assertJalaliAfter(prefix: String) {
        val text = compose.onNode(hasText(prefix, substring = true)).fetchSemanticsNode().config[SemanticsProperties.Text].joinToString()
        assertTrue(text, Regex("$prefix[۰-۹]+ \\p{L}+$").containsMatchIn(text))
    }

    @Test
    fun anActiveSubscriptionEndsOnAJalaliDateHereAndInTheHistory() {
        app.backend.grantSubscription(app.user!!.phone, "MONTHLY")
        app.launch("premium_plans").use {
            waitForText("پایان: ")
            assertJalaliAfter("پایان: ")
            compose.onNodeWithContentDescription("سوابق اشتراک و پاداش").performClick()
            waitForText(" · تا ")
            assertJalaliAfter(" · تا ")
        }
    }

    @Test
    fun theHistoryWithoutAConnectionShowsTheConnectionError() {
        app.launch("premium_plans").use {
            waitForText("اشتراک فعالی ندارید")
            app.backend.stop()
            compose.onNodeWithContentDescription("سوابق اشتراک و پاداش").performClick()
            // In the history dialog, not the screen's own error.
            compose.waitUntil(15_000) {
                compose.onAllNodes(hasText("خطا در اتصال به اینترنت", substring = true) and hasAnyAncestor(isDialog())).fetchSemanticsNodes().isNotEmpty()
            }
        }
    }
}
