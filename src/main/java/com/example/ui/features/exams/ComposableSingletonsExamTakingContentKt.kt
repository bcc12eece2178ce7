/*
 * Holds shared composable lambdas that draw fixed Persian-text labels, two for buttons and one
 * badge. Each is an internal var of a stateless object, so every caller in the module gets the
 * same lambda until code in the module assigns a new one.
 */
package com.example.ui.features.exams

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object ComposableSingletonsExamTakingContentKt {
    /**
     * Its RowScope receiver lets it be passed directly as a Row-based content slot. The white text
     * shows only on a coloured container supplied by the caller.
     */
    internal var confirmExitButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text(
            text = "خروج قطعی",
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Unlike the two button labels, it takes no receiver. Its own padding of 8dp horizontal and
     * 4dp vertical sets the badge's inner spacing, and the FF prefix makes the green fully opaque.
     */
    internal var descriptiveBadge: @Composable (() -> Unit) = {
        Text(
            text = "متنی",
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            color = Color(0xFF4CAF50),
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
        )
    }

    /**
     * Same shape as confirmExitButtonLabel, but one sp larger (14 versus 13).
     */
    internal var confirmFinishButtonLabel: @Composable (RowScope.() -> Unit) = {
        Text(
            text = "تایید و ثبت نهایی",
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
