/*
 * Holds the JSON body of a question attempt for Moshi; only clientAttemptId is required, and
 * absent keys take the defaults TIMED, PRACTICE, null and 60000.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubmitQuestionAttemptRequestDto(
    @Json(name = "clientAttemptId") val clientAttemptId: String,
    @Json(name = "mode") val mode: String = "TIMED",
    @Json(name = "contextType") val contextType: String = "PRACTICE",
    @Json(name = "selectedOptionId") val selectedOptionId: String? = null,
    @Json(name = "durationMs") val durationMs: Long = 60000L,
)
