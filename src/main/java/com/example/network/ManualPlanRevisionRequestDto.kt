/*
 * Request payload carrying an optional base version id, an optional reason and forecast days,
 * empty by default.
 */
package com.example.network

import com.squareup.moshi.Json

data class ManualPlanRevisionRequestDto(
    @Json(name = "basePlanVersionId") val basePlanVersionId: String? = null,
    @Json(name = "reason") val reason: String? = null,
    @Json(name = "days") val days: List<WeeklyForecastDayDto> = emptyList(),
)
