package com.example.network

/**
 * A non-null but empty body.days still hides the top-level days list in resolvedDays.
 */
data class WeeklyForecastResponseDto(
    val body: WeeklyForecastBodyDto? = null,
    val isProjected: Boolean? = false,
    val startsOn: String? = "",
    val endsOn: String? = "",
    val days: List<WeeklyForecastDayDto>? = emptyList(),
    val totalCapacityMinutes: Int? = 0,
    val totalPlannedMinutes: Int? = 0
) {
    // Days from the nested body take precedence over the top-level list
    val resolvedDays: List<WeeklyForecastDayDto>
        get() = body?.days ?: days ?: emptyList()
}
