/*
 * Carries a proposal summary read by Moshi: the ids, base draft revision and assistant message are
 * required, while the fingerprints, diff map, three change lists, affected dates and expiry may be
 * absent and then stay null.
 */
package com.example.network

import com.squareup.moshi.Json

data class PlanAiEditProposalSummaryDto(
    @Json(name = "proposalId") val proposalId: String,
    @Json(name = "draftId") val draftId: String,
    @Json(name = "baseDraftRevision") val baseDraftRevision: Int,
    @Json(name = "baseDraftFingerprint") val baseDraftFingerprint: String? = null,
    @Json(name = "proposalFingerprint") val proposalFingerprint: String? = null,
    @Json(name = "assistantMessage") val assistantMessage: String,
    @Json(name = "diffSnapshot") val diffSnapshot: Map<String, Any?>? = null,
    @Json(name = "directChanges") val directChanges: List<PlanAiEditChangeDto>? = null,
    @Json(name = "derivedChanges") val derivedChanges: List<PlanAiEditChangeDto>? = null,
    @Json(name = "rejectedChanges") val rejectedChanges: List<PlanAiEditChangeDto>? = null,
    @Json(name = "affectedDates") val affectedDates: List<String>? = null,
    @Json(name = "expiresAt") val expiresAt: String? = null,
)
