/*
 * Holds an immutable preview of a planning selection: minute estimates against available time,
 * budget status, exam-scope coverage, advisories, prerequisite risks and selected topic ids.
 */
package com.example.domain.model

/**
 * As a data class, equality and copy cover every constructor field. Only selectionFingerprint, the
 * five minute counts and scheduleFeasibilityEvaluated must be passed. Other fields default to
 * empty strings, empty lists, null or WITHIN_CURRENT_WEEK_ESTIMATE. The class does not check that
 * the minute totals agree with each other.
 */
data class PlanningSelectionPreview(
    val previewVersion: String = "",
    val proposalVersion: String = "",
    val inputFingerprint: String = "",
    val selectionFingerprint: String,
    val selectionSnapshot: PlanningSelectionSnapshot? = null,
    val totalAvailableMinutes: Int,
    val currentWeekEstimatedMinutes: Int,
    val futureCycleEstimatedMinutes: Int,
    val totalCycleEstimatedMinutes: Int,
    val shortfallMinutes: Int,
    val budgetStatus: PlanningSelectionBudgetStatus = PlanningSelectionBudgetStatus.WITHIN_CURRENT_WEEK_ESTIMATE,
    val scheduleFeasibilityEvaluated: Boolean,
    val selectedExamScopeCoveragePercent: Double? = null,
    val examEligibleMinutes: Int? = null,
    val unselectedExamTopicIds: List<String> = emptyList(),
    val advisories: List<PlanningTopicAdvisoryDomainModel> = emptyList(),
    val prerequisiteRisks: List<PlanningPrerequisiteRisk> = emptyList(),
    val learningCommitments: PlanningPreviewLearningCommitments? = null,
    val policyProfileVersion: String? = null,
    val policyRulesActiveCount: Int? = null,
    val assessmentId: String? = null,
    val selectionBasis: String? = null,
    val selectedExamTopicIds: List<String> = emptyList(),
    val userAddedTopicIds: List<String> = emptyList()
)
