/*
 * Moshi model of a plan change's impact: minute totals before and after, and how many days
 * changed.
 */
package com.example.network

import com.squareup.moshi.Json

data class PlanImpactSummaryDto(
    @Json(name = "totalMinutesBefore") val totalMinutesBefore: Int? = null,
    @Json(name = "totalMinutesAfter") val totalMinutesAfter: Int? = null,
    @Json(name = "daysWithChanges") val daysWithChanges: Int? = null,
)
