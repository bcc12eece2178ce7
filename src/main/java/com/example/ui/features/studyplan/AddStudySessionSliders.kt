package com.example.ui.features.studyplan

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

suspend fun AwaitPointerEventScope.handleSliderPointerInput(updateValueFromX: (Float) -> Unit) {
    // Accepts a press even if already consumed, so a tap alone sets the value.
    val down = awaitFirstDown(requireUnconsumed = false)
    updateValueFromX(down.position.x)
    drag(down.id) { change ->
        change.consume()
        updateValueFromX(change.position.x)
    }
}
