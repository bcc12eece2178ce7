/*
 * Carries a published plan's identity, status, version, date range as strings, forecast days and
 * minute totals.
 */
package com.example.network

/**
 * All fields are nullable and default to null.
 */
data class PublishedPlanResponseDto(
    val id: String? = null,
    val userId: String? = null,
    val requestId: String? = null,
    val status: String? = null,
    val version: Int? = null,
    val startsOn: String? = null,
    val endsOn: String? = null,
    val days: List<WeeklyForecastDayDto>? = null,
    val totalCapacityMinutes: Int? = null,
    val totalPlannedMinutes: Int? = null,
    val prePlannerSummary: PrePlannerSummaryDto? = null
)
