/*
 * Holds the index, start hour and display labels of one timeline slot.
 */
package com.example.ui.features.studyplan.ai

data class TimelineSlotDefinition(
    val index: Int,
    val startHour: Int,
    val timeLabel: String,
    val timeRangeLabel: String
)
