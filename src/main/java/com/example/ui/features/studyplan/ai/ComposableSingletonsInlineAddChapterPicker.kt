/*
 * Holds fixed pieces of the inline chapter picker as composable lambdas that are created once
 * inside an object, so callers reuse the same instance instead of building a new lambda on each
 * recomposition. None of them take parameters or share state. Text from string resources is looked
 * up each time a lambda is composed.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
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
import com.example.ui.theme.iranSansFontFamily

internal object ComposableSingletonsInlineAddChapterPicker {
  val closeIcon: @Composable () -> Unit =
      @Composable {
        // The icon is 16dp with a fixed ARGB tint instead of a theme color. Its description reuses
        // the cancel-action string, so accessibility services announce it the same way as the
        // cancel button.
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = stringResource(R.string.smart_planning_cancel_action),
            modifier = Modifier.size(16.dp),
            tint = Color(0xFF94A3B8),
        )
      }
  val noTopicsFoundMessage: @Composable () -> Unit =
      @Composable {
        // Unlike the other labels here, this message is a hard-coded literal and not a string
        // resource, so it does not follow the device locale.
        Text(
            text = "مبحثی برای این درس در پایگاه داده یافت نشد.",
            modifier = Modifier.padding(10.dp),
            color = Color(0xFFB91C1C),
            fontSize = 11.5.sp,
            fontFamily = iranSansFontFamily,
        )
      }
  /**
   * The RowScope receiver lets this label fit a row-scoped content slot. It shares its string with
   * the close icon's description.
   */
  val cancelButtonLabel: @Composable RowScope.() -> Unit =
      @Composable {
        Text(
            text = stringResource(R.string.smart_planning_cancel_action),
            color = Color(0xFF64748B),
            fontSize = 11.5.sp,
            fontFamily = iranSansFontFamily,
        )
      }
  /**
   * This is the only bold label in the picker, and it is drawn in white.
   */
  val saveChapterButtonLabel: @Composable RowScope.() -> Unit =
      @Composable {
        Text(
            text = stringResource(R.string.smart_planning_save_chapter_inline),
            color = Color.White,
            fontSize = 11.5.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily,
        )
      }
}
