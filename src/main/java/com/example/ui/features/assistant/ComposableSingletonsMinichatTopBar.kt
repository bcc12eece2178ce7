/*
 * Holds one composable lambda as a val on a singleton object, so every caller shares the same
 * lambda instance. It draws a small bold label whose text comes from a string resource.
 */
package com.example.ui.features.assistant

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.theme.iranSansFontFamily

object `ComposableSingletons$MinichatTopBarKt` {
    /**
     * White 9 sp text with tight padding. It draws no background of its own, so its contrast
     * depends on whatever container hosts it.
     */
    internal val aiBadgeLabel: @Composable () -> Unit = {
        Text(
          modifier = Modifier
            .padding(horizontal = 6.dp, vertical = 1.dp),
          text = stringResource(id = R.string.weekly_planner_chat_ai_badge),
          color = Color.White,
          fontSize = 9.sp,
          fontWeight = FontWeight.Bold,
          fontFamily = iranSansFontFamily
        )
    }
}
