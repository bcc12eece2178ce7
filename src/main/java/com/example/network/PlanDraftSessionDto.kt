/*
 * Holds one draft session as read from or written to JSON with Moshi; every property is nullable
 * and defaults to null, so a missing key yields null instead of an error.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlanDraftSessionDto(
    @Json(name = "sessionId") val sessionId: String? = null,
    @Json(name = "sessionStatus") val sessionStatus: String? = null,
    @Json(name = "sessionBasePlanVersionId") val sessionBasePlanVersionId: String? = null,
    @Json(name = "headPlanVersionId") val headPlanVersionId: String? = null,
    @Json(name = "editableDates") val editableDates: List<String>? = null,
    @Json(name = "draft") val draft: PlanDraftDto? = null,
)
