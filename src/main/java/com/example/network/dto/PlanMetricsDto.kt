/*
 * Holds plan minute totals and an adherence value read from JSON, with every field optional and
 * defaulting to null.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlanMetricsDto(
    @Json(name = "plannedMinutes") val plannedMinutes: Int? = null,
    @Json(name = "completedMinutes") val completedMinutes: Int? = null,
    @Json(name = "adherence") val adherence: Double? = null,
)
