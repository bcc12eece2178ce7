/*
 * Holds three non-null values whose JSON keys match the property names, so its adapter rejects
 * keys that are absent or null.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlanEditFinalizeRequestDto(
    @Json(name = "requestId") val requestId: String,
    @Json(name = "sessionId") val sessionId: String,
    @Json(name = "expectedRevision") val expectedRevision: Int
)
