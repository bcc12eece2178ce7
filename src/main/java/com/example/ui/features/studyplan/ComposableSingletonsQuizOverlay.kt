/*
 * Keeps five fixed button-content lambdas for the quiz overlay as object fields, so each is built
 * once and shared. Each is typed as a RowScope extension, so it fits the content slot of a
 * Material3 Button, which lays its content out in a Row. The lambdas that contain an icon add a
 * 4dp spacer between the text and the arrow.
 */
package com.example.ui.features.studyplan

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object `ComposableSingletons$QuizOverlayKt` {
    internal val finalSubmitButtonLabel: @Composable RowScope.() -> Unit = { Text(
    text = "ثبت قطعی",
    fontSize = 13.sp,
    fontWeight = FontWeight.Bold
) }
    /**
     * The text comes first and the forward arrow last. The arrow is an AutoMirrored icon, so it
     * flips under a right-to-left layout direction.
     */
    internal val nextQuestionButtonContent: @Composable RowScope.() -> Unit = { Text(
    text = "سوال بعدی",
    fontSize = 13.sp,
    fontWeight = FontWeight.Bold
)
Spacer(modifier = Modifier.width(4.dp))
Icon(
    imageVector = Icons.AutoMirrored.Filled.ArrowForward,
    contentDescription = "Next",
    modifier = Modifier.size(16.dp)
) }
    /**
     * This mirrors the next-question content: the back arrow comes before the text, so the two
     * navigation buttons face opposite ways.
     */
    internal val previousQuestionButtonContent: @Composable RowScope.() -> Unit = { Icon(
    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
    contentDescription = "Previous",
    modifier = Modifier.size(16.dp)
)
Spacer(modifier = Modifier.width(4.dp))
Text(
    text = "قبلی",
    fontSize = 13.sp,
    fontWeight = FontWeight.Bold
) }
    /**
     * At 11sp, this label is smaller than the 13sp used by the navigation labels.
     */
    internal val finishExamButtonLabel: @Composable RowScope.() -> Unit = { Text(
    text = "پایان آزمون",
    fontSize = 11.sp,
    fontWeight = FontWeight.Bold
) }
    /**
     * At 15sp, this is the largest label of the five.
     */
    internal val viewGoldenPlanButtonLabel: @Composable RowScope.() -> Unit = { Text(
    text = "مشاهده برنامه طلایی من ✨",
    fontSize = 15.sp,
    fontWeight = FontWeight.Bold
) }
}
