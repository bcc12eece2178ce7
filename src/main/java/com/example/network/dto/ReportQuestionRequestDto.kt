/*
 * Request body for reporting a question, where reason is required and both context fields may be
 * omitted.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReportQuestionRequestDto(
  @Json(name = "reason") val reason: String,
  @Json(name = "contextType") val contextType: String? = null,
  @Json(name = "questionText") val questionText: String? = null,
)
