/*
 * Holds the reply to a question report; every field is a nullable String that falls back to null
 * when its key is absent.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReportQuestionResponseDto(
    @Json(name = "id") val id: String? = null,
    @Json(name = "questionId") val questionId: String? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "message") val message: String? = null,
)
