/*
 * Holds one forecast week's date range, its days, and its capacity and planned minute totals.
 */
package com.example.network

data class WeeklyForecastBodyDto(
    val isProjected: Boolean? = false,
    val startsOn: String? = "",
    val endsOn: String? = "",
    val days: List<WeeklyForecastDayDto>? = emptyList(),
    val totalCapacityMinutes: Int? = 0,
    val totalPlannedMinutes: Int? = 0
)
