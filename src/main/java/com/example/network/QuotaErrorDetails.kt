/*
 * Holds the optional quota fields of an error body; every property defaults to null, so any key
 * may be absent, and resetAt stays a string until the error mapper parses it.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QuotaErrorDetails(
    @Json(name = "feature") val feature: String? = null,
    @Json(name = "period") val period: String? = null,
    @Json(name = "limit") val limit: Int? = null,
    @Json(name = "used") val used: Int? = null,
    @Json(name = "reserved") val reserved: Int? = null,
    @Json(name = "remaining") val remaining: Int? = null,
    @Json(name = "resetAt") val resetAt: String? = null
)
