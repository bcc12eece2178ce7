/*
 * Draws one ticket row in the history drawer's lazy list. The item at the given index is read as a
 * ticket and compared with the current ticket id. It is then shown as a clickable rounded surface
 * whose click passes that ticket to the callback.
 */
package com.example.ui.features.tickets

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.example.network.dto.SupportTicketDto

internal class SupportHistoryDrawerItemContent(private val items: List<Any?>, private val currentTicketId: String?, private val onTicketClick: (SupportTicketDto) -> Unit) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The cast throws if the item at this index is not a SupportTicketDto.
        val ticket = items[index] as SupportTicketDto
        // The row is selected only when the ids match, so a null currentTicketId matches no ticket
        // with a non-null id.
        val isSelected = ticket.id == currentTicketId
        // Selection sets the soft purple fill, a faint purple border and the purple text colour
        // for the card. Unselected rows are transparent, have no border and use dark text.
        Surface(
            onClick = { onTicketClick(ticket) },
            shape = RoundedCornerShape(10.dp),
            color = if (isSelected) SupportColors.SoftPurpleBg else Color.Transparent,
            modifier = Modifier.fillMaxWidth(),
            border = if (isSelected) BorderStroke(1.dp, SupportColors.PrimaryPurple.copy(alpha = 0.3f)) else null,
            content = { SupportHistoryDrawerCardContent(isSelected, ticket, if (isSelected) SupportColors.PrimaryPurple else SupportColors.TextDark) }
        )
    }
}
