package com.example.network

import com.squareup.moshi.Json

/**
 * Timeline item of the plan edit history.
 */
data class PlanEditRevisionDto(
    @Json(name = "revisionId") val revisionId: String = "",
    @Json(name = "kind") val kind: String = "AI",
    @Json(name = "createdAt") val createdAt: String? = null,
    @Json(name = "summaryFa") val summaryFa: String? = null,
    @Json(name = "messageText") val messageText: String? = null,
    @Json(name = "appliedCount") val appliedCount: Int = 0,
    @Json(name = "rejectedCount") val rejectedCount: Int = 0,
    @Json(name = "planId") val planId: String? = null,
    @Json(name = "headPlanVersionId") val headPlanVersionId: String? = null,
    @Json(name = "isReversible") val isReversible: Boolean = true
)
