/*
 * Moshi model for a plan edit session; every field is nullable with a null default, so absent JSON
 * keys decode to null.
 */
package com.example.network

import com.squareup.moshi.Json

/**
 * Read as PlanEditSessionResponseDto.body, whose values win over the top-level copies.
 */
data class PlanEditSessionBodyDto(
    @Json(name = "sessionId") val sessionId: String? = null,
    @Json(name = "planId") val planId: String? = null,
    @Json(name = "basePlanVersionId") val basePlanVersionId: String? = null,
    @Json(name = "headPlanVersionId") val headPlanVersionId: String? = null,
    @Json(name = "startsOn") val startsOn: String? = null,
    @Json(name = "endsOn") val endsOn: String? = null,
    @Json(name = "editableDates") val editableDates: List<String>? = null,
    @Json(name = "capabilities") val capabilities: List<String>? = null,
)
