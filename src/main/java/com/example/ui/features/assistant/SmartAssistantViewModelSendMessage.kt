package com.example.ui.features.assistant

import com.example.network.AiChatStreamEvent
import com.example.network.NetworkResult
import com.example.network.dto.AiAttachmentDto
import kotlinx.coroutines.flow.update

/**
 * Sends one message, creating a session first when none exists, then streams the reply. Every exit
 * clears activeIntentKey only if this send still owns it, so a newer send keeps its loading state.
 */
suspend fun SmartAssistantViewModel.sendMessageStraight(
    sendOwnerId: String?,
    sendSessionId: String?,
    sendNavigationVersion: Long,
    intentKey: String,
    textToSend: String,
    currentTime: String,
    aiMessageId: String,
    selectedBase64: String?
) {
    val imageBase64 = selectedBase64
    val ownerId = sendOwnerId
    var sessionId = sendSessionId

    // Releases the active intent if this send still owns it.
    fun releaseIntent() {
        if (activeIntentKey == intentKey) {
            activeIntentKey = null
            _uiState.update { it.copy(isLoading = false) }
        }
    }

    if (!isSameConversation(ownerId, sendSessionId, sendNavigationVersion)) {
        releaseIntent()
        return
    }
    try {
        if (sessionId == null) {
            // The new session's local title is the first 35 characters of the message.
            val title = textToSend.take(35)
            val sessionResult = repository.createSession(title)
            when (sessionResult) {
                is NetworkResult.Success -> {
                    // No session existed when this send began, so only the owner and navigation
                    // version can show whether the user moved away during createSession.
                    if (!isSameConversation(ownerId, null, sendNavigationVersion)) {
                        releaseIntent()
                        return
                    }
                    val dto = sessionResult.data
                    sessionId = dto.realId
                    // A null or blank server title falls back to the local title.
                    val sessTitle = dto.realTitle.takeIf { !it.isNullOrBlank() } ?: title
                    val newSession = ChatSession(
                        id = dto.realId,
                        title = sessTitle,
                        timestamp = currentTime
                    )
                    _uiState.update { current ->
                        current.copy(
                            chatSessions = listOf(newSession) + current.chatSessions,
                            sessionId = sessionId
                        )
                    }
                }
                is NetworkResult.Error -> {
                    prunePendingOperation(ownerId, intentKey)
                    // Ownership is read before clearing, so isLoading is reset only when this send
                    // held the intent.
                    val ownsIntent = activeIntentKey == intentKey
                    if (ownsIntent) activeIntentKey = null
                    if (isSameConversation(ownerId, null, sendNavigationVersion)) {
                        handleStreamingError(aiMessageId, sessionResult.message)
                    } else if (ownsIntent) {
                        _uiState.update { it.copy(isLoading = false) }
                    }
                    return
                }
                is NetworkResult.Exception -> {
                    prunePendingOperation(ownerId, intentKey)
                    val ownsIntent = activeIntentKey == intentKey
                    if (ownsIntent) activeIntentKey = null
                    if (isSameConversation(ownerId, null, sendNavigationVersion)) {
                        handleStreamingError(aiMessageId, sessionResult.throwable.localizedMessage)
                    } else if (ownsIntent) {
                        _uiState.update { it.copy(isLoading = false) }
                    }
                    return
                }
            }
        }
        if (!isSameConversation(ownerId, sessionId, sendNavigationVersion)) {
            releaseIntent()
            return
        }
        // Recorded before streaming starts and pruned on Finished or on a failed session create.
        recordPendingOperation(ownerId, intentKey, sessionId)
        repository.streamMessage(
            sessionId = sessionId,
            message = textToSend,
            mode = _uiState.value.selectedMode?.name,
            attachments = imageBase64?.let { listOf(AiAttachmentDto(base64 = it, type = "image")) },
            clientRequestId = intentKey
        ).collect { event ->
            when (event) {
                is AiChatStreamEvent.Message -> {
                    if (!isSameConversation(ownerId, sessionId, sendNavigationVersion)) {
                        releaseIntent()
                        // This skips only the current event; collection continues and later events
                        // are checked again.
                        return@collect
                    }
                    val partialMsg = event.message
                    val mappedMsg = partialMsg.toSmartChatMessage(
                        isUser = false
                    )
                    _uiState.update { current ->
                        val realId = partialMsg.realId?.takeIf { it.isNotBlank() } ?: aiMessageId
                        current.copy(
                            chatHistory = current.chatHistory.map {
                                if (it.id == aiMessageId) it.copy(text = mappedMsg.text, id = realId)
                                else it
                            },
                            activeStreamMessageId = realId,
                            isStreamingActive = true
                        )
                    }
                }
                is AiChatStreamEvent.Finished -> {
                    prunePendingOperation(ownerId, intentKey)
                    val isSameSession = isSameConversation(ownerId, sessionId, sendNavigationVersion)
                    val ownsIntent = activeIntentKey == intentKey
                    if (ownsIntent) activeIntentKey = null
                    if (isSameSession) {
                        handleStreamingFinished(sessionId, aiMessageId)
                    } else if (ownsIntent) {
                        _uiState.update { it.copy(isLoading = false) }
                    }
                }
                else -> Unit
            }
        }
    } catch (e: Exception) {
        handleUnknownStream(
            aiMessageId = aiMessageId, 
            currentSessionId = sessionId, 
            intentKey = intentKey,
            scopeId = ownerId,
            errorMessage = e.localizedMessage ?: "خطای ارتباط با سرور",
            sendNavigationVersion = sendNavigationVersion
        )
    }
}
