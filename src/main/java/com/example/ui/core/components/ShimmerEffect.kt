package com.example.ui.core.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import com.example.ui.theme.LocalShetabColors

/**
 * Fills the element with a light band that sweeps across it, as a loading placeholder.
 */
fun Modifier.shimmerEffect(shape: Shape = RectangleShape): Modifier = composed {
    val transition = rememberInfiniteTransition(label = "shimmer")
    val translateAnim by transition.animateFloat(
        initialValue = -400f,
        targetValue = 1200f,
        animationSpec = infiniteRepeatable(
            animation = tween(1200, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "shimmer_translate",
    )
    val isDark = LocalShetabColors.current.isDark
    val base = if (isDark) Color(0xFF282F3E) else Color(0xFFE2E8F0)
    val highlight = if (isDark) Color(0xFF3A4356) else Color(0xFFF1F5F9)
    background(
        Brush.linearGradient(
            colors = listOf(base, highlight, base),
            start = Offset(translateAnim, 0f),
            end = Offset(translateAnim + 400f, 180f),
        ),
        shape,
    )
}
