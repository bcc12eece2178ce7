/*
 * Holds a list of per-day study-hour entries with optional weekly minute totals, mode, date range
 * and days until exam.
 */
package com.example.domain.model

/**
 * Only days is required; totalWeeklyMinutes defaults to 0, isDefault to false, and every other
 * field to null.
 */
data class StudyHoursSuggestion(
    val days: List<StudyHourDayDomainModel>,
    val totalWeeklyMinutes: Int? = 0,
    val mode: String? = null,
    val daysUntilExam: Int? = null,
    val startsOn: String? = null,
    val endsOn: String? = null,
    val isDefault: Boolean? = false,
    val totalWeeklySuggestedMinutes: Int? = null,
    val totalWeeklyConfirmedMinutes: Int? = null
)
