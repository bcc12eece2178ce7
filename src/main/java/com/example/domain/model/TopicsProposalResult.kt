/*
 * Holds one topics proposal as an immutable value, carrying minute totals for the budget, proposed
 * and top-up topics, available chapters, default targets and optional assessment, correction,
 * coverage and version details, with no logic of its own.
 */
package com.example.domain.model

/**
 * Every property has a default, so a no-argument instance is an empty result with mode
 * "EXAM_BASED", status "ON_BUDGET", zero minutes, empty lists and null optional parts, and copy()
 * can set only the fields a caller knows.
 */
data class TopicsProposalResult(
    val mode: String = "EXAM_BASED",
    val budgetStatus: String = "ON_BUDGET",
    val totalAvailableMinutes: Int = 0,
    val totalSelectedMinutes: Int = 0,
    val totalRequiredMinutes: Int = 0,
    val proposedTopics: List<ProposedTopicDomainModel> = emptyList(),
    val topUpSuggestions: List<ProposedTopicDomainModel> = emptyList(),
    val availableChapters: List<AvailableChapterDomainModel> = emptyList(),
    val defaultSelectedTargets: List<PlanningSelectableTarget> = emptyList(),
    val assessmentInfo: AssessmentInfoDomainModel? = null,
    val budgetCorrection: BudgetCorrectionDomainModel? = null,
    val examCoverage: ExamCoverageDomainModel? = null,
    val recommendationVersion: String? = null,
    val recommendationPolicyVersion: String? = null,
    val recommendationGroups: List<PlanningBookRecommendationGroup> = emptyList(),
    val proposalVersion: String? = null,
    val inputFingerprint: String? = null,
    val examEligibleMinutes: Int? = null,
    val advisories: List<PlanningTopicAdvisoryDomainModel> = emptyList(),
    val topicDisposition: TopicDispositionDomainModel? = null,
    val selectionBasis: String? = null,
    val absenceReason: String? = null
)
