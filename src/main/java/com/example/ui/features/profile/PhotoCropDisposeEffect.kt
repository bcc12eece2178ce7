package com.example.ui.features.profile

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

/** Dispose result that does nothing when the effect leaves the composition. */
internal fun DisposableEffectScope.onDisposeNoOp(): DisposableEffectResult = onDispose { }
