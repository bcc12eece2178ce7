/*
 * Carries one plan-draft command, with a request ID and the draft revision the sender expects. All
 * three fields are required.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlanDraftCommandRequestDto(
    @Json(name = "requestId") val requestId: String,
    @Json(name = "expectedRevision") val expectedRevision: Int,
    @Json(name = "command") val command: PlanDraftCommandWireDto
)
