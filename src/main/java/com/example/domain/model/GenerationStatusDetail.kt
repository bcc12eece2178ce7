/*
 * Describes one generation request's lifecycle status, with optional progress, resulting plan id,
 * error code, timestamps and pre-planner summary; the boolean getters each test the status against
 * one lifecycle value.
 */
package com.example.domain.model

data class GenerationStatusDetail(
    val requestId: String,
    val status: GenerationLifecycleStatus,
    val progressState: GenerationProgressState? = null,
    val progress: GenerationProgressMetadataDomainModel? = null,
    val planId: String? = null,
    val errorCode: String? = null,
    val timestamps: GenerationTimestampsDomainModel? = null,
    val prePlannerSummary: WeeklyPlanPrePlannerSummary? = null
) {
    /**
     * Each flag compares the single status with one constant, so at most one is true; a status
     * outside these four leaves all false.
     */
    val isBuilding: Boolean get() = status == GenerationLifecycleStatus.BUILDING
    val isReady: Boolean get() = status == GenerationLifecycleStatus.READY
    val isFailed: Boolean get() = status == GenerationLifecycleStatus.FAILED
    val isNotFound: Boolean get() = status == GenerationLifecycleStatus.NOT_FOUND
}
