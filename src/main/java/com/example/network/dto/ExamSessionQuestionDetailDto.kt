/*
 * Holds one question's entry in an exam session as Moshi reads and writes it, pairing the question
 * id and order with the chosen option, correctness, time spent and an optional nested question.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExamSessionQuestionDetailDto(
    @Json(name = "order")
    val order: Int,
    @Json(name = "questionId")
    val questionId: String,
    @Json(name = "selectedOptionIndex")
    val selectedOptionIndex: Int? = null,
    @Json(name = "selectedOptionId")
    val selectedOptionId: String? = null,
    @Json(name = "isCorrect")
    val isCorrect: Boolean = false,
    @Json(name = "timeSpentSeconds")
    val timeSpentSeconds: Int = 0,
    @Json(name = "question")
    val question: GeneratedExamQuestionDto? = null
)
