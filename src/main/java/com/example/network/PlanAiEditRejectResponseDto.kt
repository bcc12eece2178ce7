/*
 * Maps a reject response, and any field missing from the JSON becomes an empty string.
 */
package com.example.network

import com.squareup.moshi.Json

data class PlanAiEditRejectResponseDto(
    @Json(name = "approvalId") val approvalId: String = "",
    @Json(name = "status") val status: String = "",
    @Json(name = "message") val message: String = "",
)
