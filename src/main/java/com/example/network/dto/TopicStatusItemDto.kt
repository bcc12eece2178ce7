/*
 * Describes one topic's name, book and question-bank progress as decoded from JSON.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Missing keys fall back to empty strings and zeros; an explicit JSON null for these non-null
 * properties makes Moshi's Kotlin adapter throw.
 */
@JsonClass(generateAdapter = true)
data class TopicStatusItemDto(
    @Json(name = "topicId") val topicId: String = "",
    @Json(name = "topicName") val topicName: String = "",
    @Json(name = "bookName") val bookName: String = "",
    @Json(name = "examAccuracyPercentage") val examAccuracyPercentage: Int = 0,
    @Json(name = "totalAnsweredFromBank") val totalAnsweredFromBank: Int = 0,
    @Json(name = "totalQuestionsInBank") val totalQuestionsInBank: Int = 0,
    @Json(name = "remainingQuestionsInBank") val remainingQuestionsInBank: Int = 0
)
