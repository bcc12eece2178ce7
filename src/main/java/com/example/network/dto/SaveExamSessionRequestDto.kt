/*
 * Holds the JSON body sent to save a completed exam session, with each property mapped to a key of
 * the same name.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter makes Moshi build the companion adapter; six properties have defaults, so
 * omitting them from JSON is allowed, while the rest must be present.
 */
@JsonClass(generateAdapter = true)
data class SaveExamSessionRequestDto(
    @Json(name = "clientSessionId") val clientSessionId: String? = null,
    @Json(name = "title") val title: String,
    @Json(name = "subject") val subject: String,
    @Json(name = "topic") val topic: String? = null,
    @Json(name = "examType") val examType: String = "تستی",
    @Json(name = "questionCount") val questionCount: Int,
    @Json(name = "correctCount") val correctCount: Int,
    @Json(name = "incorrectCount") val incorrectCount: Int,
    @Json(name = "unansweredCount") val unansweredCount: Int,
    @Json(name = "scorePercentage") val scorePercentage: Double,
    @Json(name = "durationMinutes") val durationMinutes: Int = 0,
    @Json(name = "timeSpentSeconds") val timeSpentSeconds: Int = 0,
    @Json(name = "chapterBreakdown") val chapterBreakdown: List<ExamChapterBreakdownDto>? = null,
    @Json(name = "questions") val questions: List<ExamSessionQuestionAnswerPayloadDto>
)
