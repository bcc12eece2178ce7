/*
 * Keeps one placeholder lambda for the exam title input, showing light grey 12sp text in
 * iranSansFontFamily. It is created once inside an object and shared by any caller.
 */
package com.example.ui.features.exams

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.example.ui.theme.iranSansFontFamily

internal object ComposableSingletonsStep3ExamSummaryScreenKt {
  /** Placeholder text for the exam title field */
  val examTitlePlaceholder: @Composable () -> Unit = {
    Text(
        text = "عنوان آزمون را وارد کنید...",
        color = Color(0xFF94A3B8),
        fontSize = 12.sp,
        fontFamily = iranSansFontFamily
    )
  }
}
