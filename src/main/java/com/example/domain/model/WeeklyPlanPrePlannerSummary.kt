package com.example.domain.model

/**
 * Domain model representing weekly plan pre planner summary.
 */
data class WeeklyPlanPrePlannerSummary(
    val studyDayCount: Int = 0,
    val reviewDayCount: Int = 0,
    val mixedDayCount: Int = 0,
    val strategyRationale: String? = null,
)
