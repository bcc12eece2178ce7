/*
 * Holds question counts per difficulty plus a total, as read from JSON by Moshi.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * All five counts default to 0 when their key is absent.
 */
@JsonClass(generateAdapter = true)
data class AvailableQuestionCountsBodyDto(
    @Json(name = "easy") val easy: Int = 0,
    @Json(name = "medium") val medium: Int = 0,
    @Json(name = "hard") val hard: Int = 0,
    @Json(name = "veryHard") val veryHard: Int = 0,
    @Json(name = "total") val total: Int = 0
)
