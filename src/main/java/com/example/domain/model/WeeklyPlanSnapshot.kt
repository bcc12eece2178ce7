package com.example.domain.model

/**
 * Domain model representing weekly plan snapshot.
 */
data class WeeklyPlanSnapshot(
    val id: String? = null,
    val userId: String? = null,
    val requestId: String? = null,
    val status: String? = null,
    val version: Int? = null,
    val startsOn: String? = null,
    val endsOn: String? = null,
    val days: List<WeeklyPlanDay> = emptyList(),
    val totalCapacityMinutes: Int? = null,
    val totalPlannedMinutes: Int? = null,
    val prePlannerSummary: WeeklyPlanPrePlannerSummary? = null,
)
