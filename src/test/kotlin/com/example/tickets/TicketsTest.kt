/*
 * These tests drive the support screen through Compose semantics under Robolectric. fillNewTicket
 * opens the new-ticket form, pins its scrollable list by semantics node id and types the title and
 * description. Both tests then reach lower controls with scrollTo inside that list. The first test
 * hands back an image as if a picker had answered, sends a reply and launches again to look for
 * it; the second idles the main looper until a toast can be read.
 */
package com.example.tickets

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.example.RunningApp
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Support, opened as a tapped notification opens it: a new ticket with an image, a reply in its
 * conversation, and a ticket without a title.
 */
@RunWith(RobolectricTestRunner::class)
class TicketsTest {
    /**
     * JUnit applies rules with lower order outside higher ones, so this rule is set up before and
     * torn down after the compose rule. The empty compose rule launches no activity of its own, so
     * every screen here comes from app.launch.
     */
    @get:Rule(order = 0)
    val app = RunningApp()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * Polls for up to 15 seconds until at least one node matches, so duplicates also pass; a
     * timeout throws and fails the test.
     */
    private fun waitFor(matcher: SemanticsMatcher) =
        compose.waitUntil(15_000) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    /** The new ticket form's list, found by its first choice and then kept by node id. */
    private lateinit var form: SemanticsMatcher

    /**
     * Scrolls only inside the form list, so fillNewTicket must have run first; before that,
     * reading the lateinit form throws.
     */
    private fun scrollTo(matcher: SemanticsMatcher) = compose.onNode(form).performScrollToNode(matcher)

    private fun fillNewTicket(title: String, description: String) {
        waitFor(hasText("شروع اولین گفتگو"))
        compose.onNodeWithText("شروع اولین گفتگو").performClick()
        compose.onNodeWithText("مشکل فنی").performClick()
        // The list is found as the scrollable node holding the chosen category, and only its id is
        // kept, so later matches do not depend on which children are currently present.
        val formId = compose.onNode(hasScrollAction() and hasAnyDescendant(hasText("مشکل فنی"))).fetchSemanticsNode().id
        form = SemanticsMatcher("the new ticket form") { it.id == formId }
        scrollTo(hasText("عنوان"))
        // Adding the set-text action picks the field itself rather than any other node carrying
        // the same label text.
        compose.onNode(hasSetTextAction() and hasText("عنوان")).performTextInput(title)
        scrollTo(hasText("توضیحات"))
        compose.onNode(hasSetTextAction() and hasText("توضیحات")).performTextInput(description)
    }

    @Test
    fun ticketWithAttachmentIsCreatedAndAReplyAppearsInItsConversation() {
        val cache = ApplicationProvider.getApplicationContext<Context>().cacheDir
        // The file holds text, not PNG bytes; the test only needs a file URI to return as the
        // picked image.
        val image = File(cache, "screenshot.png").apply { writeText("PNG screenshot of the problem") }
        app.launch("tickets").use { scenario ->
            fillNewTicket("برنامه باز نمی‌شود", "بعد از ورود صفحه سفید می‌ماند")
            scrollTo(hasContentDescription("پیوست تصویر"))
            compose.onNodeWithContentDescription("پیوست تصویر").performClick()
            // Robolectric records the activity started for a result by the attach click; the test
            // answers that same intent with RESULT_OK and the file URI, and no picker UI runs.
            scenario.onActivity { activity ->
                val picker = shadowOf(activity).nextStartedActivityForResult
                shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
            }
            waitFor(hasText("تصویر پیوست شد"))
            scrollTo(hasText("ثبت تیکت جدید"))
            compose.onNodeWithText("ثبت تیکت جدید").performClick()
            waitFor(hasText("تیکت شما ثبت شد"))
            compose.onNodeWithText("متوجه شدم").performClick()
            // After the confirmation is dismissed, the attached image showing marks the ticket's
            // conversation as open.
            waitFor(hasContentDescription("تصویر پیوست"))

            // onNode needs exactly one match, so this screen must show a single editable field.
            compose.onNode(hasSetTextAction()).performTextInput("هنوز همین مشکل را دارم")
            compose.onNodeWithContentDescription("ارسال").performClick()
            val conversation = hasScrollAction() and hasAnyDescendant(hasText("بعد از ورود صفحه سفید می‌ماند"))
            // performScrollToNode throws until the reply node exists; runCatching turns each
            // failure into another poll within the 15 seconds.
            compose.waitUntil(15_000) {
                runCatching { compose.onNode(conversation).performScrollToNode(hasText("هنوز همین مشکل را دارم")) }.isSuccess
            }
        }
        // A fresh launch checks that the title and reply show again on opening, not only in the
        // screen that sent them.
        app.launch("tickets").use {
            waitFor(hasText("برنامه باز نمی‌شود"))
            compose.onNodeWithText("هنوز همین مشکل را دارم").assertExists()
        }
    }

    @Test
    fun ticketWithEmptyTitleIsRefusedWithTheMessage() {
        app.launch("tickets").use {
            // A title of only spaces must count as empty and be refused.
            fillNewTicket("  ", "متن")
            scrollTo(hasText("ثبت تیکت جدید"))
            compose.onNodeWithText("ثبت تیکت جدید").performClick()
            // Each poll idles Robolectric's main looper so posted work, including the toast,
            // actually runs before it is checked.
            compose.waitUntil(15_000) { shadowOf(Looper.getMainLooper()).idle(); ShadowToast.getLatestToast() != null }
            assertEquals("عنوان تیکت را وارد کنید", ShadowToast.getTextOfLatestToast())
            compose.onNodeWithText("تیکت شما ثبت شد").assertDoesNotExist()
        }
    }
}
