/*
 * Models a plan-edit reply whose fields may arrive either nested under "body" or at the top level,
 * mapped from JSON keys through Moshi annotations. Each resolved property reads the body value
 * first and falls back to the matching top-level field, so callers should read those rather than
 * the raw fields. The list accessors never return null and substitute an empty list when both
 * sources are absent.
 */
package com.example.network

import com.squareup.moshi.Json

/**
 * Every constructor parameter has a default, so a reply that omits any key still maps to an
 * instance.
 */
data class AiPlanEditResponseDto(

    @Json(name = "body")
    val body: AiPlanEditBodyDto? = null,

    @Json(name = "assistantMessage")
    val assistantMessage: String? = null,

    @Json(name = "planChanged")
    val planChanged: Boolean = false,

    @Json(name = "planId")
    val planId: String? = null,

    @Json(name = "revisionId")
    val revisionId: String? = null,

    @Json(name = "headPlanVersionId")
    val headPlanVersionId: String? = null,

    @Json(name = "appliedChanges")
    val appliedChanges: List<PlanChangeItemDto>? = null,

    @Json(name = "directChanges")
    val directChanges: List<PlanChangeItemDto>? = null,

    @Json(name = "derivedChanges")
    val derivedChanges: List<PlanChangeItemDto>? = null,

    @Json(name = "rejectedChanges")
    val rejectedChanges: List<PlanChangeItemDto>? = null,

    @Json(name = "affectedDates")
    val affectedDates: List<String>? = null,

    @Json(name = "impactSummary")
    val impactSummary: PlanImpactSummaryDto? = null,

    @Json(name = "status")
    val status: String? = null,

    @Json(name = "interaction")
    val interaction: AiInteractionDto? = null,

    @Json(name = "type")
    val type: String? = null,

    @Json(name = "approvalId")
    val approvalId: String? = null,

    @Json(name = "summary")
    val summary: String? = null
) {
    /**
     * A non-null body value wins even when the top-level field is also set; a null one falls
     * through to the top level.
     */
    val resolvedAssistantMessage: String?
        get() = body?.assistantMessage ?: assistantMessage

    /**
     * The top-level planChanged defaults to false when its key is absent, as does the body one, so
     * the plan counts as changed when either source reports true.
     */
    val resolvedPlanChanged: Boolean
        get() = body?.planChanged == true || planChanged

    val resolvedPlanId: String?
        get() = body?.planId ?: planId

    val resolvedRevisionId: String?
        get() = body?.revisionId ?: revisionId

    val resolvedHeadPlanVersionId: String?
        get() = body?.headPlanVersionId ?: headPlanVersionId

    /**
     * An empty list in body is non-null, so it is kept and hides a non-empty top-level list; only
     * when both are null does this yield an empty list.
     */
    val resolvedAppliedChanges: List<PlanChangeItemDto>
        get() = body?.appliedChanges ?: appliedChanges ?: emptyList()

    /**
     * Falls back to the resolved applied changes rather than an empty list, so a reply carrying
     * only two appliedChanges reports those two as direct changes.
     */
    val resolvedDirectChanges: List<PlanChangeItemDto>
        get() = body?.directChanges ?: directChanges ?: resolvedAppliedChanges

    val resolvedDerivedChanges: List<PlanChangeItemDto>
        get() = body?.derivedChanges ?: derivedChanges ?: emptyList()

    val resolvedRejectedChanges: List<PlanChangeItemDto>
        get() = body?.rejectedChanges ?: rejectedChanges ?: emptyList()

    val resolvedAffectedDates: List<String>
        get() = body?.affectedDates ?: affectedDates ?: emptyList()

    val resolvedImpactSummary: PlanImpactSummaryDto?
        get() = body?.impactSummary ?: impactSummary

    val resolvedStatus: String?
        get() = body?.status ?: status

    val resolvedInteraction: AiInteractionDto?
        get() = body?.interaction ?: interaction

    val resolvedType: String?
        get() = body?.type ?: type

    val resolvedApprovalId: String?
        get() = body?.approvalId ?: approvalId

    val resolvedSummary: String?
        get() = body?.summary ?: summary
}
