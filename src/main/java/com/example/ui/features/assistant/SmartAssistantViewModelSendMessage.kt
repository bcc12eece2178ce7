/*
 * Sends one user message: if there is no session it creates one, then streams the reply into a
 * SendMessageCollector. After each suspending step it rechecks isSameConversation against the
 * owner, session and navigation version, and stops early if the user has moved on. The send owns
 * activeIntentKey through intentKey, and only the owner clears it and resets isGenerating. A
 * pending operation is recorded just before streaming and pruned when session creation fails.
 * Cancellation releases the intent and is rethrown, and any other exception goes to
 * handleUnknownStream.
 */
package com.example.ui.features.assistant

import com.example.network.NetworkResult
import com.example.network.dto.AiAttachmentDto
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update

internal suspend fun SmartAssistantViewModel.sendMessageStraight(
    sendOwnerId: String,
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
            _uiState.update { it.copy(isGenerating = false) }
        }
    }

    // This check runs before any network call, so a stale send only releases its own intent and
    // changes nothing else.
    if (!isSameConversation(ownerId, sendSessionId, sendNavigationVersion)) {
        releaseIntent()
        return
    }
    try {
        if (sessionId == null) {
            // A 50-character message gives a 35-character title, and shorter text is used whole.
            val title = textToSend.take(35)
            val sessionResult = repository.createSession(title)
            when (sessionResult) {
                is NetworkResult.Success -> {
                    // The session argument is null because the conversation had no session when
                    // this send began.
                    if (!isSameConversation(ownerId, null, sendNavigationVersion)) {
                        releaseIntent()
                        return
                    }
                    val dto = sessionResult.data
                    sessionId = dto.realId
                    // The server's title is used unless it is null or blank, in which case the
                    // local title is used.
                    val sessTitle = dto.realTitle.takeIf { !it.isNullOrBlank() } ?: title
                    val newSession = ChatSession(
                        id = dto.realId,
                        title = sessTitle,
                        date = currentTime
                    )
                    // The new session goes to the front of the list and becomes the current one.
                    _uiState.update { current ->
                        current.copy(
                            chatSessions = listOf(newSession) + current.chatSessions,
                            currentSessionId = sessionId
                        )
                    }
                }
                is NetworkResult.Error -> {
                    prunePendingOperation(ownerId, intentKey)
                    // The intent is cleared only if this send still owns it. The error is shown
                    // only if the user is still on this conversation; otherwise only isGenerating
                    // is reset, and only when owned.
                    val ownsIntent = activeIntentKey == intentKey
                    if (ownsIntent) activeIntentKey = null
                    if (isSameConversation(ownerId, null, sendNavigationVersion)) {
                        handleStreamingError(aiMessageId, sessionResult.message)
                    } else if (ownsIntent) {
                        _uiState.update { it.copy(isGenerating = false) }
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
                        _uiState.update { it.copy(isGenerating = false) }
                    }
                    return
                }
            }
        }
        // This rechecks with the session id now known, because createSession suspended and
        // navigation may have changed.
        if (!isSameConversation(ownerId, sessionId, sendNavigationVersion)) {
            releaseIntent()
            return
        }
        recordPendingOperation(ownerId, intentKey, sessionId)
        // The collector reads the session through a shared ref, so it sees the id created above.
        val activeSessionId = Ref.ObjectRef<String?>().apply { element = sessionId }
        repository.streamMessage(
            chatId = sessionId ?: return,
            content = textToSend,
            mode = _uiState.value.selectedMode?.name,
            attachments = imageBase64?.let { listOf(AiAttachmentDto(url = it, type = "image")) },
            operationKey = intentKey
        ).collect(SendMessageCollector(this, ownerId, activeSessionId, sendNavigationVersion, intentKey, aiMessageId))
    } catch (e: CancellationException) {
        // This branch is placed before the generic Exception branch so cancellation is not treated
        // as a stream error, and it is rethrown so the coroutine still cancels.
        releaseIntent()
        throw e
    } catch (e: Exception) {
        handleUnknownStream(
            aiMessageId = aiMessageId,
            targetSessionId = sessionId,
            intentKey = intentKey,
            ownerId = ownerId,
            reason = e.localizedMessage ?: "خطای ارتباط با سرور",
            sendNavigationVersion = sendNavigationVersion
        )
    }
}
