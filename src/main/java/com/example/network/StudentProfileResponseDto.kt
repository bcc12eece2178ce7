/*
 * Accepts profile data either nested under body or at top level.
 */
package com.example.network

data class StudentProfileResponseDto(
    val body: StudentProfileBodyDto? = null,
    val profile: StudentAcademicProfileDto? = null,
    val preferences: StudentPlanningPreferencesDto? = null,
    val statusCode: Int? = null,
) {
    /**
     * Uses body.profile, falling back to the top-level profile when body or its profile is null.
     */
    val resolvedProfile: StudentAcademicProfileDto?
        get() = body?.profile ?: profile

    /**
     * Applies the same nested-first fallback to preferences.
     */
    val resolvedPreferences: StudentPlanningPreferencesDto?
        get() = body?.preferences ?: preferences
}
