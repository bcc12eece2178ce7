/*
 * Holds one plan's fields, all nullable; days defaults to an empty list while every other field
 * defaults to null.
 */
package com.example.network

data class CurrentPlanBodyDto(
    val id: String? = null,
    val userId: String? = null,
    val requestId: String? = null,
    val status: String? = null,
    val version: Int? = null,
    val startsOn: String? = null,
    val endsOn: String? = null,
    val days: List<WeeklyForecastDayDto>? = emptyList(),
    val prePlannerSummary: PrePlannerSummaryDto? = null
)
