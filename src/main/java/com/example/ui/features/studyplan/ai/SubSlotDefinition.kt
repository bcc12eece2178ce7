/*
 * Describes one sub-slot by its index, start and end hours, and two display labels.
 */
package com.example.ui.features.studyplan.ai

data class SubSlotDefinition(
    val subIndex: Int,
    val startHour: Int,
    val endHour: Int,
    val timeLabel: String,
    val timeRangeLabel: String
)
