/*
 * Holds the period-over-period comparison. Every property defaults to null, so a missing JSON key
 * and an explicit null decode the same way.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PeriodComparisonDto(
    @Json(name = "studyMinutes")
    val studyMinutes: MetricDeltaDto? = null,
    @Json(name = "accuracy")
    val accuracy: MetricDeltaDto? = null,
    @Json(name = "planAdherence")
    val planAdherence: MetricDeltaDto? = null,
    @Json(name = "previousPeriodId")
    val previousPeriodId: String? = null
)
