/*
 * Draws one row of a lazy chat-session list for a given position. It looks up the session at that
 * position and highlights the row when its id equals currentSessionId. The row shows an icon, the
 * title and date, and a delete button. Taps on the row go through SessionClickAction and taps on
 * the button go through DeleteSessionAction; each passes the session's id to the matching callback
 * given at construction.
 */
package com.example.ui.features.assistant

import androidx.compose.foundation.clickable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.ShetabColorPalette

/**
 * The list, the selected id and both callbacks are fixed for the instance's lifetime, so a changed
 * list needs a new instance.
 */
class ChatHistoryItem(
    private val items: List<ChatSession>,
    private val currentSessionId: String,
    private val colors: ShetabColorPalette,
    private val onSessionClick: (String) -> Unit,
    private val onDeleteSession: (String) -> Unit
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // Throws IndexOutOfBoundsException unless index is in 0 until items.size, so callers must
        // pass positions of this same list.
        val session = items[index]
        // Ids are compared by equality, so a duplicate id would highlight every row that carries
        // it.
        val isSelected = session.id == currentSessionId
        // Selected rows get a fixed fill picked by colors.isDark; other rows are transparent, so
        // the container's background shows through.
        val bgColor = if (isSelected) {
            if (colors.isDark) Color(0xFF2E2055) else Color(0xFFEDE9FE)
        } else {
            Color.Transparent
        }
        val titleColor = if (isSelected) {
            if (colors.isDark) Color(0xFFA78BFA) else Color(0xFF6366F1)
        } else {
            colors.primaryText
        }
        // Uses the same selected tint as the title, so the icon and text change together.
        val iconColor = if (isSelected) {
            if (colors.isDark) Color(0xFFA78BFA) else Color(0xFF6366F1)
        } else {
            colors.secondaryText
        }
        // Keyed on the callback and the session, so a new action is built only when one of them
        // changes, and the clickable keeps the same lambda across recompositions.
        val onClick = remember(onSessionClick, session) { SessionClickAction(onSessionClick, session) }

        // The clip comes before background and clickable, so the highlight and ripple get rounded
        // corners. Padding comes last, so the padded area is still clickable.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(bgColor)
                .clickable(onClick = onClick)
                .padding(horizontal = 12.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Outlined.ChatBubbleOutline,
                contentDescription = null,
                tint = iconColor,
                modifier = Modifier.size(20.dp)
            )
            Spacer(modifier = Modifier.width(12.dp))
            // weight(1f) gives the text column the leftover width, which keeps the delete button
            // at the row's end.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = session.title,
                    color = titleColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    text = session.date,
                    color = Color(0xFF94A3B8),
                    fontSize = 11.sp
                )
            }
            // Uses the same keys as the click action.
            val onDelete = remember(onDeleteSession, session) { DeleteSessionAction(onDeleteSession, session) }
            // The button handles its own taps, so deleting does not also select the row.
            IconButton(
                onClick = onDelete,
                modifier = Modifier.size(32.dp)
            ) {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "Delete",
                    tint = Color(0xFF9A9AB8),
                    modifier = Modifier.size(16.dp)
                )
            }
        }
    }
}
