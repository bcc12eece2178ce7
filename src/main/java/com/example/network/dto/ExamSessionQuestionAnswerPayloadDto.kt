/*
 * A Moshi-generated JSON payload for one answered exam question: its order, the chosen option by
 * index and/or id, correctness and time spent.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExamSessionQuestionAnswerPayloadDto(
    @Json(name = "questionId") val questionId: String,
    @Json(name = "order") val order: Int,
    @Json(name = "selectedOptionIndex") val selectedOptionIndex: Int? = null,
    @Json(name = "selectedOptionId") val selectedOptionId: String? = null,
    @Json(name = "isCorrect") val isCorrect: Boolean = false,
    @Json(name = "timeSpentSeconds") val timeSpentSeconds: Int = 0
)
