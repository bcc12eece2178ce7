/*
 * Accepts wizard status either nested under body or flat at top level; each resolved property
 * takes the body value first, then the flat one, and some derive a fallback.
 */
package com.example.network

data class WizardStatusResponseDto(
    val body: WizardStatusBodyDto? = null,
    val hasActivePlan: Boolean = false,
    val isGenerating: Boolean = false,
    val activePlan: CurrentPlanResponseDto? = null,
    val requestId: String? = null,
    val status: String? = null,
    val planId: String? = null,
    val errorCode: String? = null,
    val progressState: String? = null,
    val progress: GenerationProgressMetadataDto? = null,
    val timestamps: GenerationTimestampsDto? = null,
    val prePlannerSummary: PrePlannerSummaryDto? = null
) {
    /**
     * When body exists, its non-null flag always wins, even a defaulted false, so the top-level
     * flag is read only when body is absent.
     */
    val resolvedHasActivePlan: Boolean
        get() = body?.hasActivePlan ?: hasActivePlan

    val resolvedIsGenerating: Boolean
        get() = body?.isGenerating ?: isGenerating

    val resolvedStatus: String?
        get() {
            body?.status?.let { return it }
            if (status != null) return status
            // Generating gives BUILDING even if a plan is active; otherwise an active plan gives
            // READY; neither gives null.
            return if (resolvedIsGenerating) "BUILDING" else if (resolvedHasActivePlan) "READY" else null
        }

    val resolvedRequestId: String?
        get() = body?.requestId ?: requestId

    /**
     * Explicit plan ids outrank the active plan's own id.
     */
    val resolvedPlanId: String?
        get() = body?.planId ?: planId ?: body?.activePlan?.id ?: activePlan?.id

    val resolvedErrorCode: String?
        get() = body?.errorCode ?: errorCode

    /**
     * READY here can come from the derived status, e.g. no status or state sent, not generating,
     * but a plan is active.
     */
    val resolvedProgressState: String?
        get() = body?.progressState ?: progressState ?: (if (resolvedStatus == "READY") "READY" else null)

    val resolvedProgress: GenerationProgressMetadataDto?
        get() = body?.progress ?: progress

    val resolvedTimestamps: GenerationTimestampsDto?
        get() = body?.timestamps ?: timestamps

    val resolvedPrePlannerSummary: PrePlannerSummaryDto?
        get() = body?.prePlannerSummary ?: prePlannerSummary
}
