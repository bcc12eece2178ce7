/*
 * Compose disposal hook that fully releases the focus audio player and then stops any running
 * timer alert sound when its effect ends.
 */
package com.example.ui.features.studyplan

import androidx.compose.runtime.DisposableEffectResult
import com.example.service.FocusTimerAlertHelper

private class FocusAudioReleaseDisposable(
    private val audioPlayer: FocusAudioPlayer
) : DisposableEffectResult {
    override fun dispose() {
        audioPlayer.release()
        FocusTimerAlertHelper.stopAlertSound()
    }
}
