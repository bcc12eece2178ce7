/*
 * Calls onCollapse for each vertical drag event that moves more than 20 pixels downward, so one
 * long gesture can call it several times.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.detectCollapseDrag(onCollapse: () -> Unit) {
    detectVerticalDragGestures(
        onVerticalDrag = { _, dragAmount ->
            if (dragAmount > 20f) onCollapse()
        }
    )
}
