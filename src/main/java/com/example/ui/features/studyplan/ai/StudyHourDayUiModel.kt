/*
 * Per-day UI model pairing an hour count with display labels, an isToday flag defaulting to false
 * and optional suggestion details.
 */
package com.example.ui.features.studyplan.ai

data class StudyHourDayUiModel(
    val dateIso: String,
    val dayName: String,
    val formattedJalaliDate: String,
    val hours: Int,
    val isToday: Boolean = false,
    val suggestionSource: String? = null,
    val rationale: String? = null
)
