package com.example.network

/**
 * The minute totals and mode have no resolved accessor, so they are read only from the top level,
 * whatever the body holds.
 */
data class TopicsProposalResponseDto(
    val body: TopicsProposalBodyDto? = null,
    val mode: String = "EXAM_BASED",
    val assessmentInfo: AssessmentInfoDto? = null,
    val budgetStatus: String? = null,
    val totalAvailableMinutes: Int = 0,
    val totalSelectedMinutes: Int = 0,
    val totalRequiredMinutes: Int = 0,
    val examEligibleMinutes: Int? = null,
    // Read via resolvedAdvisories so a non-empty body copy wins over the top-level copy.
    val advisories: List<PlanningTopicAdvisoryDto> = emptyList(),
    val topicDisposition: TopicDispositionDto? = null,
    val proposedTopics: List<ProposedTopicDto> = emptyList(),
    val topUpSuggestions: List<ProposedTopicDto> = emptyList(),
    val availableChapters: List<AvailableChapterDto> = emptyList(),

    // Optional with defaults; resolved via resolvedDefaultSelectedTargets /
    // resolvedExamCoverage, which prefer the body copy.
    val defaultSelectedTargets: List<PlanningSelectableTargetDto> = emptyList(),
    val examCoverage: ExamCoverageDto? = null,
    val budgetCorrection: BudgetCorrectionDto? = null,
    val recommendationVersion: String? = null,
    val recommendationPolicyVersion: String? = null,
    val recommendationGroups: List<PlanningBookRecommendationGroupDto> = emptyList(),
    val proposalVersion: String? = null,
    val inputFingerprint: String? = null,
    val selectionBasis: String? = null,
    val absenceReason: String? = null,
) {
    /* Body is canonical; the top-level copy is the fallback. List fields only
       take the body copy when it is non-empty. */
    val resolvedProposedTopics: List<ProposedTopicDto>
        get() = body?.proposedTopics?.takeIf { it.isNotEmpty() } ?: proposedTopics

    /**
     * With an absent body, the top-level list is returned, which is empty by default, never null.
     */
    val resolvedTopUpSuggestions: List<ProposedTopicDto>
        get() = body?.topUpSuggestions?.takeIf { it.isNotEmpty() } ?: topUpSuggestions

    val resolvedAvailableChapters: List<AvailableChapterDto>
        get() = body?.availableChapters?.takeIf { it.isNotEmpty() } ?: availableChapters

    /* Prefer the body copy and fall back to the top-level copy. */
    val resolvedDefaultSelectedTargets: List<PlanningSelectableTargetDto>
        get() = body?.defaultSelectedTargets?.takeIf { it.isNotEmpty() } ?: defaultSelectedTargets

    /* Body copy first, then top-level copy, then "ON_BUDGET". */
    val resolvedBudgetStatus: String
        get() = body?.budgetStatus ?: budgetStatus ?: "ON_BUDGET"
    /**
     * Only a null body value falls back. A non-null body object wins even when its own fields are
     * empty.
     */
    val resolvedAssessmentInfo: AssessmentInfoDto?
        get() = body?.assessmentInfo ?: assessmentInfo

    inline val resolvedExamCoverage: ExamCoverageDto?
        get() = body?.examCoverage ?: examCoverage
    inline val resolvedBudgetCorrection: BudgetCorrectionDto?
        get() = body?.budgetCorrection ?: budgetCorrection
    inline val resolvedRecommendationVersion: String?
        get() = body?.recommendationVersion ?: recommendationVersion
    inline val resolvedRecommendationPolicyVersion: String?
        get() = body?.recommendationPolicyVersion ?: recommendationPolicyVersion
    /**
     * Unlike the scalar fields, an empty body list falls through to the top-level list, so an
     * empty body copy can never clear a top-level value.
     */
    inline val resolvedRecommendationGroups: List<PlanningBookRecommendationGroupDto>
        get() = body?.recommendationGroups?.takeIf { it.isNotEmpty() } ?: recommendationGroups
    /**
     * The version and fingerprint resolve independently, so one may come from the body and the
     * other from the top level.
     */
    inline val resolvedProposalVersion: String?
        get() = body?.proposalVersion ?: proposalVersion
    inline val resolvedInputFingerprint: String?
        get() = body?.inputFingerprint ?: inputFingerprint

    /* Resolved with the same body-canonical precedence as the other proposal fields. */
    inline val resolvedExamEligibleMinutes: Int?
        get() = body?.examEligibleMinutes ?: examEligibleMinutes
    val resolvedAdvisories: List<PlanningTopicAdvisoryDto>
        get() = body?.advisories?.takeIf { it.isNotEmpty() } ?: advisories
    inline val resolvedTopicDisposition: TopicDispositionDto?
        get() = body?.topicDisposition ?: topicDisposition

    /* Body-canonical, top-level fallback — same precedence as every other
       proposal field. */
    inline val resolvedSelectionBasis: String?
        get() = body?.selectionBasis ?: selectionBasis
    /**
     * The result is null only when both the body and the top-level copy are null.
     */
    inline val resolvedAbsenceReason: String?
        get() = body?.absenceReason ?: absenceReason
}
