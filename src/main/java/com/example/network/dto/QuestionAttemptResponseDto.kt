/*
 * Holds an optional status string and status code parsed from a JSON response object.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QuestionAttemptResponseDto(
    @Json(name = "status") val status: String? = null,
    @Json(name = "statusCode") val statusCode: Int? = null,
)
