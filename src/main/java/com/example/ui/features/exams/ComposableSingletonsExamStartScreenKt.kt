/*
 * Supplies the content of the start-assessment button as one stored composable lambda, exposed
 * through a getter so callers get the same instance each time.
 */
package com.example.ui.features.exams

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object `ComposableSingletons$ExamStartScreenKt` {
  /**
   * Icon, spacer and text are emitted straight into the caller's RowScope, so their order and the
   * 8dp gap rely on that Row's arrangement; the icon and text are both tinted white.
   */
  private val startAssessmentButtonContent: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.Default.PlayArrow, contentDescription = null, tint =
        Color.White)
    Spacer(modifier = Modifier.width(8.dp))
    Text(text = "شروع آزمون سنجش", fontSize = 16.sp, fontWeight = FontWeight.Bold, color
        = Color.White)
  }

  fun getStartAssessmentButtonContent(): @Composable RowScope.() -> Unit = startAssessmentButtonContent
}
