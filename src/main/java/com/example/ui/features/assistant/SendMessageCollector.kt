/*
 * Applies streamed AI chat events for one sent message to the view model's UI state. Each event is
 * checked against the conversation captured at send time (owner, session reference and navigation
 * version), so a stream that outlives navigation does not write into another conversation. Chunks
 * grow the reply message named by aiMessageId, Done and Failed drop the pending operation and
 * release the active intent if it is still this one, Queued shows a status line, and Unknown is
 * handed back to the view model. activeSessionId is read at every event, so a session id assigned
 * mid-stream is seen.
 */
package com.example.ui.features.assistant

import com.example.network.AiChatStreamEvent
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class SendMessageCollector(
    private val viewModel: SmartAssistantViewModel,
    private val ownerId: String,
    private val activeSessionId: Ref.ObjectRef<String?>,
    private val sendNavigationVersion: Long,
    private val intentKey: String,
    private val aiMessageId: String
) : FlowCollector<AiChatStreamEvent> {
    override suspend fun emit(value: AiChatStreamEvent) {
        when (value) {
            is AiChatStreamEvent.Chunk -> {
                val delta = value.text
                // Only append to the reply while the same conversation is still shown.
                if (!viewModel.isSameConversation(ownerId, activeSessionId.element, sendNavigationVersion)) return
                // Only the message with the matching id grows, e.g. "Hel" plus "lo" gives "Hello";
                // if none matches, the delta is dropped but the queue status is still cleared.
                viewModel._uiState.update { state ->
                    val messages = state.messages.map { message ->
                        if (message.id == aiMessageId) message.copy(text = message.text + delta)
                        else message
                    }
                    state.copy(messages = messages, queueStatusMessage = null)
                }
            }
            is AiChatStreamEvent.Done -> {
                viewModel.prunePendingOperation(ownerId, intentKey)
                val isCurrentIntent = viewModel.activeIntentKey == intentKey
                // The last prompt and image fields are reset only when this send is still the
                // active intent, so a newer send's values survive.
                if (isCurrentIntent) { viewModel.activeIntentKey = null; viewModel.lastUserPrompt = null; viewModel.lastUserImageUri = null; viewModel.lastUserImageBase64 = null }
                // The generating flag is cleared either when this send is still the active intent,
                // even after navigating away, or when the same conversation is still shown.
                if (isCurrentIntent || viewModel.isSameConversation(ownerId, activeSessionId.element, sendNavigationVersion)) {
                    viewModel._uiState.update { it.copy(isGenerating = false, queueStatusMessage = null) }
                }
                // Each completed reply triggers a forced subscription refresh whose result is not
                // used here.
                viewModel.getEffectiveSubscriptionRepository()?.getMySubscription(forceRefresh = true)
            }
            is AiChatStreamEvent.Failed -> {
                viewModel.prunePendingOperation(ownerId, intentKey)
                val isCurrentIntent = viewModel.activeIntentKey == intentKey
                if (isCurrentIntent) viewModel.activeIntentKey = null
                if (viewModel.isSameConversation(ownerId, activeSessionId.element, sendNavigationVersion)) {
                    viewModel._uiState.update { it.copy(queueStatusMessage = null) }
                    viewModel.handleStreamingError(aiMessageId, value.messageFa)
                } else if (isCurrentIntent) {
                    viewModel._uiState.update { it.copy(isGenerating = false, queueStatusMessage = null) }
                }
            }
            is AiChatStreamEvent.Queued -> {
                if (!viewModel.isSameConversation(ownerId, activeSessionId.element, sendNavigationVersion)) return@emit
                viewModel._uiState.update { it.copy(queueStatusMessage = value.messageFa) }
            }
            is AiChatStreamEvent.Unknown -> {
                // Unlike the other branches, the status is cleared before any conversation check;
                // the session and navigation data are passed on for the view model to decide.
                viewModel._uiState.update { it.copy(queueStatusMessage = null) }
                viewModel.handleUnknownStream(aiMessageId, activeSessionId.element, intentKey, ownerId, value.reason, sendNavigationVersion)
                return
            }
        }
    }
}
