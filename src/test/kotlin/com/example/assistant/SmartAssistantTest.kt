/*
 * Exercises the smart assistant through MainActivity, with a user that RunningApp signs in. Each
 * test may launch the activity several times against the same backend and database, so chats
 * outlive one launch. Replies are drawn in Android views outside compose semantics, so shownText
 * walks the view tree. Buttons and the history list are found through compose matchers instead.
 * sendAndAwaitReply is the step the tests share: it types, sends, waits for the message to show
 * wrapped in « », then waits for send to be enabled again. The "smart_assistant" route opens the
 * assistant directly, as a tapped notification would.
 */
package com.example.assistant

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.example.MainActivity
import com.example.RunningApp
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The smart assistant, opened from the home screen: a streamed reply in a new chat, the chat list
 * after a reload, deleting a chat, and the free tier's daily quota.
 */
@RunWith(RobolectricTestRunner::class)
class SmartAssistantTest {
    /**
     * With the default name a user is signed in, so every launch opens past login.
     */
    @get:Rule(order = 0)
    val app = RunningApp()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * Matches the exact text, unlike a substring search, and waits at most fifteen seconds.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(15_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /** Replies are markdown in a TextView; this reads the texts of the activity's views. */
    private fun ActivityScenario<MainActivity>.shownText(): String {
        val texts = StringBuilder()
        // Recurses depth-first through every ViewGroup and appends each TextView's text with a
        // newline. A phrase split across two views therefore never matches.
        fun collect(view: View) {
            if (view is TextView) texts.append(view.text).append('\n')
            if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        // onActivity runs the walk on the main thread, where the views can be read.
        onActivity { collect(it.window.decorView) }
        return texts.toString()
    }

    private fun ActivityScenario<MainActivity>.sendAndAwaitReply(message: String) {
        compose.onNode(hasSetTextAction()).performTextInput(message)
        compose.onNodeWithContentDescription("ارسال").performClick()
        // The first wait ends when some TextView holds the message wrapped in « ». The second
        // wait, below, ends when send is enabled again.
        compose.waitUntil(15_000) { "«$message»" in shownText() }
        // Send stays disabled until the stream's [DONE]: enabled again, the reply has ended.
        compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription("ارسال") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
    }

    private fun openHistory() = compose.onNodeWithContentDescription("تاریخچه").performClick()

    @Test
    fun messageInNewChatStreamsReplyAndChatIsListedAfterReload() {
        app.launch().use { scenario ->
            val home = SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)
            compose.waitUntil(15_000) { compose.onAllNodes(home).fetchSemanticsNodes().isNotEmpty() }
            compose.onNode(home).performScrollToNode(hasText("دستیار هوشمند"))
            compose.onNodeWithText("دستیار هوشمند").performClick()
            scenario.sendAndAwaitReply("قانون دوم نیوتن چیست؟")
            // The copy label must be present once the reply has ended.
            compose.onNodeWithText("کپی").assertExists()
        }
        // A fresh activity on the same backend and database, so the chat can only come back from
        // storage, through the history list.
        app.launch("smart_assistant").use { scenario ->
            openHistory()
            waitForText("قانون دوم نیوتن چیست؟")
            compose.onNodeWithText("قانون دوم نیوتن چیست؟").performClick()
            compose.waitUntil(15_000) { "«قانون دوم نیوتن چیست؟»" in scenario.shownText() }
        }
    }

    @Test
    fun deletedChatIsGone() {
        // Two separate launches, so the two messages go into separate chats.
        app.launch("smart_assistant").use { it.sendAndAwaitReply("سلام") }
        app.launch("smart_assistant").use { scenario ->
            scenario.sendAndAwaitReply("خداحافظ")
            openHistory()
            waitForText("سلام")
            // Matching by the parent that carries the chat's text makes sure only that chat's
            // delete control is tapped.
            compose.onNode(hasContentDescription("حذف") and hasParent(hasText("سلام"))).performClick()
            // Waits until no node with that text remains in the list.
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("سلام")).fetchSemanticsNodes().isEmpty() }
        }
        // A third launch shows the deletion was stored, while the other chat is still listed.
        app.launch("smart_assistant").use {
            openHistory()
            waitForText("خداحافظ")
            compose.onNodeWithText("سلام").assertDoesNotExist()
        }
    }

    /** No setting lifts the free tier's three replies a day: the fourth fails with the quota message. */
    @Test
    fun replyPastTheFreeDailyQuotaFailsWithTheQuotaMessage() {
        app.launch("smart_assistant").use { scenario ->
            repeat(3) { scenario.sendAndAwaitReply("پرسش ${it + 1}") }
            compose.onNode(hasSetTextAction()).performTextInput("پرسش چهارم")
            compose.onNodeWithContentDescription("ارسال").performClick()
            compose.waitUntil(15_000) { "سهمیه این قابلیت به پایان رسیده است" in scenario.shownText() }
            // The refused message must never show in the « » form that sent messages take.
            assertTrue("«پرسش چهارم»" !in scenario.shownText())
        }
    }
}
