/*
 * Holds one student's planning preferences as immutable data.
 */
package com.example.network

/**
 * Every field defaults to null, so an empty instance is valid and callers must treat each value as
 * possibly absent.
 */
data class StudentPlanningPreferencesDto(
    val id: String? = null,
    val userId: String? = null,
    val preferredStartHour: Int? = null,
    val preferredEndHour: Int? = null,
    val preferredStudyPeriodMinutes: Int? = null,
    val preferredBreakMinutes: Int? = null,
    val preferredMaxDailyMinutes: Int? = null,
    val planningMode: String? = null,
)
