/*
 * Holds fixed composable lambdas for the main assistant screen: a close icon for removing an
 * attached image, the new-chat button's content, and a delete icon. newChatButtonContent is a
 * RowScope extension, so it fits Row-based content slots such as a Material button's. The other
 * two take no receiver.
 */
package com.example.ui.features.assistant

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R

object `ComposableSingletons$SmartAssistantScreenKt` {
    /**
     * 16 dp gray close glyph with no click handler; removal has to be wired by whatever encloses
     * it.
     */
    internal val removeImageIcon: @Composable () -> Unit = {
        Icon(
        Icons.Default.Close,
        "حذف تصویر",
        Modifier.size(16.dp),
        tint = Color(0xFF94A3B8)
      )
    }

    /**
     * The icon has a null description because the adjacent text labels the button. The layout is a
     * 20 dp icon, an 8 dp gap, then bold 15 sp text from a resource. Neither element sets a color,
     * so both take the surrounding content color.
     */
    internal val newChatButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
        Icons.Default.Add,
        null,
        Modifier.size(20.dp)
      )
        Spacer(Modifier.width(8.dp))
        Text(
        text = stringResource(id = R.string.assistant_drawer_new_chat),
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold
      )
    }

    /**
     * The description is a literal string, not a resource. The red tint is fixed here rather than
     * taken from the theme.
     */
    internal val deleteIcon: @Composable () -> Unit = {
        Icon(
                Icons.Outlined.Delete,
                "Delete",
                Modifier.size(18.dp),
                tint = Color(0xFFEF4444)
            )
    }
}
