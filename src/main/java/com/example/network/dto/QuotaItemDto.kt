/*
 * Quota usage for one feature and period read from JSON; only remaining is nullable with a
 * default, so every other key has to be supplied.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QuotaItemDto(
    @Json(name = "feature") val feature: String,
    @Json(name = "period") val period: String,
    @Json(name = "limit") val limit: Int,
    @Json(name = "used") val used: Int,
    @Json(name = "reserved") val reserved: Int,
    @Json(name = "remaining") val remaining: Int? = null,
    @Json(name = "allowed") val allowed: Boolean,
    @Json(name = "periodStart") val periodStart: String,
    @Json(name = "resetAt") val resetAt: String
)
