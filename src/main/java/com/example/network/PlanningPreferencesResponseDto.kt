/*
 * Holds a planning mode that may sit in body, in preferences or at top level; resolvedPlanningMode
 * takes the first non-null in that order.
 */
package com.example.network

data class PlanningPreferencesResponseDto(
    val body: StudentPlanningPreferencesDto? = null,
    val preferences: StudentPlanningPreferencesDto? = null,
    val planningMode: String? = null,
    val statusCode: Int? = null,
) {
    val resolvedPlanningMode: String?
        get() = body?.planningMode ?: preferences?.planningMode ?: planningMode
}
