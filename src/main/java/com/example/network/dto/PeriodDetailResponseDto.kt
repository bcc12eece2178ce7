/*
 * Wraps one period's analytics as body, alongside status and statusCode; each property is optional
 * and defaults to null.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PeriodDetailResponseDto(
    @Json(name = "body")
    val body: PeriodAnalyticsDto? = null,
    @Json(name = "status")
    val status: String? = null,
    @Json(name = "statusCode")
    val statusCode: Int? = null
)
