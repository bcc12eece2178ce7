/*
 * Holds a plan draft response with its versions, date range and minute totals, its per-day
 * entries, unscheduled items, warnings and a free-form diagnostics map.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property defaults to null, so keys missing from the JSON never fail parsing, and
 * diagnostics accepts any JSON object values.
 */
@JsonClass(generateAdapter = true)
data class PlanDraftOutputDto(
    @Json(name = "contractVersion") val contractVersion: String? = null,
    @Json(name = "policyVersion") val policyVersion: String? = null,
    @Json(name = "startsOn") val startsOn: String? = null,
    @Json(name = "endsOn") val endsOn: String? = null,
    @Json(name = "totalCapacityMinutes") val totalCapacityMinutes: Int? = null,
    @Json(name = "totalPlannedMinutes") val totalPlannedMinutes: Int? = null,
    @Json(name = "totalRemainingMinutes") val totalRemainingMinutes: Int? = null,
    @Json(name = "days") val days: List<PlanDraftDayDto>? = null,
    @Json(name = "unscheduled") val unscheduled: List<PlanDraftUnscheduledItemDto>? = null,
    @Json(name = "warnings") val warnings: List<PlanDraftWarningDto>? = null,
    @Json(name = "diagnostics") val diagnostics: Map<String, Any?>? = null
)
