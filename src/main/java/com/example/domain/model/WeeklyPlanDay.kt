package com.example.domain.model

/**
 * مدل یک روز از برنامهٔ هفتگی.
 */
data class WeeklyPlanDay(
    val id: String?,
    val sequence: Int = 1,
    val date: String,
    val availableMinutes: Int = 0,
    val plannedMinutes: Int = 0,
    val remainingMinutes: Int = 0,
    val totalCapacityMinutes: Int? = null,
    val totalPlannedMinutes: Int? = null,
    val dayRole: String? = null,
    val items: List<WeeklyPlanItem> = emptyList(),
)
