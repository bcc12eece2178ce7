/*
 * Supplies the result object that a Compose resume-pause lifecycle effect must return; the
 * lifecycle library calls it when the owner pauses or the effect leaves composition.
 */
package com.example.ui.main

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

class PauseOrDisposeEffect(private val scope: LifecycleResumePauseEffectScope) : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() {
        val owner = scope as LifecycleOwner

        // Nothing to clean up on pause or dispose.
    }
}
