/*
 * Draws one chat row: it picks the message at the index and shows a user bubble or an AI bubble,
 * reads generation state from the shared UI state, and sends retry and suggestion taps to the view
 * model.
 */
package com.example.ui.features.assistant

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class ChatItemContent(
    private val items: List<Any?>,
    private val viewModel: SmartAssistantViewModel,
    private val uiState: State<SmartAssistantUiState>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Every entry in items must be a SmartChatMessage, or this cast throws.
        val item = items[index] as SmartChatMessage
        // Matching is by id, and an empty message list gives null, so no row is then latest.
        val isLatest = item.id == uiState.value.messages.lastOrNull()?.id
        if (item.isUser) {
            MinichatUserMessageBubble(
                normalizedText = item.text,
                timestamp = item.timestamp,
                imageUri = item.imageUrl
            )
        } else {
            MinichatAiMessageBubble(
                normalizedText = item.text,
                timestamp = item.timestamp,
                isThinking = uiState.value.isGenerating && isLatest,
                queueStatusMessage = if (isLatest) uiState.value.queueStatusMessage else null,
                isLatest = isLatest,
                isError = item.isError,
                onRetry = { viewModel.retryLastMessage() },
                onSuggestionClick = { viewModel.sendMessage(it) }
            )
        }
    }
}
