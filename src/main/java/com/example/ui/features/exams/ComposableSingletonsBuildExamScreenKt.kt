/*
 * Holds fixed composable lambdas for button labels, field labels and supporting text, each a
 * single Text in IranSansFontFamily. As vals on an object, each lambda is created once and every
 * caller gets the same instance. None reads state or parameters, so each one always renders the
 * same text.
 */
package com.example.ui.features.exams

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.ui.theme.IranSansFontFamily

object `ComposableSingletons$BuildExamScreenKt` {
    /**
     * The RowScope receiver lets this be passed as content wherever a RowScope lambda is expected,
     * such as a button's content slot.
     */
    internal val gotItButtonLabel: @Composable RowScope.() -> Unit = {
                Text(
                    text = "متوجه شدم",
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    fontFamily = IranSansFontFamily, )
        }
    /**
     * The plain () -> Unit type, with no scope receiver, lets this and the two lambdas below be
     * passed to slots that take no receiver.
     */
    internal val examNameFieldLabel: @Composable () -> Unit = {
                Text(
                    text = "نام آزمون (اختیاری)",
                    fontFamily = IranSansFontFamily )
        }
    internal val examNameSupportingText: @Composable () -> Unit = {
                Text(
                    text = "مثلاً آزمون جامع فصل ۱ و ۲",
                    fontFamily = IranSansFontFamily )
        }
    internal val examDurationFieldLabel: @Composable () -> Unit = {
                Text(
                    text = "مدت زمان آزمون (دقیقه)",
                    fontFamily = IranSansFontFamily )
        }
    internal val startExamButtonLabel: @Composable RowScope.() -> Unit = {
                Text(
                    text = "شروع آزمون",
                    color = Color.White,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = IranSansFontFamily, )
        }
    /**
     * Unlike the other button labels it uses a fixed ARGB color instead of white, and 13.sp
     * instead of the start label's 15.sp.
     */
    internal val previousStepButtonLabel: @Composable RowScope.() -> Unit = {
                Text(
                    text = "مرحله قبل",
                    color = Color(0xFF6366F1),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = IranSansFontFamily, )
        }
}
