/*
 * Registers a dispose callback that forces portrait orientation on the given activity when the
 * effect leaves composition.
 */
package com.example.ui.features.exams

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

/**
 * Restores portrait orientation when the effect leaves the composition.
 */
internal fun DisposableEffectScope.resetOrientationOnDispose(activity: Activity?): DisposableEffectResult =
    onDispose {
        // Does nothing when the activity is null.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
