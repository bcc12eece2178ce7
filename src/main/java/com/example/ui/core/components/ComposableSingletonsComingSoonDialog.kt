/*
 * Holds two composable lambdas as fields of an object, so each is created once and the same
 * instance can be handed to the coming-soon dialog on every use. One needs a RowScope receiver,
 * while the other takes none and carries its own padding.
 */
package com.example.ui.core.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.IranSansFontFamily

/**
 * Composable lambdas used by the coming-soon dialog, held as singletons.
 */
internal object ComposableSingletonsComingSoonDialog {

    /**
     * The RowScope receiver means this only fits slots that supply a row scope, such as a button's
     * content.
     */
    internal val buttonLabelLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = "متوجه شدم",
            color = Color.White,
            fontSize = 14.5.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = IranSansFontFamily
        )
    }

    /**
     * With no receiver, this fits any plain composable slot; its spacing comes from padding on the
     * Text itself.
     */
    internal val textLambda: @Composable () -> Unit = {
        Text(
            text = "به زودی",
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
            color = Color(0xFF7C3AED),
            fontSize = 11.5.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = IranSansFontFamily
        )
    }
}
