/*
 * Holds the future part of a planning preview's learning commitments; a generated Moshi adapter
 * reads and writes it as JSON.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlanningPreviewLearningCommitmentSummaryDto(
    @Json(name = "openFutureCount")
    val openFutureCount: Int,
    @Json(name = "nextDueOn")
    val nextDueOn: String? = null,
    @Json(name = "futureEstimatedMinutes")
    val futureEstimatedMinutes: Int
)
