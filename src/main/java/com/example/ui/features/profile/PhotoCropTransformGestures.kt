package com.example.ui.features.profile

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Suspending pointer-input handler that combines pinch-to-zoom and pan-to-move
 * into a single gesture detector.
 *
 * [zoom]      - current scale factor (coerced to 0.5f..3.0f)
 * [offsetX]   - horizontal image translation in px
 * [offsetY]   - vertical image translation in px
 * [aspect]    - image aspect ratio, used when clamping
 * [circleDiameterPx] - crop circle diameter in px
 */
internal suspend fun PointerInputScope.detectPhotoCropGestures(
    zoom: MutableFloatState,
    offsetX: MutableFloatState,
    offsetY: MutableFloatState,
    aspect: Float,
    circleDiameterPx: MutableFloatState
) {
    // Rotation is ignored.
    detectTransformGestures(panZoomLock = false) { _, pan, gestureZoom, _ ->
        val newZoom = (zoom.floatValue * gestureZoom).coerceIn(0.5f, 3.0f)
        // Scale the existing offset by the zoom change, then add the pan.
        val zoomDelta = newZoom / zoom.floatValue
        // zoomDelta must be taken from the old zoom before this write; at the 3.0f limit it is 1,
        // so only pan moves the image.
        zoom.floatValue = newZoom
        // Offset 100 at zoom 2.0 going to 3.0 becomes 150 plus pan.x.
        offsetX.floatValue = offsetX.floatValue * zoomDelta + pan.x
        offsetY.floatValue = offsetY.floatValue * zoomDelta + pan.y
        // Runs after zoom and both offsets are written, so it clamps against the new scale.
        clampOffsets(aspect, circleDiameterPx, zoom, offsetX, offsetY)
    }
}
