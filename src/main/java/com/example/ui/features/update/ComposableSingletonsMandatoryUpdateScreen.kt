/*
 * Holds the same three button labels as the bottom sheet, with larger sizing: 14–15.sp text, and a
 * 20.dp icon with an 8.dp gap. The vals live in an object, so each label is created once and
 * shared.
 */
package com.example.ui.features.update

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared composable lambdas used by the mandatory update screen.
object `ComposableSingletons$MandatoryUpdateScreenKt` {
  /**
   * The icon has no content description, so accessibility services read only the text that
   * follows.
   */
  internal val directDownloadButtonLabel: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector=Icons.Default.Download,
        contentDescription=null,
        modifier=Modifier.size(20.dp))
    Spacer(Modifier.width(8.dp))
    Text(
        text = "دانلود مستقیم از مرورگر",
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium)
  }

  internal val myketUpdateButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "به\u200cروزرسانی از مایکت",
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium)
  }

  /**
   * At 15.sp and bold, this is the most prominent of the three labels; the others use 14.sp medium
   * weight.
   */
  internal val bazaarUpdateButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
            text = "به\u200cروزرسانی از کافه\u200cبازار",
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold)
  }
}
