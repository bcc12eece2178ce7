package com.example.ui.features.studyplan

import androidx.compose.runtime.State
import kotlin.math.abs
import kotlin.ranges.coerceIn
import kotlinx.coroutines.delay

suspend fun animateWheelCounter(
    velocity: Float,
    currentValState: State<Int>,
    maxVal: Int,
    minVal: Int,
    onValueChange: (Int) -> Unit
) {
    // Every 260 units of speed adds one step, clamped to 1–15; e.g. velocity 1300 gives 5 steps.
    val steps = (abs(velocity) / 260f).toInt().coerceIn(1, 15)
    var cur = currentValState.value
    val direction = if (velocity < 0f) 1 else -1 // negative velocity increases the counter
    
    for (i in 0 until steps) {
        if (direction > 0) {
            // Past either bound the value wraps to the opposite end.
            cur = if (cur < maxVal) cur + 1 else minVal
        } else {
            cur = if (cur > minVal) cur - 1 else maxVal
        }
        onValueChange(cur)
        // delay grows with each step to slow the wheel down
        delay((18 + i * 14).toLong())
    }
}
