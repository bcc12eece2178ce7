/*
 * Holds a Moshi-mapped AI edit-session payload: a required sessionId plus optional plan, version,
 * editable-date, capability, pending interaction and pending proposal fields.
 */
package com.example.network

import com.squareup.moshi.Json

/**
 * Every field except sessionId is nullable with a null default, so a sparse payload still fits.
 */
data class PlanAiEditSessionResponseDto(
    @Json(name = "sessionId") val sessionId: String,
    @Json(name = "planId") val planId: String? = null,
    @Json(name = "basePlanVersionId") val basePlanVersionId: String? = null,
    @Json(name = "headPlanVersionId") val headPlanVersionId: String? = null,
    @Json(name = "editableDates") val editableDates: List<String>? = null,
    @Json(name = "capabilities") val capabilities: PlanAiEditSessionCapabilitiesDto? = null,
    @Json(name = "pendingInteraction") val pendingInteraction: AiInteractionDto? = null,
    @Json(name = "pendingProposal") val pendingProposal: PlanAiEditProposalSummaryDto? = null,
)
