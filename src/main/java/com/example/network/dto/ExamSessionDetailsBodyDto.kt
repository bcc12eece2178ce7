/*
 * Describes the JSON body for one exam session's details. Only id is required. Missing counts,
 * score and durations default to zero, and the text fields, lists and createdAt default to null.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every parameter except id has a default, so a reader must record which fields were present.
 */
@JsonClass(generateAdapter = true)
data class ExamSessionDetailsBodyDto(
    @Json(name = "id") val id: String,
    @Json(name = "title") val title: String? = null,
    @Json(name = "subject") val subject: String? = null,
    @Json(name = "topic") val topic: String? = null,
    @Json(name = "examType") val examType: String? = null,
    @Json(name = "questionCount") val questionCount: Int = 0,
    @Json(name = "correctCount") val correctCount: Int = 0,
    @Json(name = "incorrectCount") val incorrectCount: Int = 0,
    @Json(name = "unansweredCount") val unansweredCount: Int = 0,
    @Json(name = "scorePercentage") val scorePercentage: Double = 0.0,
    @Json(name = "durationMinutes") val durationMinutes: Int = 0,
    @Json(name = "timeSpentSeconds") val timeSpentSeconds: Int = 0,
    @Json(name = "chapterBreakdown") val chapterBreakdown: List<ExamChapterBreakdownDto>? = null,
    @Json(name = "createdAt") val createdAt: String? = null,
    @Json(name = "questions") val questions: List<ExamSessionQuestionDetailDto>? = null
)
