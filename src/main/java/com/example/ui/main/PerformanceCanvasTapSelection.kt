/*
 * Maps a tap on the chart to the nearest point by X, treating points as evenly spaced between 20dp
 * side paddings, and writes that point's index to selectedPointIndex.
 */
package com.example.ui.main

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import com.example.network.PerformanceBucketDto
import kotlin.math.abs

/** Selecciona el punto más cercano al toque por su coordenada X. */
internal suspend fun PointerInputScope.trackPerformanceTap(
    density: Density,
    chartItems: List<PerformanceBucketDto>,
    selectedPointIndex: MutableState<Int>,
) {
    detectTapGestures(
        onTap = { offset ->
            val w = size.width.toFloat()
            val paddingPx = with(density) { 20.dp.toPx() }
            val drawableW = w - paddingPx * 2f
            val pointsCount = chartItems.size.coerceAtLeast(2)
            val stepX = drawableW / (pointsCount - 1)
            var bestIdx = 0
            var bestDist = Float.MAX_VALUE
            chartItems.indices.forEach { i ->
                val cx = paddingPx + i * stepX
                // Example: a width of 400px, 20px padding and 5 items give stepX 90, so a tap at
                // x=130 picks index 1 (cx 110) over index 2 (cx 200).
                val dist = abs(offset.x - cx)
                // Strict less-than keeps the lower index on ties, and an empty list leaves the
                // index at 0.
                if (dist < bestDist) {
                    bestDist = dist
                    bestIdx = i
                }
            }
            selectedPointIndex.value = bestIdx
        },
    )
}
