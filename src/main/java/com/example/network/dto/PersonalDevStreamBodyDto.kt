/*
 * Describes a playable stream: URL, media type and title default to empty strings when absent,
 * while durationSeconds stays null if unknown.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PersonalDevStreamBodyDto(
    @Json(name = "streamingUrl") val streamingUrl: String = "",
    @Json(name = "mediaType") val mediaType: String = "",
    @Json(name = "title") val title: String = "",
    @Json(name = "durationSeconds") val durationSeconds: Int? = null,
)
