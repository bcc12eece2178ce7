/*
 * Holds one date's study minutes: the available time, a suggested amount and an optional confirmed
 * amount, plus optional source and rationale text.
 */
package com.example.domain.model

data class StudyHourDayDomainModel(
    val date: String,
    val availableMinutes: Int,
    val suggestedMinutes: Int = availableMinutes,
    val confirmedMinutes: Int? = null,
    val suggestedSource: String? = null,
    val suggestedRationale: String? = null,
    val historySampleCount: Int = 0,
    val suggestionSource: String? = null,
    val rationale: String? = null
)
