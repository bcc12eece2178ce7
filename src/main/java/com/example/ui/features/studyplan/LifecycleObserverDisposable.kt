/*
 * Disposal result for a Compose DisposableEffect that removes observer from lifecycleOwner's
 * lifecycle when the effect leaves composition or restarts.
 */
package com.example.ui.features.studyplan

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
