/*
 * Renders one message of a ticket chat. The item at the index is cast to a message, and its sender
 * role picks a user bubble or an assistant bubble. Both get the text, formatted time, attachment
 * URL and image-click callback.
 */
package com.example.ui.features.tickets

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.network.dto.SupportMessageDto

internal class TicketChatMessagesItemContent(private val items: List<Any?>, private val onImageClick: (String) -> Unit) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val msg = items[index] as SupportMessageDto
        // The role check ignores case, so "user" and "User" both match. Any other role falls to
        // the assistant bubble.
        if (msg.senderRole.uppercase() == "USER") {
            UserMessageBubble(
                message = msg.message,
                timestamp = msg.createdAt.formatTicketTime(),
                attachmentUrl = msg.attachmentUrl,
                onImageClick = onImageClick,
                true
            )
        } else {
            AssistantMessageBubble(
                message = msg.message,
                timestamp = msg.createdAt.formatTicketTime(),
                attachmentUrl = msg.attachmentUrl,
                onImageClick = onImageClick
            )
        }
    }
}
