/*
 * Carries an optional pre-planner summary: counts of study, review and mixed days plus a
 * rationale, each null by default.
 */
package com.example.network

import com.squareup.moshi.Json

data class PrePlannerSummaryDto(
    @Json(name = "studyDayCount") val studyDayCount: Int? = null,
    @Json(name = "reviewDayCount") val reviewDayCount: Int? = null,
    @Json(name = "mixedDayCount") val mixedDayCount: Int? = null,
    @Json(name = "strategyRationale") val strategyRationale: String? = null,
)
