package com.example.ui.features.assistant

import android.app.Activity
import android.content.pm.ActivityInfo
import android.util.Log
import androidx.compose.runtime.DisposableEffectResult

// Switches back to portrait on dispose unless the screen was already landscape before.
internal class OrientationResetEffect(
    private val activity: Activity?,
    private val wasAlreadyLandscape: Boolean = false
) : DisposableEffectResult {
    /**
     * Forces portrait rather than the prior orientation; a null activity does nothing.
     */
    override fun dispose() {
        // Leaves orientation alone when the screen was already landscape beforehand.
        if (wasAlreadyLandscape) return
        try {
            // Restore portrait orientation when the screen leaves composition
            activity?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        } catch (e: Exception) {
            // Logged and swallowed so disposal never throws out of composition.
            Log.e("SmartAssistantScreen", "Failed to reset orientation", e)
        }
    }
}
