/*
 * Describes one attachment object: url and type must be present and non-null, while originalName
 * may be absent or null.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AiAttachmentDto(
    @Json(name = "url") val url: String,
    @Json(name = "type") val type: String,
    @Json(name = "originalName") val originalName: String? = null
)
