/*
 * Describes one forecast day with its minute counts and items, and exposes non-null views of its
 * date and items.
 */
package com.example.network

data class WeeklyForecastDayDto(
    val id: String? = null,
    val sequence: Int? = 1,
    val date: String? = "",
    val availableMinutes: Int? = 0,
    val plannedMinutes: Int? = 0,
    val remainingMinutes: Int? = 0,
    val totalCapacityMinutes: Int? = null,
    val totalPlannedMinutes: Int? = null,
    val dayRole: String? = null,
    val items: List<WeeklyForecastItemDto>? = emptyList()
) {
    /**
     * Returns an empty string when date is null, so callers need no null check.
     */
    val resolvedDate: String
        get() = date ?: ""

    val resolvedItems: List<WeeklyForecastItemDto>
        get() = items ?: emptyList()
}
