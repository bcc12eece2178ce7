/*
 * Holds one book's answer counts and scores; every property has a default, so a JSON object
 * missing any of them still yields an instance.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubjectPerformanceItemDto(
    @Json(name = "bookId") val bookId: String = "",
    @Json(name = "bookName") val bookName: String = "",
    @Json(name = "totalQuestions") val totalQuestions: Int = 0,
    @Json(name = "correctCount") val correctCount: Int = 0,
    @Json(name = "incorrectCount") val incorrectCount: Int = 0,
    @Json(name = "unansweredCount") val unansweredCount: Int = 0,
    @Json(name = "scorePercentage") val scorePercentage: Int = 0,
    @Json(name = "averageTimePerQuestionSeconds") val averageTimePerQuestionSeconds: Int = 0,
    @Json(name = "historicalAveragePercentage") val historicalAveragePercentage: Int = 0,
    @Json(name = "changePercentage") val changePercentage: Int = 0,
)
