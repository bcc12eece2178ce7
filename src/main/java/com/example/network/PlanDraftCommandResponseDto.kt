/*
 * Holds the reply to a plan-draft command: session identity and status, plan version IDs, editable
 * dates, the draft and the mutation result. Every property is nullable and defaults to null, so
 * any of them may be missing from the JSON.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlanDraftCommandResponseDto(
    @Json(name = "sessionId") val sessionId: String? = null,
    @Json(name = "sessionStatus") val sessionStatus: String? = null,
    @Json(name = "sessionBasePlanVersionId") val sessionBasePlanVersionId: String? = null,
    @Json(name = "headPlanVersionId") val headPlanVersionId: String? = null,
    @Json(name = "editableDates") val editableDates: List<String>? = null,
    @Json(name = "draft") val draft: PlanDraftDto? = null,
    @Json(name = "mutation") val mutation: PlanDraftMutationResultDto? = null
)
