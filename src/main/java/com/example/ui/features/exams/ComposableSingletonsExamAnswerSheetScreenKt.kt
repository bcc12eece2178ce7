/*
 * Holds one shared composable lambda for a back button label, created once on the object and
 * reused by each caller.
 */
package com.example.ui.features.exams

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.example.ui.theme.IranSansFontFamily

object `ComposableSingletons$ExamAnswerSheetScreenKt` {
    /**
     * Its RowScope receiver lets it be used as button content; no fontSize is set, so the default
     * size applies.
     */
    internal val backButtonLabel: @Composable RowScope.() -> Unit = {
                Text(
                    text = "بازگشت",
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    fontFamily = IranSansFontFamily, )
        }
}
