/*
 * Groups a preview's materializable learning commitments with an optional future summary; each
 * field takes its default when its JSON key is absent.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlanningPreviewLearningCommitmentsDto(
    @Json(name = "materializable")
    val materializable: List<PlanningPreviewLearningCommitmentDto> = emptyList(),
    @Json(name = "futureSummary")
    val futureSummary: PlanningPreviewLearningCommitmentSummaryDto? = null
)
