/*
 * Converts a plan-edit finalize response into a PlanEditFinalizeResult, but only after checking
 * that the server's finalization metadata and the returned plan agree with each other. Every
 * required metadata string must be non-null and non-blank, and the session and draft must report
 * closed and committed states. The plan is mapped through the current-plan mapper and must carry
 * the published version ID and a PUBLISHED status. Any failed check throws
 * IllegalArgumentException, so callers get either a fully consistent result or an exception, never
 * a partial object.
 */
package com.example.data.mapper

import com.example.domain.model.PlanEditFinalizeResult
import com.example.network.CurrentPlanResponseDto
import com.example.network.PlanEditFinalizeResponseDto

fun PlanEditFinalizeResponseDto.toDomain(): PlanEditFinalizeResult {
    val servedMetadata = requireNotNull(finalization) { "Missing finalization metadata" }
    val authoritativePlan = requireNotNull(plan) { "Missing authoritative published plan" }
    val requestId = servedMetadata.requestId?.takeIf(String::isNotBlank)
        ?: throw IllegalArgumentException("Missing finalize requestId")
    val sessionId = servedMetadata.sessionId?.takeIf(String::isNotBlank)
        ?: throw IllegalArgumentException("Missing finalize sessionId")
    val draftId = servedMetadata.draftId?.takeIf(String::isNotBlank)
        ?: throw IllegalArgumentException("Missing finalized draftId")
    // Zero is a valid revision, while a negative value such as -1 is rejected the same way as a
    // missing one.
    val draftRevision = servedMetadata.draftRevision
        ?.takeIf { it >= 0 }
        ?: throw IllegalArgumentException("Invalid draftRevision")
    val sourcePlanVersionId = servedMetadata.sourcePlanVersionId?.takeIf(String::isNotBlank)
        ?: throw IllegalArgumentException("Missing sourcePlanVersionId")
    val publishedPlanVersionId = servedMetadata.publishedPlanVersionId?.takeIf(String::isNotBlank)
        ?: throw IllegalArgumentException("Missing publishedPlanVersionId")
    val finalizeRevisionId = servedMetadata.finalizeRevisionId?.takeIf(String::isNotBlank)
        ?: throw IllegalArgumentException("Missing finalizeRevisionId")
    val committedAt = servedMetadata.committedAt?.takeIf(String::isNotBlank)
        ?: throw IllegalArgumentException("Missing committedAt")
    // These two status checks are exact and case-sensitive, unlike the plan status check below, so
    // a session status of "closed" fails here.
    if (servedMetadata.sessionStatus != "CLOSED") {
        throw IllegalArgumentException("Finalize session must be CLOSED")
    }
    if (servedMetadata.draftStatus != "COMMITTED") {
        throw IllegalArgumentException("Finalize draft must be COMMITTED")
    }
    // The raw plan body is wrapped in a CurrentPlanResponseDto so the existing current-plan
    // mapping is reused for it.
    val finalWeeklyPlan = CurrentPlanResponseDto(body = authoritativePlan).toDomain()
    if (finalWeeklyPlan.id != publishedPlanVersionId) {
        throw IllegalArgumentException("Published plan ID does not match finalization metadata")
    }
    if (!finalWeeklyPlan.status.equals("PUBLISHED", ignoreCase = true)) {
        throw IllegalArgumentException("Finalize response plan must be PUBLISHED")
    }
    val publishedChanged = requireNotNull(servedMetadata.publishedChanged) { "Missing publishedChanged" }
    val replayed = requireNotNull(servedMetadata.replayed) { "Missing replayed" }
    // With no published change, the source and published versions must match. For example,
    // publishedChanged false with source v1 and published v2 throws.
    if (!publishedChanged && sourcePlanVersionId != publishedPlanVersionId) {
        throw IllegalArgumentException("Clean finalize must keep the published plan version")
    }
    return PlanEditFinalizeResult(
        requestId = requestId,
        sessionId = sessionId,
        draftId = draftId,
        draftRevision = draftRevision,
        sourcePlanVersionId = sourcePlanVersionId,
        publishedPlanVersionId = publishedPlanVersionId,
        publishedChanged = publishedChanged,
        finalizeRevisionId = finalizeRevisionId,
        committedAt = committedAt,
        replayed = replayed,
        publishedPlan = finalWeeklyPlan,
    )
}
