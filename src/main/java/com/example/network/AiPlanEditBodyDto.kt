package com.example.network

import com.squareup.moshi.Json

/** Body phản hồi AI khi sửa plan. */
data class AiPlanEditBodyDto(
    @Json(name = "assistantMessage") val assistantMessage: String? = null,
    @Json(name = "planChanged") val planChanged: Boolean = false,
    @Json(name = "planId") val planId: String? = null,
    @Json(name = "revisionId") val revisionId: String? = null,
    @Json(name = "headPlanVersionId") val headPlanVersionId: String? = null,
    @Json(name = "appliedChanges") val appliedChanges: List<PlanChangeItemDto>? = null,
    @Json(name = "directChanges") val directChanges: List<PlanChangeItemDto>? = null,
    @Json(name = "derivedChanges") val derivedChanges: List<PlanChangeItemDto>? = null,
    @Json(name = "rejectedChanges") val rejectedChanges: List<PlanChangeItemDto>? = null,
    @Json(name = "affectedDates") val affectedDates: List<String>? = null,
    @Json(name = "impactSummary") val impactSummary: PlanImpactSummaryDto? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "interaction") val interaction: AiInteractionDto? = null,
    @Json(name = "type") val type: String? = null,
    @Json(name = "approvalId") val approvalId: String? = null,
    @Json(name = "summary") val summary: String? = null,
)
