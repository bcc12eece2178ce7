/*
 * Carries a planning mode and preferred start and end times; each field defaults to null.
 */
package com.example.network

data class UpdatePlanningPreferencesRequestDto(
    val planningMode: String? = null,
    val preferredStartTime: String? = null,
    val preferredEndTime: String? = null
)
