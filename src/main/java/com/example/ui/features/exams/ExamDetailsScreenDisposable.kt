/*
 * Supplies a disposal result whose dispose call does nothing.
 */
package com.example.ui.features.exams

import androidx.compose.runtime.DisposableEffectResult

class ExamDetailsScreenDisposable : DisposableEffectResult {
    override fun dispose() = Unit
}
