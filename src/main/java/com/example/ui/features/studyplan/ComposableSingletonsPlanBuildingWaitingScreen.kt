/*
 * Holds two prebuilt composable lambdas for the plan-building waiting screen as object fields, so
 * each lambda is created once and callers reuse the same instance on every recomposition. One
 * draws a back-arrow icon tinted with the theme purple. The other draws a centered explanatory
 * note in iranSansFontFamily.
 */
package com.example.ui.features.studyplan

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.features.studyplan.ai.AiWeeklyPlanTheme
import com.example.ui.theme.iranSansFontFamily

object ComposableSingletonsPlanBuildingWaitingScreenKt {
    /**
     * Padding comes before size, so the 18dp icon keeps its size and gains 10dp on each side,
     * taking up 38dp in total.
     */
    internal val backArrowIcon: @Composable () -> Unit = { Icon(
    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
    contentDescription = "بازگشت",
    tint = AiWeeklyPlanTheme.primaryPurple,
    modifier = Modifier.padding(10.dp).size(18.dp)
) }
    /**
     * A 19sp line height over 11.5sp text leaves extra spacing between the lines of this
     * multi-line note; its grey color is a fixed value, not a theme value.
     */
    internal val backgroundBuildNote: @Composable () -> Unit = { Text(
    text = "محاسبات شامل تراز ضرایب کنکور، تحلیل سطح تسلط و بهینه‌سازی پارت‌های مطالعه است. می‌توانید از این صفحه خارج شوید؛ برنامه به‌صورت خودکار در پس‌زمینه ساخته خواهد شد.",
    color = Color(0xFF64748B),
    fontSize = 11.5.sp,
    lineHeight = 19.sp,
    textAlign = TextAlign.Center,
    fontFamily = iranSansFontFamily,
    modifier = Modifier.padding(14.dp)
) }
}
