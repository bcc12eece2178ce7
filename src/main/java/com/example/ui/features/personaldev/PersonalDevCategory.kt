/*
 * Plain display data for one category: title, vector icon, background and accent colors, and an
 * optional icon URL.
 */
package com.example.ui.features.personaldev

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class PersonalDevCategory(
    val id: String,
    val title: String,
    val icon: ImageVector,
    val bgColors: List<Color>,
    val accentColor: Color,
    val iconBgColor: Color,
    val iconUrl: String? = null
)
