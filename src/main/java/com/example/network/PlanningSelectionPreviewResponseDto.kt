/*
 * Models the JSON body of a planning selection preview, which Moshi turns into one immutable
 * object. It carries version and fingerprint strings, a selection snapshot, minute budget figures
 * with a budget status, optional exam-scope coverage and policy details, and lists of advisories,
 * prerequisite risks and topic ids.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The generated adapter fails parsing when a non-null field without a default is absent or null.
 * Fields with defaults fall back to null or an empty list when their key is missing, so older or
 * partial responses still parse.
 */
@JsonClass(generateAdapter = true)
data class PlanningSelectionPreviewResponseDto(
    @Json(name = "previewVersion") val previewVersion: String,
    @Json(name = "proposalVersion") val proposalVersion: String,
    @Json(name = "inputFingerprint") val inputFingerprint: String,
    @Json(name = "selectionFingerprint") val selectionFingerprint: String,
    @Json(name = "selectionSnapshot") val selectionSnapshot: PlanningSelectionSnapshotDto,
    @Json(name = "totalAvailableMinutes") val totalAvailableMinutes: Int,
    @Json(name = "currentWeekEstimatedMinutes") val currentWeekEstimatedMinutes: Int,
    @Json(name = "futureCycleEstimatedMinutes") val futureCycleEstimatedMinutes: Int,
    @Json(name = "totalCycleEstimatedMinutes") val totalCycleEstimatedMinutes: Int,
    @Json(name = "shortfallMinutes") val shortfallMinutes: Int,
    @Json(name = "budgetStatus") val budgetStatus: String,
    @Json(name = "scheduleFeasibilityEvaluated") val scheduleFeasibilityEvaluated: Boolean,
    @Json(name = "selectedExamScopeCoveragePercent") val selectedExamScopeCoveragePercent: Double? = null,
    @Json(name = "examEligibleMinutes") val examEligibleMinutes: Int? = null,
    @Json(name = "unselectedExamTopicIds") val unselectedExamTopicIds: List<String> = emptyList(),
    @Json(name = "advisories") val advisories: List<PlanningTopicAdvisoryDto> = emptyList(),
    @Json(name = "prerequisiteRisks") val prerequisiteRisks: List<PlanningPrerequisiteRiskDto> = emptyList(),
    @Json(name = "learningCommitments") val learningCommitments: PlanningPreviewLearningCommitmentsDto? = null,
    @Json(name = "policyProfileVersion") val policyProfileVersion: String? = null,
    @Json(name = "policyRulesActiveCount") val policyRulesActiveCount: Int? = null,
    @Json(name = "assessmentId") val assessmentId: String? = null,
    @Json(name = "selectionBasis") val selectionBasis: String? = null,
    @Json(name = "selectedExamTopicIds") val selectedExamTopicIds: List<String> = emptyList(),
    @Json(name = "userAddedTopicIds") val userAddedTopicIds: List<String> = emptyList()
)
