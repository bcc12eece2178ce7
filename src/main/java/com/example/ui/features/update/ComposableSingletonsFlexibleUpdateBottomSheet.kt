/*
 * Holds the drag handle and button labels as composable lambdas stored once in an object, so every
 * use shares the same instances. Each label runs in a RowScope, which lets a caller pass it as
 * button content; the direct download label places an icon, a spacer and text side by side in that
 * row.
 */
package com.example.ui.features.update

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared composable lambdas used by the flexible update bottom sheet.
object `ComposableSingletons$FlexibleUpdateBottomSheetKt` {
  /**
   * The opt-in is required because this BottomSheetDefaults API is marked experimental in
   * Material3.
   */
  @OptIn(ExperimentalMaterial3Api::class)
  internal val dragHandle: @Composable () -> Unit = {
    BottomSheetDefaults.DragHandle()
  }

  internal val bazaarUpdateButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "به\u200cروزرسانی از کافه\u200cبازار",
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold)
  }

  internal val myketUpdateButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
            text = "به\u200cروزرسانی از مایکت",
            fontSize = 13.sp)
  }

  /**
   * A null content description means accessibility services skip the icon and read only the text.
   * The 6.dp spacer separates the 18.dp icon from the text.
   */
  internal val directDownloadButtonLabel: @Composable RowScope.() -> Unit = {
    Icon(
            imageVector=Icons.Default.Download,
            contentDescription=null,
            modifier=Modifier.size(18.dp))
    Spacer(Modifier.width(6.dp))
    Text(
            text = "دانلود مستقیم از مرورگر",
            fontSize = 13.sp)
  }
}
