/*
 * Holds a stream response whose streaming details may arrive either nested under body or at the
 * top level. Every property is optional and is null when absent.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * resolvedStreamingUrl prefers a non-empty body.streamingUrl, then the top-level value, then an
 * empty string. With body.streamingUrl "" and top-level "u" it returns "u", and with both null it
 * returns "".
 */
@JsonClass(generateAdapter = true)
data class PersonalDevStreamResponseDto(
    @Json(name = "body") val body: PersonalDevStreamBodyDto? = null,
    @Json(name = "streamingUrl") val streamingUrl: String? = null,
    @Json(name = "mediaType") val mediaType: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "durationSeconds") val durationSeconds: Int? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "statusCode") val statusCode: Int? = null
) {
    /** Resolves streaming URL whether nested in body or top-level. */
    val resolvedStreamingUrl: String
        get() = body?.streamingUrl?.takeIf { it.isNotEmpty() } ?: streamingUrl.orEmpty()
}
