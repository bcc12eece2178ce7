/*
 * Provides reusable RowScope composable lambdas that render fixed Persian button labels. All four
 * are internal vars of a stateless object, so each caller shares one lambda instance until module
 * code reassigns it. Text style is set per label, so any one of them can change without touching
 * the others.
 */
package com.example.ui.features.exams

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.ui.theme.iranSansFontFamily

object ComposableSingletonsExamTakingScreenKt {
    /**
     * It uses red text where sendReportButtonLabel uses white, so it can sit on a light or
     * outlined button. Both labels share 12sp bold and iranSansFontFamily.
     */
    internal var cancelReportButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text(
            text = "انصراف",
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily,
            color = Color(0xFFE53935)
        )
    }

    internal var sendReportButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text(
            text = "ارسال گزارش",
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily,
            color = Color.White
        )
    }

    /**
     * It sets no fontSize or fontWeight, so size and weight come from LocalTextStyle at the call
     * site.
     */
    internal var retryButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text(
            text = "تلاش مجدد",
            fontFamily = iranSansFontFamily,
            color = Color.White
        )
    }

    /**
     * This is the only label here without iranSansFontFamily, so it uses the font of the current
     * text style. The string ends with an emoji.
     */
    internal var viewGoldenPlanButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text(
            text = "مشاهده برنامه طلایی من ✨",
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            color = Color.White
        )
    }
}
