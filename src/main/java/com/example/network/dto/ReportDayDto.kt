/*
 * Holds one day of report figures that are read from and written to JSON. Only date is required.
 * Every other field defaults to zero when absent, except adherence, which defaults to null.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReportDayDto(
    @Json(name = "date") val date: String,
    @Json(name = "totalSeconds") val totalSeconds: Long = 0,
    @Json(name = "timerSeconds") val timerSeconds: Long = 0,
    @Json(name = "manualSeconds") val manualSeconds: Long = 0,
    @Json(name = "sessions") val sessions: Int = 0,
    @Json(name = "attempted") val attempted: Int = 0,
    @Json(name = "correct") val correct: Int = 0,
    @Json(name = "incorrect") val incorrect: Int = 0,
    @Json(name = "unanswered") val unanswered: Int = 0,
    @Json(name = "plannedMinutes") val plannedMinutes: Int = 0,
    @Json(name = "completedMinutes") val completedMinutes: Int = 0,
    @Json(name = "adherence") val adherence: Double? = null,
)
