package com.example.ui.features.assistant

import android.app.Activity
import android.content.pm.ActivityInfo
import android.util.Log
import androidx.compose.runtime.DisposableEffectResult

// Switches back to portrait on dispose unless the screen was already landscape before.
private class OrientationResetEffect(
    private val wasAlreadyLandscape: Boolean,
    private val activity: Activity?
) : DisposableEffectResult {
    override fun dispose() {
        // Leaves orientation alone when the screen was already landscape beforehand.
        if (!wasAlreadyLandscape) {
            try {
                // A null activity makes this a no-op.
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } catch (e: Exception) {
                // Failures are logged rather than rethrown, so disposal never crashes the screen.
                Log.e("LandscapeTableDialog", "Failed to reset portrait orientation", e)
            }
        }
    }
}
