package com.example.ui.features.assistant

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.network.NetworkResult
import com.example.network.dto.OperationStatusDto
import java.net.UnknownHostException
import java.util.UUID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Holds the chat UI state for one user. Each send captures the owner, session and navigation
 * version so results that arrive after the user moves elsewhere are kept out of the visible
 * conversation.
 */
class SmartAssistantViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(SmartAssistantUiState())
    private var navigationVersion = 0L

    private var activeIntentKey: String? = null
    private var lastUserPrompt: String? = null
    private var lastUserImageUri: String? = null
    private var lastUserImageBase64: String? = null

    /**
     * Runs one streamed send to its end. A commit needs no follow-up, an error with an operation
     * status triggers polling, and any other ending is shown as a failure.
     */
    private suspend fun sendMessageRequest(
        ownerId: String,
        targetSessionId: String?,
        vm: SmartAssistantViewModel,
        sendNavigationVersion: Long,
        intentKey: String,
        prompt: String,
        timestamp: String,
        aiMessageId: String,
        imageB64: String?
    ) {
        try {
            val request = SendMessageRequest(text = prompt, sessionId = targetSessionId, image = imageB64, intentKey = intentKey)
            var committed = false
            var operationStatusOverride: OperationStatusDto? = null

            aiSmartChatRepository.sendMessageStream(request).collect { result ->
                if (!vm.isSameConversation(ownerId, targetSessionId, sendNavigationVersion)) return@collect
                when (result) {
                    is AiResultChunk.Text -> {
                        vm._uiState.update { st ->
                            st.copy(messages = st.messages.map {
                                if (it.id == aiMessageId) it.copy(
                                    text = it.text + result.text,
                                    isError = false
                                ) else it
                            })
                        }
                    }
                    is AiResultChunk.ActiveSubscriptionUpdate -> {
                        vm.getEffectiveSubscriptionRepository()?.updateActiveSubscription(result.activeSubscription)
                    }
                    is AiResultChunk.Cancelled -> {
                        vm._uiState.update { st -> st.copy(messages = st.messages.filterNot { it.id == aiMessageId }, isGenerating = false, streamingText = "", attachedFileName = null, selectedImageUri = null, selectedImageBase64 = null, isImagePreviewVisible = false, imagePreviewUri = null, error = null) }
                    }
                    is AiResultChunk.OperationCommitted -> {
                        // Set before any other commit handling so the post-stream checks never
                        // treat a committed send as unresolved.
                        committed = true
                        vm.prunePendingOperation(ownerId, result.intentKey)
                        // A later send overwrites activeIntentKey, so retry data is cleared only
                        // when this commit belongs to the most recent send.
                        val isActiveInFlight = vm.activeIntentKey == result.intentKey
                        if (isActiveInFlight) {
                            vm.activeIntentKey = null
                            vm.lastUserPrompt = null
                            vm.lastUserImageUri = null
                            vm.lastUserImageBase64 = null
                        }
                        // A null from loadSession counts as not active, and the branch below only
                        // adjusts the session list.
                        val conversationActive = vm.isSameConversation(ownerId, targetSessionId, sendNavigationVersion) && vm.loadSession(result.sessionId) != null
                        if (conversationActive) {
                            vm._uiState.update { st -> st.copy(isGenerating = false, streamingText = "", attachedFileName = null, selectedImageUri = null, selectedImageBase64 = null, isImagePreviewVisible = false, imagePreviewUri = null, error = null) }
                            vm.loadSession(result.sessionId)
                        } else {
                            vm._uiState.update { st ->
                                val isSameScope = vm.isSameConversation(ownerId, targetSessionId, sendNavigationVersion)
                                val isAnotherConvo = result.sessionId != targetSessionId && isSameScope
                                val updatedSessions = if (isAnotherConvo) {
                                    (if (st.sessions.any { it.id == result.sessionId }) {
                                        st.sessions.map { it.copy(isActive = false) }
                                    } else {
                                        // A committed session not yet listed is added at the top
                                        // with a placeholder title. Every other session is marked
                                        // inactive, then the committed one is marked active.
                                        listOf(SessionDisplayItem(id = result.sessionId, title = "گفتگوی جدید", lastMessage = "", isActive = false)) + st.sessions.map { it.copy(isActive = false) }
                                    }).map { if (it.id == result.sessionId) it.copy(isActive = true) else it }
                                } else {
                                    st.sessions
                                }
                                // A stale commit must not clear isGenerating for a newer in-flight
                                // send, so state is only changed when the list changed or this
                                // intent is still active.
                                if (isAnotherConvo || vm.activeIntentKey == result.intentKey) {
                                    st.copy(sessions = updatedSessions, isGenerating = false, streamingText = "")
                                } else {
                                    st
                                }
                            }
                            if (vm.activeIntentKey == result.intentKey) {
                                vm._uiState.update { it.copy(streamingText = "") }
                            }
                        }
                        // The subscription refresh runs whether or not the conversation is still
                        // on screen.
                        vm.getEffectiveSubscriptionRepository()?.refreshSubscriptionFromPayload(result.subscriptionPayload)
                    }
                    is AiResultChunk.Error -> {
                        // A non-null override means the server outcome is unknown. It sends the
                        // request to status polling after the stream ends instead of the plain
                        // failure path.
                        operationStatusOverride = result.operationStatusOverride
                        if (vm.isSameConversation(ownerId, targetSessionId, sendNavigationVersion)) {
                            vm.handleStreamingError(aiMessageId, result.message)
                        } else {
                            vm._uiState.update { st -> st.copy(isGenerating = false, streamingText = "") }
                        }
                    }
                }
            }

            // The stream finished with no commit and no status hint, so the send is reported as
            // failed.
            if (!committed && operationStatusOverride == null) {
                if (vm.isSameConversation(ownerId, targetSessionId, sendNavigationVersion)) {
                    vm.handleStreamingError(aiMessageId, null)
                } else {
                    // Stream ended in another conversation: still release the UI lock for the originating request
                    vm._uiState.update { st ->
                        if (vm.activeIntentKey == intentKey) {
                            st.copy(isGenerating = false, streamingText = "")
                        } else {
                            st
                        }
                    }
                }
            } else if (!committed && operationStatusOverride != null) {
                vm.handleUnknownStream(aiMessageId, targetSessionId, intentKey, ownerId, operationStatusOverride?.status, sendNavigationVersion)
            }
        } catch (e: UnknownHostException) {
            if (vm.isSameConversation(ownerId, targetSessionId, sendNavigationVersion)) {
                vm.handleStreamingError(aiMessageId, "عدم اتصال به اینترنت")
            } else {
                if (vm.activeIntentKey == intentKey) {
                    vm._uiState.update { it.copy(isGenerating = false) }
                }
            }
        } catch (e: CancellationException) {
            if (vm.isSameConversation(ownerId, targetSessionId, sendNavigationVersion)) {
                vm.handleStreamingError(aiMessageId, "قطع شد")
            } else {
                if (vm.activeIntentKey == intentKey) {
                    vm._uiState.update { it.copy(isGenerating = false) }
                }
            }
        } catch (e: Exception) {
            if (vm.isSameConversation(ownerId, targetSessionId, sendNavigationVersion)) {
                vm.handleStreamingError(aiMessageId, e.message)
            } else {
                if (vm.activeIntentKey == intentKey) {
                    vm._uiState.update { it.copy(isGenerating = false) }
                }
            }
        }
    }

    /**
     * sendMessage — sends a new message, or retries the last one.
     *
     * A retry re-sends the last stored image and replaces a trailing error message.
     */
    fun sendMessage(prompt: String? = null, isRetry: Boolean = false) {
        val ownerId = getEffectiveTokenManager()?.getUserId()?.trim().orEmpty()
        val targetSessionId = _uiState.value.currentSessionId
        // This snapshot is compared on every result. Navigating changes the live value, which
        // makes later results for this send stale.
        val sendNavigationVersion = navigationVersion
        // For retry, use stored image data; for new messages, use current state
        val imageBase64ToSend: String? = if (isRetry) lastUserImageBase64 else _uiState.value.selectedImageBase64
        val imageUriToSend: String? = if (isRetry) lastUserImageUri else _uiState.value.selectedImageUri
        var textToSend = prompt ?: _uiState.value.inputText

        // If there's an image but no text, use a default prompt asking to review the image
        if (textToSend.isBlank() && imageBase64ToSend != null) {
            textToSend = "لطفاً این تصویر را بررسی و تحلیل کن."
        }

        // Only one send may be in flight. A blank prompt with no image does nothing.
        if (textToSend.isBlank() || _uiState.value.isGenerating) return

        if (ownerId.isBlank()) {
            _uiState.update {
                it.copy(
                    error = "حساب کاربری مشخص نیست؛ دوباره وارد شوید."
                )
            }
            return
        }
        // Every send gets a fresh intent key and remembers its prompt and image
        val intentKey = UUID.randomUUID().toString().also {
            this.activeIntentKey = it
            this.lastUserPrompt = textToSend
            this.lastUserImageUri = imageUriToSend
            this.lastUserImageBase64 = imageBase64ToSend
        }

        val currentTime = getCurrentTimeFormatted()
        // Add user message immediately for new messages; show thinking for retries
        if (!isRetry) {
            val msg = SmartChatMessage(
                text = textToSend,
                isUser = true,
                timestamp = currentTime,
                imageUri = imageUriToSend
            )
            val aiMessage = SmartChatMessage(
                id = UUID.randomUUID().toString(),
                text = "",
                isUser = false,
                timestamp = currentTime
            )
            _uiState.update {
                it.copy(
                    messages = it.messages + msg + aiMessage,
                    inputText = "",
                    isGenerating = true,
                    attachedFileName = null,
                    error = null,
                    selectedImageUri = null,
                    selectedImageBase64 = null
                )
            }

            viewModelScope.launch {
                sendMessageRequest(
                    ownerId = ownerId,
                    targetSessionId = targetSessionId,
                    vm = this@SmartAssistantViewModel,
                    sendNavigationVersion = sendNavigationVersion,
                    intentKey = intentKey,
                    prompt = textToSend,
                    timestamp = currentTime,
                    aiMessageId = aiMessage.id,
                    imageB64 = imageBase64ToSend
                )
            }
        } else {
            val aiMessage = SmartChatMessage(
                id = UUID.randomUUID().toString(),
                text = "",
                isUser = false,
                timestamp = currentTime
            )
            _uiState.update {
                // A retry keeps the original user message. It drops only a trailing error bubble
                // before adding a fresh placeholder.
                val active = it.messages.lastOrNull()?.isError == true
                val base = if (active) it.messages.dropLast(1) else it.messages
                it.copy(
                    messages = base + aiMessage,
                    inputText = "",
                    isGenerating = true,
                    attachedFileName = null,
                    error = null,
                    selectedImageUri = null,
                    selectedImageBase64 = null
                )
            }

            viewModelScope.launch {
                sendMessageRequest(
                    ownerId = ownerId,
                    targetSessionId = targetSessionId,
                    vm = this@SmartAssistantViewModel,
                    sendNavigationVersion = sendNavigationVersion,
                    intentKey = intentKey,
                    prompt = textToSend,
                    timestamp = currentTime,
                    aiMessageId = aiMessage.id,
                    imageB64 = imageBase64ToSend
                )
            }
        }
    }

    /**
     * Polls the backend for the final status of an unresolved stream
     * using up to 3 attempts with 2-second delays.
     */
    private suspend fun handleUnknownStream(
        aiMessageId: String,
        targetSessionId: String?,
        intentKey: String,
        ownerId: String,
        reason: String?,
        sendNavigationVersion: Long
    ) {
        var resolved = false
        // Without a session id no polling happens, and the send goes straight to the unresolved
        // path.
        if (targetSessionId != null) {
            // Three attempts with a 2 s pause before the second and third: at most 4 s of delay in
            // total.
            for (attempt in 0 until 3) {
                if (attempt > 0) delay(2000L)
                // If the signed-in user changed, this returns before the unresolved fallback, so
                // nothing is updated for the old owner.
                if (getEffectiveTokenManager()?.getUserId()?.trim() != ownerId) return
                // No repository breaks the loop and leaves the send unresolved.
                val statusResult = getEffectiveSubscriptionRepository()?.let { repo ->
                    repo.getOperationStatus("AI_CHAT", intentKey)
                } ?: break

                if (statusResult is NetworkResult.Success) {
                    if (getEffectiveTokenManager()?.getUserId()?.trim() != ownerId) return
                    val status = statusResult.data
                    when {
                        status.status.equals("COMMITTED", ignoreCase = true) -> {
                            prunePendingOperation(ownerId, intentKey)
                            val isActiveInFlight = activeIntentKey == intentKey
                            if (isActiveInFlight) {
                                activeIntentKey = null
                                lastUserPrompt = null
                                lastUserImageUri = null
                                lastUserImageBase64 = null
                            }
                            if (isSameConversation(ownerId, targetSessionId, sendNavigationVersion)) {
                                _uiState.update { st -> st.copy(isGenerating = false) }
                                // Reload session to show the committed AI response
                                loadSession(targetSessionId)
                            } else if (isActiveInFlight) {
                                _uiState.update { it.copy(isGenerating = false) }
                            }
                            // Refresh subscription
                            getEffectiveSubscriptionRepository()?.getMySubscription(forceRefresh = true)
                            resolved = true
                            break
                        }
                        status.status.equals("RELEASED", ignoreCase = true) -> {
                            prunePendingOperation(ownerId, intentKey)
                            val isActiveInFlight = activeIntentKey == intentKey
                            if (isActiveInFlight) {
                                activeIntentKey = null
                                lastUserPrompt = null
                                lastUserImageUri = null
                                lastUserImageBase64 = null
                            }
                            if (isSameConversation(ownerId, targetSessionId, sendNavigationVersion)) {
                                handleStreamingError(aiMessageId, "پاسخ دریافت نشد")
                            } else if (isActiveInFlight) {
                                _uiState.update { it.copy(isGenerating = false) }
                            }
                            getEffectiveSubscriptionRepository()?.getMySubscription(forceRefresh = true)
                            resolved = true
                            break
                        }
                        // The when has no else, so any status other than COMMITTED or RELEASED
                        // also keeps the loop going until attempts run out.
                        status.status.equals("RESERVED", ignoreCase = true) -> {
                            // Reservation still pending — continue polling
                        }
                    }
                } else {
                    // Poll failed — stop polling and unlock UI below
                    break
                }
            }
        }
        // Covers all attempts running out, a failed poll, a missing repository and a missing
        // session id.
        if (!resolved) {
            if (isSameConversation(ownerId, targetSessionId, sendNavigationVersion)) {
                handleStreamingError(aiMessageId, "وضعیت درخواست هنوز مشخص نیست")
            } else {
                // Release local UI lock only
                if (activeIntentKey == intentKey) {
                    _uiState.update { it.copy(isGenerating = false) }
                }
            }
        }
    }

    /** Shared stream error handler — marks the AI message as failed and unlocks the UI. */
    private fun handleStreamingError(aiMessageId: String, errorText: String?) {
        // Partial text is kept. The error text or default message fills the bubble only when
        // nothing was streamed.
        Log.e("SmartAssistant", "handleStreamingError for msg ${aiMessageId}: $errorText")
        _uiState.update { st ->
            val updatedMessages = st.messages.map { msg ->
                if (msg.id == aiMessageId) {
                    msg.copy(
                        isError = true,
                        text = if (msg.text.isNotBlank()) msg.text else (errorText ?: "خطا در دریافت پاسخ از هوش مصنوعی.")
                    )
                } else msg
            }
            // A null errorText also clears any earlier error banner.
            st.copy(
                messages = updatedMessages,
                isGenerating = false,
                error = errorText
            )
        }
    }

}
