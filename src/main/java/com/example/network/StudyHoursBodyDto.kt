/*
 * Groups daily study-hour entries with range bounds and weekly totals; absent keys default to
 * false, zero, an empty list or null.
 */
package com.example.network

data class StudyHoursBodyDto(
    val startsOn: String? = null,
    val endsOn: String? = null,
    val isDefault: Boolean? = false,
    val days: List<StudyHourDayDto> = emptyList(),
    val totalWeeklyMinutes: Int? = 0,
    val totalWeeklySuggestedMinutes: Int? = null,
    val totalWeeklyConfirmedMinutes: Int? = null,
    val mode: String? = null,
    val daysUntilExam: Int? = null,
)
