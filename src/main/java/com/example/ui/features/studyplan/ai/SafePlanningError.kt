package com.example.ui.features.studyplan.ai

/**
 * A planning failure as the screen shows it: its category and a message safe to show the user.
 */
data class SafePlanningError(
    val category: PlanningErrorCategory,
    val message: String
)
