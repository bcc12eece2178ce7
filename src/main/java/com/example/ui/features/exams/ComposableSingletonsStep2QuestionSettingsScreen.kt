/*
 * Holds fixed composable lambdas as fields of one object, so screen code can pass ready-made
 * button contents instead of building them inline. The first lambda is a RowScope extension, which
 * matches the content slot of a Material 3 Button, and shows bold white text. The other two each
 * build their own padded Row holding a red delete icon and label. All text uses
 * iranSansFontFamily.
 */
package com.example.ui.features.exams

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.iranSansFontFamily

/**
 * Because this is an object, each lambda is created once and shared by every caller.
 */
internal object ComposableSingletonsStep2QuestionSettingsScreenKt {
  /** Button content: "ادامه به مرحله بعد" */
  val nextStepButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = "ادامه به مرحله بعد",
        color = Color.White,
        fontSize = 13.5.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = iranSansFontFamily
    )
  }

  /** Delete button content */
  val deleteButtonContent: @Composable () -> Unit = {
    Row(
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 5.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
      // The icon and the label below share the same red colour. Its contentDescription gives
      // screen readers the same word as the visible label.
      Icon(
          imageVector = Icons.Outlined.Delete,
          contentDescription = "حذف",
          modifier = Modifier.size(14.dp),
          tint = Color(0xFFEF4444)
      )
      // The 11sp label sits beside the 14dp icon, with the Row's 4dp spacing between them.
      Text(
          text = "حذف",
          color = Color(0xFFEF4444),
          fontSize = 11.sp,
          fontWeight = FontWeight.Bold,
          fontFamily = iranSansFontFamily
      )
    }
  }

  /** Delete button content (second occurrence) */
  val deleteButtonContentSecond: @Composable () -> Unit = {
    Row(
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 5.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
      // This builds the same row as deleteButtonContent, so a style change made to one lambda is
      // not applied to the other.
      Icon(
          imageVector = Icons.Outlined.Delete,
          contentDescription = "حذف",
          modifier = Modifier.size(14.dp),
          tint = Color(0xFFEF4444)
      )
      Text(
          text = "حذف",
          color = Color(0xFFEF4444),
          fontSize = 11.sp,
          fontWeight = FontWeight.Bold,
          fontFamily = iranSansFontFamily
      )
    }
  }
}
