/*
 * Pairs a date string with its available minutes and optional preferred start and end times.
 */
package com.example.domain.model

data class ConfirmedDailyHour(
    val date: String,
    val availableMinutes: Int,
    val preferredStartTime: String? = null,
    val preferredEndTime: String? = null,
)
