package com.example.data.mapper

import com.example.domain.model.PlanningActivityBreakdown
import com.example.domain.model.PlanningBookRecommendationGroup
import com.example.domain.model.PlanningCatalogBook
import com.example.domain.model.PlanningCatalogChapter
import com.example.domain.model.PlanningCatalogItem
import com.example.domain.model.PlanningCatalogResult
import com.example.domain.model.PlanningExamMembership
import com.example.domain.model.PlanningPrerequisiteRecommendation
import com.example.domain.model.PlanningPrerequisiteRisk
import com.example.domain.model.PlanningPrerequisiteRiskType
import com.example.domain.model.PlanningPreviewLearningCommitment
import com.example.domain.model.PlanningPreviewLearningCommitmentSummary
import com.example.domain.model.PlanningPreviewLearningCommitments
import com.example.domain.model.PlanningRecommendationItem
import com.example.domain.model.PlanningRecommendationSignal
import com.example.domain.model.PlanningSelectableTarget
import com.example.domain.model.PlanningSelectableTargetType
import com.example.domain.model.PlanningSelectionBudgetStatus
import com.example.domain.model.PlanningSelectionPreview
import com.example.domain.model.PlanningSelectionSnapshot
import com.example.domain.model.PlanningTopicOrigin
import com.example.domain.model.WizardSelectionSubmission
import com.example.network.PlanningActivityBreakdownDto
import com.example.network.PlanningBookRecommendationGroupDto
import com.example.network.PlanningCatalogBookDto
import com.example.network.PlanningCatalogChapterDto
import com.example.network.PlanningCatalogItemDto
import com.example.network.PlanningCatalogResponseDto
import com.example.network.PlanningExamMembershipDto
import com.example.network.PlanningPrerequisiteRecommendationDto
import com.example.network.PlanningPrerequisiteRiskDto
import com.example.network.PlanningPreviewLearningCommitmentDto
import com.example.network.PlanningPreviewLearningCommitmentSummaryDto
import com.example.network.PlanningPreviewLearningCommitmentsDto
import com.example.network.PlanningRecommendationItemDto
import com.example.network.PlanningRecommendationSignalDto
import com.example.network.PlanningSelectableTargetDto
import com.example.network.PlanningSelectionPreviewResponseDto
import com.example.network.PlanningSelectionSnapshotDto
import com.example.network.PlanningSelectionTopicOriginDto
import com.example.network.WizardSelectionSubmissionDto

/**
 * The type string is upper-cased first, so "topic" and "Topic" both give TOPIC. Any other value
 * throws IllegalArgumentException instead of falling back, and the exception escapes from
 * whichever parent mapper is converting this target, so one bad target fails the whole
 * recommendation, snapshot, submission or catalog page.
 */
fun PlanningSelectableTargetDto.toDomain(): PlanningSelectableTarget =
    PlanningSelectableTarget(
        itemType = when (itemType.uppercase()) {
            "CHAPTER" -> PlanningSelectableTargetType.CHAPTER
            "TOPIC" -> PlanningSelectableTargetType.TOPIC
            else -> throw IllegalArgumentException("Unknown PlanningSelectableTargetType: $itemType")
        },
        id = id,
    )

/**
 * The enum constant's name becomes the wire string, so TOPIC is sent as "TOPIC", which the parser
 * above reads back as the same constant.
 */
fun PlanningSelectableTarget.toDto(): PlanningSelectableTargetDto =
    PlanningSelectableTargetDto(
        itemType = itemType.name,
        id = id,
    )

fun PlanningRecommendationSignalDto.toDomain(): PlanningRecommendationSignal =
    PlanningRecommendationSignal(
        key = key,
        normalizedValue = normalizedValue,
        weight = weight,
        contribution = contribution,
        confidence = confidence,
        source = source,
    )

/**
 * Both the own target and every requiredFor entry go through the strict target parser, so an
 * unknown type anywhere in requiredFor throws. pathTopicIds and the mastery values are passed
 * through without any check.
 */
fun PlanningPrerequisiteRecommendationDto.toDomain(): PlanningPrerequisiteRecommendation =
    PlanningPrerequisiteRecommendation(
        target = target.toDomain(),
        topicTitle = topicTitle,
        bookId = bookId,
        bookName = bookName,
        chapterId = chapterId,
        chapterTitle = chapterTitle,
        dependencyType = dependencyType,
        minimumMastery = minimumMastery,
        currentMastery = currentMastery,
        satisfied = satisfied,
        depth = depth,
        requiredFor = requiredFor.map { it.toDomain() },
        pathTopicIds = pathTopicIds,
        estimatedMinutes = estimatedMinutes,
        defaultSelected = defaultSelected,
    )

/**
 * examId and title are read from the DTO's resolvedExamId and resolvedTitle properties, not from
 * same-named fields.
 */
fun PlanningExamMembershipDto.toDomain(): PlanningExamMembership =
    PlanningExamMembership(
        examId = resolvedExamId,
        title = resolvedTitle,
        targetScore = targetScore,
        importance = importance,
        daysUntilExam = daysUntilExam,
    )

fun PlanningActivityBreakdownDto.toDomain(): PlanningActivityBreakdown =
    PlanningActivityBreakdown(
        studyMinutes = studyMinutes,
        practiceMinutes = practiceMinutes,
        reviewMinutes = reviewMinutes,
        assessmentMinutes = assessmentMinutes,
    )

/**
 * examMembership may be null and stays null, while activityBreakdown is converted unconditionally.
 * The signal and prerequisite lists are mapped element by element, keeping server order. The
 * score, rank and minute totals are copied as received, not recomputed.
 */
fun PlanningRecommendationItemDto.toDomain(): PlanningRecommendationItem =
    PlanningRecommendationItem(
        target = target.toDomain(),
        bookId = bookId,
        bookName = bookName,
        grade = grade,
        chapterId = chapterId,
        chapterTitle = chapterTitle,
        topicId = topicId,
        topicTitle = topicTitle,
        goalFocus = goalFocus,
        progressState = progressState,
        examMembership = examMembership?.toDomain(),
        score = score,
        rank = rank,
        confidence = confidence,
        reasonCodes = reasonCodes,
        signals = signals.map { it.toDomain() },
        activityBreakdown = activityBreakdown.toDomain(),
        initialLearningMinutes = initialLearningMinutes,
        futureCycleMinutes = futureCycleMinutes,
        totalCycleMinutes = totalCycleMinutes,
        prerequisiteRecommendations = prerequisiteRecommendations.map { it.toDomain() },
    )

/**
 * Recommendations keep their server order inside the group, and each one goes through the item
 * mapper above.
 */
fun PlanningBookRecommendationGroupDto.toDomain(): PlanningBookRecommendationGroup =
    PlanningBookRecommendationGroup(
        bookId = bookId,
        bookName = bookName,
        grade = grade,
        recommendations = recommendations.map { it.toDomain() },
    )

/**
 * All four target lists are converted element by element in their original order. proposalVersion
 * and inputFingerprint pass through unchanged, so the submission carries the values of the
 * proposal it answers.
 */
fun WizardSelectionSubmission.toDto(): WizardSelectionSubmissionDto =
    WizardSelectionSubmissionDto(
        proposalVersion = proposalVersion,
        inputFingerprint = inputFingerprint,
        selectedTargets = selectedTargets.map { it.toDto() },
        acceptedPrerequisiteTargets = acceptedPrerequisiteTargets.map { it.toDto() },
        rejectedPrerequisiteTargets = rejectedPrerequisiteTargets.map { it.toDto() },
        acknowledgedPrerequisiteRiskTargets = acknowledgedPrerequisiteRiskTargets.map { it.toDto() },
    )

/**
 * Mirrors toDto above. Because targets are parsed strictly here, a stored DTO with an unknown item
 * type throws instead of producing a partial submission.
 */
fun WizardSelectionSubmissionDto.toDomain(): WizardSelectionSubmission =
    WizardSelectionSubmission(
        proposalVersion = proposalVersion,
        inputFingerprint = inputFingerprint,
        selectedTargets = selectedTargets.map { it.toDomain() },
        acceptedPrerequisiteTargets = acceptedPrerequisiteTargets.map { it.toDomain() },
        rejectedPrerequisiteTargets = rejectedPrerequisiteTargets.map { it.toDomain() },
        acknowledgedPrerequisiteRiskTargets = acknowledgedPrerequisiteRiskTargets.map { it.toDomain() },
    )

/**
 * The four target lists use the strict target parser. The other fields, including the legacy flags
 * and id lists, are copied as received.
 */
fun PlanningSelectionSnapshotDto.toDomain(): PlanningSelectionSnapshot =
    PlanningSelectionSnapshot(
        authorizationVersion = authorizationVersion,
        selectionContractVersion = selectionContractVersion,
        proposalVersion = proposalVersion,
        proposalInputFingerprint = proposalInputFingerprint,
        selectionFingerprint = selectionFingerprint,
        mode = mode,
        legacyAdapter = legacyAdapter,
        legacyRiskAcknowledgementBypass = legacyRiskAcknowledgementBypass,
        selectedTargets = selectedTargets.map { it.toDomain() },
        acceptedPrerequisiteTargets = acceptedPrerequisiteTargets.map { it.toDomain() },
        rejectedPrerequisiteTargets = rejectedPrerequisiteTargets.map { it.toDomain() },
        acknowledgedPrerequisiteRiskTargets = acknowledgedPrerequisiteRiskTargets.map { it.toDomain() },
        allowedTopicIds = allowedTopicIds,
        topicOrigins = topicOrigins.associate { dto: PlanningSelectionTopicOriginDto ->
            dto.topicId to when (dto.origin.trim().uppercase()) {
                "USER_SELECTED" -> PlanningTopicOrigin.USER_SELECTED
                "INHERITED_LEARNING_COMMITMENT" -> PlanningTopicOrigin.INHERITED_LEARNING_COMMITMENT
                "USER_ACCEPTED_PREREQUISITE" -> PlanningTopicOrigin.USER_ACCEPTED_PREREQUISITE
                else -> PlanningTopicOrigin.UNKNOWN
            }
        },
        inheritedLearningCommitmentIds = inheritedLearningCommitmentIds,
        inheritedLearningCycleIds = inheritedLearningCycleIds,
    )

/**
 * riskType is upper-cased but not trimmed, unlike topic origins. So "unsatisfied_soft_omitted"
 * gives UNSATISFIED_SOFT_OMITTED, but the same text with a leading space gives UNKNOWN. The target
 * and requiredFor still use the strict parser.
 */
fun PlanningPrerequisiteRiskDto.toDomain(): PlanningPrerequisiteRisk =
    PlanningPrerequisiteRisk(
        target = target.toDomain(),
        dependencyType = dependencyType,
        requiredFor = requiredFor.map { it.toDomain() },
        riskType = when (riskType.uppercase()) {
            "SATISFIED_INFORMATIONAL" -> PlanningPrerequisiteRiskType.SATISFIED_INFORMATIONAL
            "UNSATISFIED_SOFT_OMITTED" -> PlanningPrerequisiteRiskType.UNSATISFIED_SOFT_OMITTED
            "ACKNOWLEDGED_UNSATISFIED_HARD" -> PlanningPrerequisiteRiskType.ACKNOWLEDGED_UNSATISFIED_HARD
            else -> PlanningPrerequisiteRiskType.UNKNOWN
        },
    )

/**
 * Both dates, the due state and the merge flag are copied unchanged. The mapper does not relate
 * dueOn to effectiveDueOn.
 */
fun PlanningPreviewLearningCommitmentDto.toDomain(): PlanningPreviewLearningCommitment =
    PlanningPreviewLearningCommitment(
        commitmentId = commitmentId,
        cycleId = cycleId,
        topicId = topicId,
        commitmentType = commitmentType,
        activityType = activityType,
        dueOn = dueOn,
        effectiveDueOn = effectiveDueOn,
        dueState = dueState,
        estimatedMinutes = estimatedMinutes,
        mergedWithMasteryReview = mergedWithMasteryReview,
    )

fun PlanningPreviewLearningCommitmentSummaryDto.toDomain(): PlanningPreviewLearningCommitmentSummary =
    PlanningPreviewLearningCommitmentSummary(
        openFutureCount = openFutureCount,
        nextDueOn = nextDueOn,
        futureEstimatedMinutes = futureEstimatedMinutes,
    )

/**
 * Every materializable commitment is mapped in order. A missing futureSummary stays null rather
 * than becoming an empty summary.
 */
fun PlanningPreviewLearningCommitmentsDto.toDomain(): PlanningPreviewLearningCommitments =
    PlanningPreviewLearningCommitments(
        materializable = materializable.map { it.toDomain() },
        futureSummary = futureSummary?.toDomain(),
    )

/**
 * The nested snapshot is always converted, so its strict target parsing can make the whole preview
 * fail. learningCommitments may be null and is passed on as null. The minute totals and shortfall
 * are copied rather than recalculated here.
 */
fun PlanningSelectionPreviewResponseDto.toDomain(): PlanningSelectionPreview =
    PlanningSelectionPreview(
        previewVersion = previewVersion,
        proposalVersion = proposalVersion,
        inputFingerprint = inputFingerprint,
        selectionFingerprint = selectionFingerprint,
        selectionSnapshot = selectionSnapshot.toDomain(),
        totalAvailableMinutes = totalAvailableMinutes,
        currentWeekEstimatedMinutes = currentWeekEstimatedMinutes,
        futureCycleEstimatedMinutes = futureCycleEstimatedMinutes,
        totalCycleEstimatedMinutes = totalCycleEstimatedMinutes,
        shortfallMinutes = shortfallMinutes,
        budgetStatus = when (budgetStatus.uppercase()) {
            "WITHIN_CURRENT_WEEK_ESTIMATE" -> PlanningSelectionBudgetStatus.WITHIN_CURRENT_WEEK_ESTIMATE
            "CURRENT_WEEK_ESTIMATED_SHORTFALL" -> PlanningSelectionBudgetStatus.CURRENT_WEEK_ESTIMATED_SHORTFALL
            else -> PlanningSelectionBudgetStatus.UNKNOWN
        },
        scheduleFeasibilityEvaluated = scheduleFeasibilityEvaluated,
        selectedExamScopeCoveragePercent = selectedExamScopeCoveragePercent,
        examEligibleMinutes = examEligibleMinutes,
        unselectedExamTopicIds = unselectedExamTopicIds,
        // Advisory mapping lives in SmartPlanDtoMappers.kt (same package)
        advisories = advisories.map { it.toDomain() },
        prerequisiteRisks = prerequisiteRisks.map { it.toDomain() },
        learningCommitments = learningCommitments?.toDomain(),
        policyProfileVersion = policyProfileVersion,
        policyRulesActiveCount = policyRulesActiveCount,
        assessmentId = assessmentId,
        selectionBasis = selectionBasis,
        selectedExamTopicIds = selectedExamTopicIds,
        userAddedTopicIds = userAddedTopicIds,
    )

/**
 * A null grade becomes an empty string, so the domain grade is never null. Callers then cannot
 * tell a missing grade from an empty one.
 */
fun PlanningCatalogBookDto.toDomain(): PlanningCatalogBook =
    PlanningCatalogBook(
        id = id,
        name = name,
        grade = grade ?: "",
        fields = fields,
    )

fun PlanningCatalogChapterDto.toDomain(): PlanningCatalogChapter =
    PlanningCatalogChapter(
        id = id,
        name = name,
    )

/**
 * The book is always converted, but the chapter may be null and stays null. The target goes
 * through the strict parser, so an unknown type fails the whole catalog page.
 */
fun PlanningCatalogItemDto.toDomain(): PlanningCatalogItem =
    PlanningCatalogItem(
        target = target.toDomain(),
        title = title,
        book = book.toDomain(),
        chapter = chapter?.toDomain(),
        source = source,
    )

/**
 * Items keep their server order, and nextCursor is passed on unchanged for the next page request.
 */
fun PlanningCatalogResponseDto.toDomain(): PlanningCatalogResult =
    PlanningCatalogResult(
        items = items.map { it.toDomain() },
        nextCursor = nextCursor,
    )
