/*
 * Pairs one day's number and name with that day's task previews.
 */
package com.example.ui.screens

data class DaySchedule(
    val dayNumber: Int,
    val dayName: String,
    val tasks: List<TaskPreview>
)
