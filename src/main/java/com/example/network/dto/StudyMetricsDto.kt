/*
 * Carries aggregated study statistics from the server; every field is optional and null when
 * absent, and consistencyScore is the only fractional value.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StudyMetricsDto(
    @Json(name = "totalMinutes") val totalMinutes: Int? = null,
    @Json(name = "sessions") val sessions: Int? = null,
    @Json(name = "activeDays") val activeDays: Int? = null,
    @Json(name = "dailyAverage") val dailyAverage: Int? = null,
    @Json(name = "consistencyScore") val consistencyScore: Double? = null,
    @Json(name = "averageSessionMinutes") val averageSessionMinutes: Int? = null,
    @Json(name = "longestSessionMinutes") val longestSessionMinutes: Int? = null,
)
