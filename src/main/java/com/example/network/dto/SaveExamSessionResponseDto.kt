package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Both fields default to null, so an object with neither key still parses and `id` reads as "".
 */
@JsonClass(generateAdapter = true)
data class SaveExamSessionResponseDto(
    @Json(name = "body") val body: SaveExamSessionBodyDto? = null,
    @Json(name = "id") val directId: String? = null,
) {
    /**
     * The session ID from `body.id`, falling back to the top-level `id`,
     * or an empty string when neither is present.
     */
    val id: String get() = body?.id ?: directId ?: ""
}
