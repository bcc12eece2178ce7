/*
 * Holds one confetti piece: position, rotation and flip are mutable per frame, while their speeds,
 * size, colour and shape stay fixed.
 */
package com.example.ui.components

import androidx.compose.ui.graphics.Color

internal data class ConfettiParticle(
    var x: Float,
    var y: Float,
    val vx: Float,
    val vy: Float,
    var angle: Float,
    val angleSpeed: Float,
    var flip: Float,
    val flipSpeed: Float,
    val width: Float,
    val height: Float,
    val color: Color,
    val isCircle: Boolean
)
