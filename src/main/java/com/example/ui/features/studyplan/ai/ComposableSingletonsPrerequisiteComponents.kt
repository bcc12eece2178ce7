/*
 * Holds the fixed parts of a hard-reject dialog as parameterless composable lambdas, each created
 * once in an object and reused by callers. The dialog has an icon, a title, a message and two
 * button labels, all taken from string resources at composition time. The object sets no order of
 * use and holds no state.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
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

internal object ComposableSingletonsPrerequisiteComponents {
  /**
   * The RowScope receiver lets this label drop into a row-scoped content slot. It is drawn bold in
   * white, which sets it apart from the plainer cancel label below.
   */
  val hardRejectConfirmButtonLabel: @Composable RowScope.() -> Unit =
      @Composable {
        Text(
            text = stringResource(id = R.string.wizard_hard_reject_dialog_confirm),
            color = Color.White,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily,
        )
      }
  val hardRejectCancelButtonLabel: @Composable RowScope.() -> Unit =
      @Composable {
        Text(
            text = stringResource(id = R.string.wizard_hard_reject_dialog_cancel),
            color = Color(0xFF64748B),
            fontSize = 12.sp,
            fontFamily = iranSansFontFamily,
        )
      }
  /**
   * The null content description makes accessibility services skip this icon. It is drawn at 32dp
   * with a fixed ARGB tint.
   */
  val hardRejectWarningIcon: @Composable () -> Unit =
      @Composable {
        Icon(
            imageVector = Icons.Filled.Warning,
            contentDescription = null,
            modifier = Modifier.size(32.dp),
            tint = Color(0xFFEAB308),
        )
      }
  val hardRejectTitle: @Composable () -> Unit =
      @Composable {
        Text(
            text = stringResource(id = R.string.wizard_hard_reject_dialog_title),
            color = Color(0xFF1E1B4B),
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily,
        )
      }
  /**
   * The 18sp line height at a 12sp font size spaces out lines when the message wraps.
   */
  val hardRejectMessage: @Composable () -> Unit =
      @Composable {
        Text(
            text = stringResource(id = R.string.wizard_hard_reject_dialog_message),
            color = Color(0xFF475569),
            fontSize = 12.sp,
            lineHeight = 18.sp,
            fontFamily = iranSansFontFamily,
        )
      }
}
