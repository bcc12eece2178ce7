package com.example.ui.features.studyplan.ai

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/** Subject colors and icon for chips. */
data class SubjectAccent(
    val iconBgColor: Color,
    val iconTint: Color,
    val chipBgColor: Color,
    val chipTextColor: Color,
    val iconVector: ImageVector
)
