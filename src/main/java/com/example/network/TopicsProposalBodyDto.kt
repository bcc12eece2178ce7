/*
 * Holds one topic proposal as immutable values covering minute budgets, proposed and top-up
 * topics, chapters, default targets, coverage and recommendation data.
 */
package com.example.network

/**
 * Every property has a default, so any subset can be supplied: lists start empty, optional objects
 * and strings null, the three minute totals 0 (examEligibleMinutes stays null) and mode
 * EXAM_BASED.
 */
data class TopicsProposalBodyDto(
    val mode: String = "EXAM_BASED",
    val assessmentInfo: AssessmentInfoDto? = null,
    val budgetStatus: String? = null,
    val totalAvailableMinutes: Int = 0,
    val totalSelectedMinutes: Int = 0,
    val totalRequiredMinutes: Int = 0,
    val examEligibleMinutes: Int? = null,
    val advisories: List<PlanningTopicAdvisoryDto> = emptyList(),
    val topicDisposition: TopicDispositionDto? = null,
    val proposedTopics: List<ProposedTopicDto> = emptyList(),
    val topUpSuggestions: List<ProposedTopicDto> = emptyList(),
    val availableChapters: List<AvailableChapterDto> = emptyList(),
    val defaultSelectedTargets: List<PlanningSelectableTargetDto> = emptyList(),
    val examCoverage: ExamCoverageDto? = null,
    val budgetCorrection: BudgetCorrectionDto? = null,
    val recommendationVersion: String? = null,
    val recommendationPolicyVersion: String? = null,
    val recommendationGroups: List<PlanningBookRecommendationGroupDto> = emptyList(),
    val proposalVersion: String? = null,
    val inputFingerprint: String? = null,
    val selectionBasis: String? = null,
    val absenceReason: String? = null
)
