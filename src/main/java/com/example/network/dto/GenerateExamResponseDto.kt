/*
 * Wraps a generated-exam response whose questions may arrive nested under body or at the top
 * level; allQuestions resolves which list to use.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenerateExamResponseDto(
  @Json(name = "body") val body: GenerateExamResponseBodyDto? = null,
  @Json(name = "count") val count: Int? = 0,
  @Json(name = "questions") val questions: List<GeneratedExamQuestionDto>? = null,
) {
  /**
   * Nested body questions win whenever they are non-null, even if empty; otherwise the top-level
   * list is used, or else an empty list.
   */
  val allQuestions: List<GeneratedExamQuestionDto> get() {
    val bodyQuestions = body?.questions
    if (bodyQuestions != null) return bodyQuestions
    val directQuestions = questions
    if (directQuestions != null) return directQuestions
    return emptyList()
  }
}
