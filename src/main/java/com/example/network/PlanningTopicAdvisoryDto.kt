/*
 * Holds one planning advisory read from JSON. Every field has a default, so a missing key gives an
 * empty code or message, false for blocking, null minutes or no topic ids.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlanningTopicAdvisoryDto(
    @Json(name = "code") val code: String = "",
    @Json(name = "blocking") val blocking: Boolean = false,
    @Json(name = "messageFa") val messageFa: String = "",
    @Json(name = "minutes") val minutes: Int? = null,
    @Json(name = "topicIds") val topicIds: List<String> = emptyList(),
)
