/*
 * Carries one day's study-minute figures from the network; every field has a default, so a payload
 * missing keys still constructs.
 */
package com.example.network

data class StudyHourDayDto(
    val date: String = "",
    val availableMinutes: Int = 0,
    val suggestedMinutes: Int? = null,
    val confirmedMinutes: Int? = null,
    val suggestedSource: String? = null,
    val suggestedRationale: String? = null,
    val historySampleCount: Int? = null,
    val suggestionSource: String? = null,
    val rationale: String? = null,
)
