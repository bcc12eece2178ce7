/*
 * Shows the item at index as a chat bubble, which is read-only while sending and routes edits to
 * the retry callback.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.AiWeeklyEditChatItem(
    items: List<Any>,
    index: Int,
    isSending: Boolean,
    onOptionSelected: (String, String, String) -> Unit,
    onRetry: () -> Unit
) {
    // Throws ClassCastException when the item at index is not a ChatMessage.
    val msg = items[index] as ChatMessage
    AiWeeklyEditChatBubble(
        message = msg,
        readOnly = isSending,
        onOptionSelected = onOptionSelected,
        onEdit = onRetry
    )
}
