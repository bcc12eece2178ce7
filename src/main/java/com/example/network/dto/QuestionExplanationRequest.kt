package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Missing questionText, answerExplanation or userPrompt makes the generated adapter fail when
 * parsing.
 */
@JsonClass(generateAdapter = true)
data class QuestionExplanationRequest(
    // Question, answer and prompt are required; grade and subject are optional.
    @Json(name = "questionText") val questionText: String,
    @Json(name = "answerExplanation") val answerExplanation: String,
    @Json(name = "userPrompt") val userPrompt: String,
    @Json(name = "grade") val grade: String? = null,
    @Json(name = "subject") val subject: String? = null,
)
