/*
 * Request confirming study minutes available on a date, with an optional window.
 */
package com.example.network

data class ConfirmedHourRequestDto(
    val date: String,
    val availableMinutes: Int,
    val preferredStartTime: String? = null,
    val preferredEndTime: String? = null
)
