/*
 * Holds the previous-period report figures, where each field has a default of zero or null.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * An empty JSON object decodes to all zeros and nulls.
 */
@JsonClass(generateAdapter = true)
data class ReportPreviousDto(
  @Json(name = "totalSeconds") val totalSeconds: Long = 0L,
  @Json(name = "attempted") val attempted: Int = 0,
  @Json(name = "accuracy") val accuracy: Double? = null,
  @Json(name = "adherence") val adherence: Double? = null,
  @Json(name = "studyDeltaSeconds") val studyDeltaSeconds: Long = 0L,
  @Json(name = "studyDeltaPercent") val studyDeltaPercent: Double? = null,
)
