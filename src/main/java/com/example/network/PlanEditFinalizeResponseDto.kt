/*
 * Models the finalize response, where the finalization metadata and the resulting plan may each be
 * absent.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlanEditFinalizeResponseDto(
    @Json(name = "finalization") val finalization: PlanEditFinalizeMetadataDto?,
    @Json(name = "plan") val plan: CurrentPlanBodyDto?
)
