/*
 * Holds two fixed RowScope label lambdas, both at 13sp in IranSans, kept in a singleton object so
 * each access returns the same instance.
 */
package com.example.ui.features.exams

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

import com.example.ui.theme.iranSansFontFamily

// Shared button contents used by the exam preparation overlay.
object `ComposableSingletons$ExamPreparationOverlayKt` {
    /**
     * No color is given, so the text uses the surrounding content color, while the retry label
     * always renders white.
     */
    internal val cancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text("انصراف", fontSize = 13.sp, fontFamily = iranSansFontFamily)
    }
    internal val retryButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            "تلاش مجدد",
            color = Color.White,
            fontSize = 13.sp,
            fontFamily = iranSansFontFamily,
        )
    }
}
