/*
 * Holds one subject's study progress; hours can be reassigned in place while targetHours stays
 * fixed.
 */
package com.example.ui.features.academicleaderboard

import androidx.compose.ui.graphics.Color

data class SubjectStudyInfo(
    val name: String,
    var hours: Float,
    val targetHours: Float,
    val color: Color,
    val icon: String
)
