/*
 * Holds one shared composable lambda that draws the small bold purple badge label in a league
 * table row. The text comes from a string resource and uses the IranSans font. The lambda is built
 * once in the object and reused on every call.
 */
package com.example.ui.features.leaderboard

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.theme.iranSansFontFamily

object ComposableSingletonsLeagueTableRowKt {
    /**
     * The fixed key gives this lambda a stable identity in composition. With tracked = false the
     * body captures no changing values, so the instance is created once and never replaced.
     */
    internal val youBadgeLabel: @Composable () -> Unit = composableLambdaInstance(
        key = 1034139888,
        tracked = false
    ) @Composable { ->
        Text(
            text = stringResource(R.string.league_you_badge),
            modifier = Modifier.padding(horizontal = 7.dp, vertical = 1.5.dp),
            color = leaguePrimaryPurple,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily
        )
    } as @Composable () -> Unit
}
