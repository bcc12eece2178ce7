/*
 * Unwraps an exam-session details response whose payload may arrive under either a "body" or a
 * "data" JSON key.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExamSessionDetailsResponseDto(
    @Json(name = "body") val body: ExamSessionDetailsBodyDto? = null,
    @Json(name = "data") val data: ExamSessionDetailsBodyDto? = null
) {
    /**
     * Prefers body, so data is used only when body is null.
     */
    val details: ExamSessionDetailsBodyDto?
        get() = body ?: data
}
