/*
 * Holds the summary figures of an exam report for JSON through Moshi. Every count, score and
 * duration defaults to zero, and the nested time comparison defaults to a new
 * ExamReportTimeComparisonDto when its key is missing from the input.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Setting generateAdapter makes Moshi use the paired ExamReportSummaryDtoJsonAdapter class rather
 * than reflection.
 */
@JsonClass(generateAdapter = true)
data class ExamReportSummaryDto(
    @Json(name = "totalQuestions") val totalQuestions: Int = 0,
    @Json(name = "correctCount") val correctCount: Int = 0,
    @Json(name = "incorrectCount") val incorrectCount: Int = 0,
    @Json(name = "unansweredCount") val unansweredCount: Int = 0,
    @Json(name = "scorePercentage") val scorePercentage: Double = 0.0,
    @Json(name = "totalTimeSpentSeconds") val totalTimeSpentSeconds: Int = 0,
    @Json(name = "averageTimePerQuestionSeconds") val averageTimePerQuestionSeconds: Int = 0,
    @Json(name = "allowedDurationMinutes") val allowedDurationMinutes: Int = 0,
    @Json(name = "allowedDurationSeconds") val allowedDurationSeconds: Int = 0,
    @Json(name = "timeComparison") val timeComparison: ExamReportTimeComparisonDto = ExamReportTimeComparisonDto()
)
