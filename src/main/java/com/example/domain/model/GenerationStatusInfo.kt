/*
 * Holds one snapshot of plan generation: whether a plan exists and is being generated, plus
 * nullable ids, error code, progress, timestamps and summary.
 */
package com.example.domain.model

data class GenerationStatusInfo(
    val hasActivePlan: Boolean,
    val isGenerating: Boolean,
    val status: String?,
    val requestId: String?,
    val planId: String?,
    val errorCode: String? = null,
    val progressState: GenerationProgressState? = null,
    val progress: GenerationProgressMetadataDomainModel? = null,
    val timestamps: GenerationTimestampsDomainModel? = null,
    val prePlannerSummary: WeeklyPlanPrePlannerSummary? = null
)
