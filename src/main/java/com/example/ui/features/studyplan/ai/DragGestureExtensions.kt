/*
 * Detects a hold-then-drag gesture: the pointer must stay pressed and within touch slop for
 * timeoutMillis before any drag callbacks fire. A timed wait decides whether a drag starts, and if
 * it does, a loop reports movement deltas until release. Callbacks run onDragStart, then any
 * number of onDrag, then onDragEnd or onDragCancel.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.PointerEventTimeoutCancellationException

suspend fun PointerInputScope.detectDragGesturesAfterCustomTimeout(
    timeoutMillis: Long = 2000L,
    onDragStart: (Offset) -> Unit = {},
    onDragEnd: () -> Unit = {},
    onDragCancel: () -> Unit = {},
    onDrag: (PointerInputChange, Offset) -> Unit
) {
    awaitEachGesture {
        // Later events are matched to this pointer by id.
        val down = awaitFirstDown()

        var dragStarted = false
        try {
            // Only expiry of this timeout starts a drag; breaking out earlier ends the gesture
            // with no callbacks.
            withTimeout(timeoutMillis) {
                while (true) {
                    val event = awaitPointerEvent()
                    val drag = event.changes.find { it.id == down.id }
                    if (drag == null || !drag.pressed || drag.isConsumed || (drag.position - down.position).getDistance() > viewConfiguration.touchSlop) {
                        // Released, consumed or moved past the touch slop before the timeout
                        break
                    }
                }
            }
        } catch (e: PointerEventTimeoutCancellationException) {
            // Timeout reached, drag starts!
            dragStarted = true
        }

        if (dragStarted) {
            onDragStart(down.position)
            try {
                while (true) {
                    val event = awaitPointerEvent()
                    val drag = event.changes.find { it.id == down.id }
                    if (drag == null) {
                        onDragEnd()
                        break
                    }
                    if (!drag.pressed) {
                        onDragEnd()
                        break
                    }
                    // Delta is per event, measured from the previous position, not from the down
                    // point.
                    val delta = drag.position - drag.previousPosition
                    drag.consume()
                    onDrag(drag, delta)
                }
            } catch (e: Exception) {
                onDragCancel()
            }
        }
    }
}
