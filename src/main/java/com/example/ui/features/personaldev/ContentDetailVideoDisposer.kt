/*
 * Compose effect cleanup that stops playback of whichever VideoView the shared state holds when
 * the effect leaves composition.
 */
package com.example.ui.features.personaldev

import android.widget.VideoView
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class ContentDetailVideoDisposer(
    private val activeVideoViewState: MutableState<VideoView?>
) : DisposableEffectResult {
    override fun dispose() {
        // When the state holds null, nothing is stopped.
        activeVideoViewState.value?.stopPlayback()
    }
}
