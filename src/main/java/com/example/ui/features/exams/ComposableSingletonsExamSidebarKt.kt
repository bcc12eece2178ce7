/*
 * Provides the next and previous button labels for the exam sidebar as stored composable lambdas,
 * returned by getters so each call yields the same instance.
 */
package com.example.ui.features.exams

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal object `ComposableSingletons$ExamSidebarKt` {
  private val nextButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "بعدی", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
  }

  /**
   * Unlike the next label, this one sets no color, so the Text takes its color from the
   * LocalContentColor of the enclosing button.
   */
  private val previousButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "قبلی", fontSize = 11.sp, fontWeight =
        FontWeight.Bold)
  }

  fun getPreviousButtonLabel(): @Composable RowScope.() -> Unit = previousButtonLabel

  fun getNextButtonLabel(): @Composable RowScope.() -> Unit = nextButtonLabel
}
