/*
 * Pairs a chip's background and text colors with the category they style.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.ui.graphics.Color

data class ActivityTypeAccent(
    val chipBgColor: Color,
    val chipTextColor: Color,
    val category: PlanActivityCategory
)
