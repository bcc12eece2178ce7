/*
 * Renders one row of the home list. The item at the index is cast to a ticket, which throws for
 * any other type, and shown as a conversation card whose click passes that ticket on.
 */
package com.example.ui.features.tickets

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.network.dto.SupportTicketDto

internal class SupportHomeItemContent(private val items: List<Any?>, private val onTicketClick: (SupportTicketDto) -> Unit) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val ticket = items[index] as SupportTicketDto
        SupportConversationCard(ticket) { onTicketClick(ticket) }
    }
}
