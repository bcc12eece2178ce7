/*
 * Holds the next-step button label for the planning mode step as a single composable lambda,
 * created once so every caller shares that instance.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.ui.theme.iranSansFontFamily

internal object ComposableSingletonsPlanningModeStep {
  val nextStepButtonLabel: @Composable RowScope.() -> Unit =
      @Composable {
        // The label is a hard-coded literal, so unlike resource-based labels it stays the same in
        // every locale.
        Text(
            text = "مرحله بعد",
            color = Color.White,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily,
        )
      }
}
