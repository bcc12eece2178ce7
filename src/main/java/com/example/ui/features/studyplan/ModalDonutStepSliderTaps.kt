/*
 * Maps a tap on a rail to a step index counted from the right end, then reports it.
 */
package com.example.ui.features.studyplan

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.dp
import kotlin.math.round

private suspend fun PointerInputScope.detectModalDonutStepTaps(
    stepCount: Int,
    onStepSelected: (Int) -> Unit
) = detectTapGestures { offset ->
    val endInset = 7.dp.toPx()
    val railEndX = size.width - endInset
    val railWidth = size.width - 2 * endInset
    // Taps are ignored when there is a single step or the rail is narrower than both insets.
    if (railWidth <= 0f || stepCount <= 1) return@detectTapGestures
    // Taps are measured from the right end of the rail toward the left.
    val fractionFromFourPrecise =
        ((railEndX - offset.x) / railWidth).coerceIn(0f, 1f)
    val maxStep = stepCount - 1
    // For example, with five steps and a tap 60% of the way from the right end, round(0.6 * 4)
    // gives step 2.
    onStepSelected(
        (round(fractionFromFourPrecise * maxStep).toInt())
            .coerceIn(0, maxStep)
    )
}
