/*
 * Holds the JSON reply to an AI plan edit, mapped by Moshi through the @Json name on each
 * property; it carries status, identifiers, a message, four change lists, affected dates as
 * strings, and nested summary, interaction, proposal and draft objects.
 */
package com.example.network

import com.squareup.moshi.Json

data class PlanAiEditResponseDto(
    @Json(name = "status") val status: String? = null,
    @Json(name = "revisionId") val revisionId: String? = null,
    @Json(name = "planChanged") val planChanged: Boolean = false,
    @Json(name = "draftChanged") val draftChanged: Boolean? = null,
    @Json(name = "planId") val planId: String? = null,
    @Json(name = "assistantMessage") val assistantMessage: String? = null,
    @Json(name = "appliedChanges") val appliedChanges: List<PlanAiEditChangeDto>? = null,
    @Json(name = "directChanges") val directChanges: List<PlanAiEditChangeDto>? = null,
    @Json(name = "derivedChanges") val derivedChanges: List<PlanAiEditChangeDto>? = null,
    @Json(name = "rejectedChanges") val rejectedChanges: List<PlanAiEditChangeDto>? = null,
    @Json(name = "affectedDates") val affectedDates: List<String>? = null,
    @Json(name = "impactSummary") val impactSummary: PlanAiEditImpactSummaryDto? = null,
    @Json(name = "interaction") val interaction: AiInteractionDto? = null,
    @Json(name = "proposal") val proposal: PlanAiEditProposalSummaryDto? = null,
    @Json(name = "draft") val draft: PlanDraftDto? = null,
)
