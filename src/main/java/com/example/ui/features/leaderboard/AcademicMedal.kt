/*
 * Holds display data for one academic medal: unlock state, progress, milestone text, rarity with
 * its color, and usage share.
 */
package com.example.ui.features.leaderboard

import androidx.compose.ui.graphics.Color

data class AcademicMedal(
    val id: String,
    val title: String,
    val description: String,
    val icon: String,
    val unlocked: Boolean,
    val progress: Float,
    val milestoneText: String,
    val rarity: String,
    val rarityColor: Color,
    val globalUsagePercent: Int
)
