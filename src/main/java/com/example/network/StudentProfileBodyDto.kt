/*
 * Groups an optional academic profile with optional planning preferences.
 */
package com.example.network

data class StudentProfileBodyDto(
    val profile: StudentAcademicProfileDto? = null,
    val preferences: StudentPlanningPreferencesDto? = null,
)
