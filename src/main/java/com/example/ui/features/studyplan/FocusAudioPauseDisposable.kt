/*
 * Compose disposal hook that pauses the focus audio player whenever its effect leaves composition
 * or restarts.
 */
package com.example.ui.features.studyplan

import androidx.compose.runtime.DisposableEffectResult

private class FocusAudioPauseDisposable(
    private val audioPlayer: FocusAudioPlayer
) : DisposableEffectResult {
    override fun dispose() {
        audioPlayer.pause()
    }
}
