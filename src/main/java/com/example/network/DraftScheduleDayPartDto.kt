/*
 * Holds one part of a drafted schedule day, read from JSON fields of the same names.
 */
package com.example.network

import com.squareup.moshi.Json

/**
 * Every field has a default: part 1, sixty minutes of learning, empty names and no time slot.
 */
data class DraftScheduleDayPartDto(
    @Json(name = "partIndex") val partIndex: Int = 1,
    @Json(name = "bookName") val bookName: String = "",
    @Json(name = "topicTitle") val topicTitle: String = "",
    @Json(name = "activityType") val activityType: String = "LEARNING",
    @Json(name = "durationMinutes") val durationMinutes: Int = 60,
    @Json(name = "timeSlot") val timeSlot: String? = null
)
