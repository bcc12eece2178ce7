/*
 * Response carrying a list of period analytics with its status text and code; every field defaults
 * to null when its key is absent.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PeriodListResponseDto(
    @Json(name = "body") val body: List<PeriodAnalyticsDto>? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "statusCode") val statusCode: Int? = null,
)
