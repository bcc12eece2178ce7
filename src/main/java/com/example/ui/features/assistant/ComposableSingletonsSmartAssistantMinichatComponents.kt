/*
 * Holds fixed composable lambdas for the mini-chat actions: small copy icons and two chips, retry
 * and copy, that pair an icon with a label. Each chip reads one string resource for both the
 * icon's content description and the visible label, so the two always match across translations.
 * The chips set only padding and spacing, with no click handling, background or shape; those come
 * from whatever wraps them.
 */
package com.example.ui.features.assistant

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.theme.iranSansFontFamily

object `ComposableSingletons$SmartAssistantMinichatComponentsKt` {
    /**
     * At 11 dp this is the smallest copy icon in these files. Its description is a literal string
     * rather than a resource.
     */
    internal val copyTextIcon: @Composable () -> Unit = {
        Icon(
        Icons.Outlined.ContentCopy,
        "کپی متن",
        Modifier.size(11.dp),
        tint = Color(0xFF94A3B8)
      )
    }

    /**
     * The icon and text share one tint, so the chip reads as a single colored unit. The label sits
     * 4 dp from the icon.
     */
    internal val retryChip: @Composable () -> Unit = {
        Row(
          modifier = Modifier
            .padding(horizontal = 8.dp, vertical = 4.dp),
          
          verticalAlignment = Alignment.CenterVertically,
          horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
          // The positional arguments are icon, content description and modifier, with tint passed
          // by name.
          Icon(
              Icons.Outlined.Refresh,
              stringResource(id =  R.string.chat_action_retry),
              Modifier.size(13.dp),
              tint = Color(0xFFDC2626)
          )
          // 10 sp medium-weight text in iranSansFontFamily. The 13 dp icon stays slightly taller
          // than this text.
          Text(
            text = stringResource(id =  R.string.chat_action_retry),
            fontSize = 10.sp,
            fontWeight = FontWeight.Medium,
            color = Color(0xFFDC2626)
            ,
            fontFamily = iranSansFontFamily
          )
        }
    }

    /**
     * Same padding, spacing and sizes as retryChip, differing only in glyph, string resource and a
     * gray tint. Keep the two in step if they should look alike.
     */
    internal val copyChip: @Composable () -> Unit = {
        Row(
          modifier = Modifier
            .padding(horizontal = 8.dp, vertical = 4.dp),
          
          verticalAlignment = Alignment.CenterVertically,
          horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
          // The description comes from the same resource as the label below.
          Icon(
              Icons.Outlined.ContentCopy,
              stringResource(id =  R.string.chat_action_copy),
              Modifier.size(13.dp),
              tint = Color(0xFF64748B)
          )
          Text(
            text = stringResource(id =  R.string.chat_action_copy),
            fontSize = 10.sp,
            fontWeight = FontWeight.Medium,
            color = Color(0xFF64748B)
            ,
            fontFamily = iranSansFontFamily
          )
        }
    }

    /**
     * Distinct from copyAnswerIcon in the SmartAssistantComponents object: same glyph and
     * description, but 12 dp instead of 14 dp. The names don't clash because each lives in its own
     * object.
     */
    internal val copyAnswerIcon: @Composable () -> Unit = {
        Icon(
        Icons.Outlined.ContentCopy,
        "کپی پاسخ",
        Modifier.size(12.dp),
        tint = Color(0xFF94A3B8)
      )
    }
}
