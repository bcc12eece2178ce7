/*
 * Keeps one shared composable lambda for a button label. It is typed as a RowScope extension, the
 * shape a Material3 button's content slot takes, so it can be passed there directly.
 */
package com.example.ui.features.leaderboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object `ComposableSingletons$MedalsScreenKt` {
    /**
     * Draws white, bold, 12sp literal text, and the RowScope receiver is not used.
     */
    internal val gotItButtonLabel: @Composable RowScope.() -> Unit = composableLambdaInstance(
        key = -637106297,
        tracked = false
    ) @Composable { it: RowScope ->
        Text(
            text = "متوجه شدم",
            color = Color.White,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    } as @Composable RowScope.() -> Unit
}
