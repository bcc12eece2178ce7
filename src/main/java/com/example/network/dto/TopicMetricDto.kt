/*
 * Carries study time, answer counts and mastery data for a book and topic, each decoded from the
 * same-named JSON key.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property defaults to null, so absent keys and explicit JSON nulls read alike.
 */
@JsonClass(generateAdapter = true)
data class TopicMetricDto(
    @Json(name = "bookId") val bookId: String? = null,
    @Json(name = "topicId") val topicId: String? = null,
    @Json(name = "totalStudySeconds") val totalStudySeconds: Long? = null,
    @Json(name = "totalQuestionsAttempted") val totalQuestionsAttempted: Int? = null,
    @Json(name = "correctAnswers") val correctAnswers: Int? = null,
    @Json(name = "totalDurationMs") val totalDurationMs: Long? = null,
    @Json(name = "masteryInfo") val masteryInfo: MasteryInfoDto? = null
)
