/*
 * One reported signal with a type, a severity and a free-form evidence map, all null by default.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SignalDto(
    @Json(name = "type") val type: String? = null,
    @Json(name = "severity") val severity: String? = null,
    @Json(name = "evidence") val evidence: Map<String, Any?>? = null,
)
