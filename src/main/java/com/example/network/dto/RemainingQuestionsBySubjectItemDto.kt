package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Per-subject remaining-questions entry.
 *
 * All four fields have neutral default values, so any of them may be
 * omitted in the JSON without breaking deserialization.
 */
@JsonClass(generateAdapter = true)
data class RemainingQuestionsBySubjectItemDto(
    @Json(name = "subjectName") val subjectName: String = "",
    @Json(name = "remainingCount") val remainingCount: Int = 0,
    @Json(name = "totalBankCount") val totalBankCount: Int = 0,
    @Json(name = "coveragePercentage") val coveragePercentage: Int = 0,
)
