/*
 * Maps a JSON object carrying a requestId and an expectedRevision number, neither nullable.
 */
package com.example.network

import com.squareup.moshi.Json

data class PlanAiEditConfirmDto(
    @Json(name = "requestId")
    val requestId: String,

    @Json(name = "expectedRevision")
    val expectedRevision: Int,
)
