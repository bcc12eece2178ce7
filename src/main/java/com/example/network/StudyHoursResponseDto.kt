/*
 * Holds a study-hours reply whose fields may arrive at top level or inside a nested body, and the
 * resolved getters read the body value first, then fall back to the matching top-level field.
 */
package com.example.network

data class StudyHoursResponseDto(
    val body: StudyHoursBodyDto? = null,
    val startsOn: String? = null,
    val endsOn: String? = null,
    val isDefault: Boolean? = false,
    val days: List<StudyHourDayDto> = emptyList(),
    val totalWeeklyMinutes: Int? = 0,
    val totalWeeklySuggestedMinutes: Int? = null,
    val totalWeeklyConfirmedMinutes: Int? = null,
    val mode: String? = null,
    val daysUntilExam: Int? = null
) {
    /**
     * The fallback applies when body is absent or its value is null, so an empty list from body is
     * kept rather than replaced by the top-level days.
     */
    val resolvedDays: List<StudyHourDayDto>
        get() = body?.days ?: days
    val resolvedDaysUntilExam: Int?
        get() = body?.daysUntilExam ?: daysUntilExam
    val resolvedMode: String?
        get() = body?.mode ?: mode
    val resolvedTotalWeeklySuggestedMinutes: Int?
        get() = body?.totalWeeklySuggestedMinutes ?: totalWeeklySuggestedMinutes
    val resolvedTotalWeeklyConfirmedMinutes: Int?
        get() = body?.totalWeeklyConfirmedMinutes ?: totalWeeklyConfirmedMinutes
}
