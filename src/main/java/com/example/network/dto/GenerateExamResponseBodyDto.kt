/*
 * Holds a generated-exam response body: a question count defaulting to 0 and an optional list of
 * questions.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenerateExamResponseBodyDto(
  @Json(name = "count") val count: Int? = 0,
  @Json(name = "questions") val questions: List<GeneratedExamQuestionDto>? = null,
)
