/*
 * Holds two fixed composable lambdas for the auth screens, each stored once as a val in a nested
 * object and reused on every call. One lays out a flag emoji beside a bold prefix text. The other
 * draws white bold button label text and needs a RowScope receiver, such as a Button's content
 * slot. Neither reads state, so both render the same every time.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.IranSansFontFamily

internal object ComposableSingletons {
    object AuthScreens {
        /**
         * wrapContentWidth sizes the row to its two texts, which are vertically centered with 4dp
         * between them.
         */
        val rowLambda: @Composable () -> Unit = {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                modifier = Modifier.wrapContentWidth()
            ) {
                Text(
                    text = "🇮🇷",
                    fontSize = 16.sp
                )
                // maxLines = 1 stops the prefix wrapping when width is tight.
                Text(
                    text = "+۹۸",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = IranSansFontFamily,
                    color = Color(0xFF1E1B4B),
                    maxLines = 1
                )
            }
        }
        
        val buttonLambda: @Composable RowScope.() -> Unit = {
            Text(
                text = "ثبت مشخصات و ورود به شتاب 🚀",
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = IranSansFontFamily,
                color = Color.White
            )
        }
    }
}
