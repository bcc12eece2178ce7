/*
 * Moshi data holder for a latest-insight response; every property defaults to null so absent keys
 * are tolerated, "status" lands in rawStatus, and insight is an untyped map.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LatestInsightBodyDto(
    @Json(name = "status") val rawStatus: String? = null,
    @Json(name = "insight") val insight: Map<String, Any?>? = null,
    @Json(name = "generatedAt") val generatedAt: String? = null,
    @Json(name = "daysSinceLastActivity") val daysSinceLastActivity: Int? = null,
    @Json(name = "message") val message: String? = null
)
