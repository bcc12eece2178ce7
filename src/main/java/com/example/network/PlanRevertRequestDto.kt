/*
 * Request to revert a turn; `turnId` is required and the target revision is optional.
 */
package com.example.network

import com.squareup.moshi.Json

data class PlanRevertRequestDto(
    @Json(name = "turnId") val turnId: String,
    @Json(name = "targetRevisionId") val targetRevisionId: String? = null
)
