package com.example.tickets

import android.app.Application
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.example.network.ApiClient
import com.example.ui.features.tickets.TicketsViewModel
import java.io.File
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendStub

/**
 * Support tickets against the backend stand-in: a new ticket with an image, a reply in its
 * conversation, and a ticket without a title.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TicketsTest {
    private lateinit var stub: BackendStub
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun signIn() {
        stub = BackendStub().start()
        System.setProperty("shetab.api.base.url", stub.baseUrl)
        ApiClient.init(app)
        val user = stub.state.createUser("0912" + (1_000_000..9_999_999).random())
        ApiClient.tokenManager!!.saveSession(stub.state.openSession(user), null, null, null)
        ApiClient.tokenManager!!.saveUserData(user.id, user.phone, "STUDENT", null)
    }

    @After
    fun stop() = stub.stop()

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun ticketWithAttachmentIsCreatedAndAReplyAppearsInItsConversation() {
        val image = File(app.cacheDir, "screenshot.png").apply { writeText("PNG screenshot of the problem") }
        val tickets = TicketsViewModel(app)
        waitUntil { !tickets.uiState.value.isLoading }
        tickets.createTicket("برنامه باز نمی‌شود", "TECHNICAL", "بعد از ورود صفحه سفید می‌ماند", Uri.fromFile(image), app) {}
        waitUntil { tickets.uiState.value.showSuccessModal }
        val created = tickets.uiState.value.selectedTicket!!
        val attachmentUrl = created.messages!!.single().attachmentUrl!!
        val served = ApiClient.okHttpClient!!.newCall(Request.Builder().url(ApiClient.resolveMediaUrl(attachmentUrl)!!).build()).execute()
        assertArrayEquals(image.readBytes(), served.body!!.bytes())

        tickets.sendReply(created.id, "هنوز همین مشکل را دارم", null, app) {}
        waitUntil { tickets.uiState.value.selectedTicket?.messages?.size == 2 }
        assertEquals("هنوز همین مشکل را دارم", tickets.uiState.value.selectedTicket!!.messages!!.last().message)
        val reloaded = TicketsViewModel(app)
        waitUntil { reloaded.uiState.value.tickets.isNotEmpty() }
        assertEquals(2, reloaded.uiState.value.tickets.single().messages!!.size)
    }

    @Test
    fun ticketWithEmptyTitleIsRefusedWithTheMessage() {
        val tickets = TicketsViewModel(app)
        waitUntil { !tickets.uiState.value.isLoading }
        tickets.createTicket("  ", "TECHNICAL", "متن", null, app) {}
        waitUntil { ShadowToast.getLatestToast() != null }
        assertEquals("عنوان تیکت را وارد کنید", ShadowToast.getTextOfLatestToast())
        assertTrue(tickets.uiState.value.tickets.isEmpty() && !tickets.uiState.value.isSubmitting)
    }
}
