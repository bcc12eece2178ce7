/*
 * Models a blocked draft interval whose start, end and reason strings are all optional; Moshi
 * codegen builds its adapter.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlanDraftBlockedIntervalDto(
    @Json(name = "startTime") val startTime: String? = null,
    @Json(name = "endTime") val endTime: String? = null,
    @Json(name = "reason") val reason: String? = null,
)
