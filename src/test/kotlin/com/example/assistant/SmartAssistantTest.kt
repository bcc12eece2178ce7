package com.example.assistant

import android.app.Application
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import com.example.network.ApiClient
import com.example.ui.features.assistant.SmartAssistantScreen
import com.example.ui.features.assistant.SmartAssistantViewModel
import com.example.ui.theme.MyApplicationTheme
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendStub

/**
 * The smart assistant against the backend stand-in: a streamed reply in a new chat, the chat list
 * after a reload, deleting a chat, and the free tier's daily quota.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SmartAssistantTest {
    @get:Rule
    val compose = createComposeRule()

    private lateinit var stub: BackendStub

    @Before
    fun signIn() {
        stub = BackendStub().start()
        System.setProperty("shetab.api.base.url", stub.baseUrl)
        ApiClient.init(ApplicationProvider.getApplicationContext<Application>())
        val user = stub.state.createUser("0912" + (1_000_000..9_999_999).random())
        ApiClient.tokenManager!!.saveSession(stub.state.openSession(user), null, null, null)
        ApiClient.tokenManager!!.saveUserData(user.id, user.phone, "STUDENT", "سارا")
    }

    @After
    fun stop() = stub.stop()

    /** Waits with the main looper running, where the view model's work resumes. */
    private fun await(condition: () -> Boolean) = compose.waitUntil(15_000) {
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    private fun SmartAssistantViewModel.awaitReply() =
        await { !uiState.value.isGenerating && uiState.value.messages.lastOrNull()?.text?.isNotBlank() == true }

    @Test
    fun messageInNewChatStreamsReplyAndChatIsListedAfterReload() {
        val model = SmartAssistantViewModel()
        compose.setContent { MyApplicationTheme { SmartAssistantScreen(rememberNavController(), model) } }
        compose.onNode(hasSetTextAction()).performTextInput("قانون دوم نیوتن چیست؟")
        compose.onNodeWithContentDescription("ارسال").performClick()

        model.awaitReply()
        val reply = model.uiState.value.messages.last()
        assertTrue(!reply.isUser && !reply.isError && reply.text.contains("قانون دوم نیوتن چیست؟"))
        compose.onNodeWithText("کپی").assertExists()

        val reloaded = SmartAssistantViewModel()
        await { reloaded.uiState.value.chatSessions.isNotEmpty() }
        assertEquals("قانون دوم نیوتن چیست؟", reloaded.uiState.value.chatSessions.single().title)
        reloaded.loadSession(reloaded.uiState.value.chatSessions.single().id)
        await { reloaded.uiState.value.messages.size == 2 }
    }

    @Test
    fun deletedChatIsGone() {
        val model = SmartAssistantViewModel()
        model.sendMessage("سلام")
        model.awaitReply()
        val chatId = model.uiState.value.currentSessionId!!

        model.deleteSession(chatId)
        await { model.uiState.value.chatSessions.none { it.id == chatId } && model.uiState.value.messages.isEmpty() }
        val reloaded = SmartAssistantViewModel()
        await { !reloaded.uiState.value.isLoadingSessions }
        assertTrue(reloaded.uiState.value.chatSessions.isEmpty())
    }

    @Test
    fun replyPastTheFreeDailyQuotaFailsWithTheQuotaMessage() {
        val model = SmartAssistantViewModel()
        repeat(3) {
            model.sendMessage("پرسش ${it + 1}")
            model.awaitReply()
            assertTrue(!model.uiState.value.messages.last().isError)
        }
        model.sendMessage("پرسش چهارم")
        await { model.uiState.value.messages.last().isError }
        assertEquals("سهمیه این قابلیت به پایان رسیده است", model.uiState.value.messages.last().text)
    }
}
