package com.example.premium

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.example.RunningApp
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The subscription screen for a user who has bought nothing, reached as the app reaches it from a
 * locked personal development item.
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
            compose.onNode(hasScrollAction()).performScrollToNode(hasText("اشتراک یک‌ساله"))
            compose.onNodeWithText("اشتراک یک‌ساله").assertExists()
        }
    }
}
