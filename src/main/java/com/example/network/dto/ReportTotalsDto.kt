/*
 * Carries aggregate report totals read from JSON; every duration and count defaults to zero when
 * its key is missing, so a partial body still parses.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReportTotalsDto(
    @Json(name = "totalSeconds") val totalSeconds: Long = 0L,
    @Json(name = "timerSeconds") val timerSeconds: Long = 0L,
    @Json(name = "manualSeconds") val manualSeconds: Long = 0L,
    @Json(name = "sessions") val sessions: Int = 0,
    @Json(name = "activeDays") val activeDays: Int = 0,
    @Json(name = "attempted") val attempted: Int = 0,
    @Json(name = "correct") val correct: Int = 0,
    @Json(name = "incorrect") val incorrect: Int = 0,
    @Json(name = "unanswered") val unanswered: Int = 0,
    @Json(name = "plannedMinutes") val plannedMinutes: Int = 0,
    @Json(name = "completedMinutes") val completedMinutes: Int = 0,
    @Json(name = "adherence") val adherence: Double? = null,
)
