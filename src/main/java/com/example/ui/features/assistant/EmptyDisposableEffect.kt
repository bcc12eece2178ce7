/*
 * A DisposableEffectResult whose dispose does nothing, visible only within its own source file.
 */
package com.example.ui.features.assistant

import androidx.compose.runtime.DisposableEffectResult

private class EmptyDisposableEffect : DisposableEffectResult {
    override fun dispose() {}
}
