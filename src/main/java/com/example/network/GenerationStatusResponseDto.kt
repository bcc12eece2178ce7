/*
 * Status snapshot of a generation request, with progress counters, timestamps and a pre-planner
 * summary as nested objects that are null when absent.
 */
package com.example.network

data class GenerationStatusResponseDto(
    val requestId: String = "",
    val status: String = "",
    val progressState: String? = null,
    val planId: String? = null,
    val errorCode: String? = null,
    val progress: GenerationProgressMetadataDto? = null,
    val timestamps: GenerationTimestampsDto? = null,
    val prePlannerSummary: PrePlannerSummaryDto? = null
)
