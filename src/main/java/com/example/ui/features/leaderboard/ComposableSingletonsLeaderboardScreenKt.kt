/*
 * Holds two composable lambdas for the leaderboard screen as object properties, so each is created
 * once: one empty lambda and one bold white 12sp label for a RowScope slot.
 */
package com.example.ui.features.leaderboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Shared composable lambdas of the leaderboard screen; getter names are kept for existing callers.
object `ComposableSingletons$LeaderboardScreenKt` {
    /**
     * Its body is empty, so invoking it emits no UI.
     */
    @get:JvmName("getLambda\$812908634\$app")
    val emptyContent: @Composable () -> Unit = {
    }

    /**
     * The text is fixed here rather than read from string resources, and white is set explicitly
     * rather than inherited.
     */
    @get:JvmName("getLambda\$_71098760\$app")
    val closeRankDetailsButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "\u0628\u0633\u062a\u0646 \u062c\u0632\u0626\u06cc\u0627\u062a \u0631\u062a\u0628\u0647",
            color = Color.White,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
