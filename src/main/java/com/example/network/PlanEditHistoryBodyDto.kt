package com.example.network

import com.squareup.moshi.Json

/**
 * Nested body of the history response.
 */
data class PlanEditHistoryBodyDto(
    @Json(name = "revisions") val revisions: List<PlanEditRevisionDto>? = null
)
