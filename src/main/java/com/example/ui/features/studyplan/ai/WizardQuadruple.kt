/*
 * Bundles four values of independent generic types into one read-only value.
 */
package com.example.ui.features.studyplan.ai

internal data class WizardQuadruple<A, B, C, D>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D,
)
