/*
 * Compose disposal hook that clears the view's keep-screen-on flag when its effect ends, so the
 * display can sleep again.
 */
package com.example.ui.features.studyplan

import android.view.View
import androidx.compose.runtime.DisposableEffectResult

private class KeepScreenOnDisposable(
    private val view: View
) : DisposableEffectResult {
    override fun dispose() {
        view.keepScreenOn = false
    }
}
