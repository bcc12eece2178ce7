/*
 * Holds wizard generation status as a nested body; every field has a default (false or null), and
 * the response wrapper reads these before its own top-level copies.
 */
package com.example.network

data class WizardStatusBodyDto(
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
)
