package com.example.data.mapper

import com.example.domain.model.ActivityBreakdownDomainModel
import com.example.domain.model.AiInteractionDomainModel
import com.example.domain.model.AiInteractionOptionDomainModel
import com.example.domain.model.AiPlanEditResultDomainModel
import com.example.domain.model.AssessmentInfoDomainModel
import com.example.domain.model.AvailableChapterDomainModel
import com.example.domain.model.AvailableTopicDomainModel
import com.example.domain.model.BudgetCorrectionDomainModel
import com.example.domain.model.CapacityDeficitDomainModel
import com.example.domain.model.DeferredExamTopicDomainModel
import com.example.domain.model.DroppableTopicDomainModel
import com.example.domain.model.ExamCoverageDomainModel
import com.example.domain.model.GenerationAcceptedDomainModel
import com.example.domain.model.GenerationLifecycleStatus
import com.example.domain.model.GenerationProgressMetadataDomainModel
import com.example.domain.model.GenerationProgressState
import com.example.domain.model.GenerationStatusDetail
import com.example.domain.model.GenerationStatusInfo
import com.example.domain.model.GenerationTimestampsDomainModel
import com.example.domain.model.ManualPlanRevisionRequestDomainModel
import com.example.domain.model.ManualPlanRevisionResultDomainModel
import com.example.domain.model.PlanAiEditRejectResultDomainModel
import com.example.domain.model.PlanChangeItemDomainModel
import com.example.domain.model.PlanEditHistoryDomainModel
import com.example.domain.model.PlanEditRevisionDomainModel
import com.example.domain.model.PlanEditSessionInfo
import com.example.domain.model.PlanImpactSummaryDomainModel
import com.example.domain.model.PlanRevertResultDomainModel
import com.example.domain.model.PlanningTopicAdvisoryDomainModel
import com.example.domain.model.ProposedTopicDomainModel
import com.example.domain.model.RemovableTopicSuggestionDomainModel
import com.example.domain.model.SmartPlanResult
import com.example.domain.model.StudyHourDayDomainModel
import com.example.domain.model.StudyHoursSuggestion
import com.example.domain.model.TopicDispositionDomainModel
import com.example.domain.model.TopicsProposalResult
import com.example.domain.model.WeeklyPlanDay
import com.example.domain.model.WeeklyPlanItem
import com.example.domain.model.WeeklyPlanPrePlannerSummary
import com.example.domain.model.WeeklyPlanSnapshot
import com.example.domain.telemetry.PlanningDiagnostics
import com.example.network.AiPlanEditResponseDto
import com.example.network.ApiResponse
import com.example.network.AvailableChapterDto
import com.example.network.AvailableTopicDto
import com.example.network.CapacityDeficitErrorDto
import com.example.network.CurrentPlanResponseDto
import com.example.network.DeferredExamTopicDto
import com.example.network.GenerateFromWizardResponseDto
import com.example.network.GenerationProgressMetadataDto
import com.example.network.GenerationStatusResponseDto
import com.example.network.GenerationTimestampsDto
import com.example.network.ManualPlanRevisionRequestDto
import com.example.network.ManualPlanRevisionResponseDto
import com.example.network.NetworkResult
import com.example.network.PlanAiEditRejectResponseDto
import com.example.network.PlanEditHistoryResponseDto
import com.example.network.PlanEditSessionResponseDto
import com.example.network.PlanRevertResponseDto
import com.example.network.PlanningTopicAdvisoryDto
import com.example.network.PrePlannerSummaryDto
import com.example.network.ProposedTopicDto
import com.example.network.PublishedPlanResponseDto
import com.example.network.StudyHoursResponseDto
import com.example.network.TopicDispositionDto
import com.example.network.TopicsProposalResponseDto
import com.example.network.WeeklyForecastDayDto
import com.example.network.WeeklyForecastItemDto
import com.example.network.WizardStatusResponseDto

// ── NetworkResult conversion ────────────────────────────────────────────────

@Suppress("UNCHECKED_CAST")
inline fun <T, R> NetworkResult<out T>.toSmartPlanResult(transform: (T) -> R): SmartPlanResult<R> {
    // Every NetworkResult case yields a SmartPlanResult. Error copies code, message, errorBody,
    // request and trace ids, the retry hint and the business code unchanged, so nothing from the
    // failed call is lost.
    return when (this) {
        is NetworkResult.Success -> {
            // runCatching catches any Throwable from transform, so a mapper that throws on
            // unexpected data yields Fault rather than propagating to the caller.
            runCatching { SmartPlanResult.Success(transform(data)) }
                .getOrElse { SmartPlanResult.Fault(it) }
        }
        is NetworkResult.Error -> SmartPlanResult.Failure(
            code = code,
            message = message,
            errorBody = errorBody,
            requestId = requestId,
            traceId = traceId,
            retryAfterSeconds = retryAfterSeconds,
            businessCode = businessCode
        )
        is NetworkResult.Exception -> SmartPlanResult.Fault(throwable)
    }
}

// ── Envelope result resolver helper ─────────────────────────────────────────

@Suppress("UNCHECKED_CAST")
inline fun <T, R> NetworkResult<ApiResponse<T>>.toSmartPlanEnvelopeResult(
    transform: (T) -> R
): SmartPlanResult<R> {
    // Variant for responses wrapped in ApiResponse: a successful HTTP call can still become
    // Failure when the envelope reports an error or has no body. Error and Exception map exactly
    // as in toSmartPlanResult.
    return when (this) {
        is NetworkResult.Success -> {
            val envelope = data
            // The status is compared after toString, trim and lowercase, so " ERROR " and "Error"
            // both count as an error, and a null status skips the check. This check runs before
            // the body check, so an error envelope that still carries a body fails anyway.
            if (envelope.status?.toString()?.trim()?.lowercase() == "error") {
                // The envelope supplies no message of its own here, so a fixed message and
                // business code identify the case. The code falls back to 200 when statusCode is
                // null, because the HTTP call itself succeeded.
                return SmartPlanResult.Failure(
                    code = envelope.statusCode ?: 200,
                    message = "Planning envelope indicated an error",
                    businessCode = "PLANNING_ENVELOPE_ERROR"
                )
            }
            // The Elvis return leaves the whole function with Failure when body is null, so
            // transform only ever receives a non-null T.
            val body: T = envelope.body ?: return SmartPlanResult.Failure(
                code = envelope.statusCode ?: 200,
                message = "Missing required body data in planning response envelope",
                businessCode = "PLANNING_CONTRACT_MISSING_BODY"
            )
            runCatching { SmartPlanResult.Success(transform(body)) }
                .getOrElse { SmartPlanResult.Fault(it) }
        }
        is NetworkResult.Error -> SmartPlanResult.Failure(
            code = code,
            message = message,
            errorBody = errorBody,
            requestId = requestId,
            traceId = traceId,
            retryAfterSeconds = retryAfterSeconds,
            businessCode = businessCode
        )
        is NetworkResult.Exception -> SmartPlanResult.Fault(throwable)
    }
}

/**
 * Flattening variant: transform returns a SmartPlanResult itself, so it can inspect a successful
 * payload and still produce Failure. Its result is returned as is, and a throw inside it becomes
 * Fault.
 */
inline fun <T, R> NetworkResult<out T>.toSmartPlanResultFlat(
    transform: (T) -> SmartPlanResult<R>
): SmartPlanResult<R> {
    return when (this) {
        is NetworkResult.Success -> runCatching { transform(data) }
            .getOrElse { SmartPlanResult.Fault(it) }
        is NetworkResult.Error -> SmartPlanResult.Failure(
            code = code,
            message = message,
            errorBody = errorBody,
            requestId = requestId,
            traceId = traceId,
            retryAfterSeconds = retryAfterSeconds,
            businessCode = businessCode
        )
        is NetworkResult.Exception -> SmartPlanResult.Fault(throwable)
    }
}

// ── Weekly Plan ──────────────────────────────────────────────────────────────

internal fun CurrentPlanResponseDto.toDomain(): WeeklyPlanSnapshot {
    // Each field is read from the nested body first, and from the top-level field of the same name
    // only when body or that field is null.
    val resolvedBody = body
    // The two totals are summed only from body.days, and a null day minute counts as 0. With no
    // body the totals stay null, unlike the published-plan mapper below, which sums its top-level
    // days. Example: body days with availableMinutes 120, null and 90 give totalCapacityMinutes
    // 210.
    return WeeklyPlanSnapshot(
        id = resolvedBody?.id ?: id,
        userId = resolvedBody?.userId ?: userId,
        requestId = resolvedBody?.requestId ?: requestId,
        status = resolvedBody?.status ?: status,
        version = resolvedBody?.version ?: version,
        startsOn = resolvedBody?.startsOn ?: startsOn,
        endsOn = resolvedBody?.endsOn ?: endsOn,
        days = resolvedDays.map { it.toDomain() },
        totalCapacityMinutes = resolvedBody?.days?.sumOf { it.availableMinutes ?: 0 },
        totalPlannedMinutes = resolvedBody?.days?.sumOf { it.plannedMinutes ?: 0 },
        prePlannerSummary = resolvedPrePlannerSummary?.toDomain()
    )
}

/**
 * Missing day counts become 0, so a summary without counts reads as zero days of each kind; the
 * rationale stays nullable.
 */
internal fun PrePlannerSummaryDto.toDomain(): WeeklyPlanPrePlannerSummary {
    return WeeklyPlanPrePlannerSummary(
        studyDayCount = studyDayCount ?: 0,
        reviewDayCount = reviewDayCount ?: 0,
        mixedDayCount = mixedDayCount ?: 0,
        strategyRationale = strategyRationale
    )
}

/**
 * An absent sequence becomes 1 and absent minute fields become 0, while totals and dayRole pass
 * through as nullable. Items are filtered one at a time, so one bad item drops only itself and the
 * day still maps.
 */
internal fun WeeklyForecastDayDto.toDomain(): WeeklyPlanDay {
    return WeeklyPlanDay(
        id = id,
        sequence = sequence ?: 1,
        date = resolvedDate,
        availableMinutes = availableMinutes ?: 0,
        plannedMinutes = plannedMinutes ?: 0,
        remainingMinutes = remainingMinutes ?: 0,
        totalCapacityMinutes = totalCapacityMinutes,
        totalPlannedMinutes = totalPlannedMinutes,
        dayRole = dayRole,
        items = resolvedItems.mapNotNull { itemDto ->
            when {
                // The id check comes first, so an item with a blank id and a zero duration emits
                // only the missing-id diagnostic. Returning null from the branch makes mapNotNull
                // drop the item after the diagnostic is emitted, and nothing is thrown.
                itemDto.id.isNullOrBlank() -> {
                    PlanningDiagnostics.emit(
                        key = "android.planning.weekly_item_missing_id",
                        reason = "Server item missing id"
                    )
                    null
                }

                // Non-positive durations are only accepted for REST items
                itemDto.effectivePlannedMinutes <= 0 && !itemDto.activityType.equals(
                    "REST",
                    ignoreCase = true
                ) -> {
                    // Example: an item whose type is "rest" with 0 minutes passes, because the
                    // comparison ignores case. An item of any other type with
                    // effectivePlannedMinutes of 0 or -5 is reported and dropped.
                    PlanningDiagnostics.emit(
                        key = "android.planning.weekly_item_invalid_duration",
                        reason = "Server item non-positive duration"
                    )
                    null
                }

                else -> itemDto.toDomain()
            }
        }
    )
}

/**
 * Commitment fields can arrive either in the free-form metadata map or as top-level DTO fields. A
 * metadata value wins only when it is present and of the expected type, because as? yields null
 * otherwise and the Elvis falls back to the field. Example: a metadata cycleId of 42 stored as a
 * number fails the String cast, so the top-level cycleId is used.
 */
internal fun WeeklyForecastItemDto.toDomain(): WeeklyPlanItem {
    val commitmentId = metadata?.get("learningCommitmentId") as? String ?: learningCommitmentId
    val cycleId = metadata?.get("cycleId") as? String ?: cycleId
    val commitmentType = metadata?.get("commitmentType") as? String ?: commitmentType
    val dueOn = metadata?.get("dueOn") as? String ?: dueOn
    val effectiveDueOn = metadata?.get("effectiveDueOn") as? String ?: effectiveDueOn
    // This value is read as Boolean, so a metadata string "true" is ignored in favour of the
    // top-level field.
    val merged = metadata?.get("mergedWithMasteryReview") as? Boolean ?: mergedWithMasteryReview

    // Display names fall back through alternative DTO shapes. The title tries topicTitle, then
    // topicName, then the nested topic's name. The book id and name try the flat field, then book,
    // then the topic's book. An absent sequence becomes 1.0 and absent minute fields become 0.
    return WeeklyPlanItem(
        id = id,
        candidateKey = candidateKey,
        dayId = dayId,
        topicId = topicId,
        topicTitle = topicTitle ?: topicName ?: topic?.name,
        chapterId = chapterId,
        chapterName = chapterName,
        chapterTitle = chapterTitle,
        bookId = bookId ?: book?.id ?: topic?.book?.id,
        bookName = bookName ?: book?.name ?: topic?.book?.name,
        activityType = activityType,
        sequence = sequence ?: 1.0,
        plannedMinutes = plannedMinutes ?: 0,
        scheduledMinutes = scheduledMinutes ?: 0,
        standardMinutes = standardMinutes ?: 0,
        requiredMinutes = requiredMinutes ?: 0,
        restAfterMinutes = restAfterMinutes ?: 0,
        startTime = startTime,
        endTime = endTime,
        restStartTime = restStartTime,
        restEndTime = restEndTime,
        pairKey = pairKey,
        source = source,
        hasExecution = hasExecution,
        executionStatus = executionStatus,
        learningCommitmentId = commitmentId,
        cycleId = cycleId,
        commitmentType = commitmentType,
        dueOn = dueOn,
        effectiveDueOn = effectiveDueOn,
        mergedWithMasteryReview = merged
    )
}

// ── Generation Status and Study Hours ───────────────────────────────────────

internal fun WizardStatusResponseDto.toDomain(): GenerationStatusInfo {
    // The status is passed on raw. Only the comparisons below use the uppercased copy, and a null
    // status is treated as an empty string that matches no state.
    val rawStatus = resolvedStatus
    val normalizedStatus = (rawStatus ?: "").uppercase()
    // isGenerating is true for BUILDING, IN_PROGRESS or QUEUED in any letter case, or whenever
    // resolvedIsGenerating is set.
    val isGenerating = normalizedStatus == "BUILDING" || normalizedStatus == "IN_PROGRESS" || normalizedStatus == "QUEUED" || resolvedIsGenerating
    // The plan id tries the resolved id first, then the top-level active plan, then the body's
    // active plan.
    val planId = resolvedPlanId ?: activePlan?.id ?: body?.activePlan?.id
    // hasActive comes down to two conditions: a plan id was found, or resolvedHasActivePlan is
    // set. Example: status READY with no plan id and the flag false gives false, while any status
    // with a plan id gives true.
    val hasActive = (planId != null && normalizedStatus == "READY") || resolvedHasActivePlan || planId != null

    val reqId = resolvedRequestId
    val errCode = resolvedErrorCode
    val pState = resolvedProgressState?.let { GenerationProgressState.fromString(it) }
    val progMeta = resolvedProgress?.toDomain()
    val ts = resolvedTimestamps?.toDomain()
    val prePlan = resolvedPrePlannerSummary?.toDomain()

    return GenerationStatusInfo(
        hasActivePlan = hasActive,
        isGenerating = isGenerating,
        status = rawStatus,
        requestId = reqId,
        planId = planId,
        errorCode = errCode,
        progressState = pState,
        progress = progMeta,
        timestamps = ts,
        prePlannerSummary = prePlan
    )
}

/**
 * Suggested minutes fall back to available minutes. suggestionSource and suggestedSource read the
 * same two DTO fields in opposite order, as do rationale and suggestedRationale, so each pair
 * differs only when both fields are present. The weekly total prefers the body, then the top-level
 * field, then 0.
 */
internal fun StudyHoursResponseDto.toDomain(): StudyHoursSuggestion {
    // Each day is built inline from resolvedDays in order, and a missing historySampleCount
    // becomes 0. Mode, days until exam and the suggested and confirmed weekly totals come straight
    // from the DTO's resolved properties.
    return StudyHoursSuggestion(
        days = resolvedDays.map { dto ->
            StudyHourDayDomainModel(
                date = dto.date,
                availableMinutes = dto.availableMinutes,
                suggestedMinutes = dto.suggestedMinutes ?: dto.availableMinutes,
                confirmedMinutes = dto.confirmedMinutes,
                suggestionSource = dto.suggestedSource ?: dto.suggestionSource,
                rationale = dto.suggestedRationale ?: dto.rationale,
                historySampleCount = dto.historySampleCount ?: 0,
                suggestedSource = dto.suggestionSource ?: dto.suggestedSource,
                suggestedRationale = dto.rationale ?: dto.suggestedRationale
            )
        },
        totalWeeklyMinutes = body?.totalWeeklyMinutes ?: totalWeeklyMinutes ?: 0,
        mode = resolvedMode,
        daysUntilExam = resolvedDaysUntilExam,
        startsOn = body?.startsOn ?: startsOn,
        endsOn = body?.endsOn ?: endsOn,
        isDefault = body?.isDefault ?: isDefault,
        totalWeeklySuggestedMinutes = resolvedTotalWeeklySuggestedMinutes,
        totalWeeklyConfirmedMinutes = resolvedTotalWeeklyConfirmedMinutes
    )
}

/**
 * Builds the domain topic with two derived values. A blank topic title falls back to the chapter
 * title and then to a fixed placeholder, so the domain title is never blank. A positive
 * allocatedMinutes is kept; otherwise requiredMinutes is used with a floor of 30. So allocated 0
 * with required 20 gives 30, and allocated 0 with required 45 gives 45. The DTO's selected flag
 * becomes isSelected.
 */
internal fun ProposedTopicDto.toDomain(): ProposedTopicDomainModel {
    return ProposedTopicDomainModel(
        topicId = topicId,
        topicTitle = topicTitle.ifBlank { chapterTitle.ifBlank { "مبحث درسی" } },
        topicOrder = topicOrder,
        bookId = bookId,
        bookName = bookName,
        bookCoefficient = bookCoefficient,
        chapterId = chapterId,
        chapterTitle = chapterTitle,
        chapterOrder = chapterOrder,
        difficultyTier = difficultyTier,
        requiredMinutes = requiredMinutes,
        allocatedMinutes = if (allocatedMinutes > 0) allocatedMinutes else requiredMinutes.coerceAtLeast(30),
        priorityRank = priorityRank,
        isSelected = selected,
        deferredToWeek = deferredToWeek,
        activityBreakdown = activityBreakdown?.let {
            // The breakdown is built only when the DTO has one, and its four minute fields copy
            // across unchanged.
            ActivityBreakdownDomainModel(
                initialLearningMinutes = it.initialLearningMinutes,
                practiceMinutes = it.practiceMinutes,
                reviewMinutes = it.reviewMinutes,
                examMinutes = it.examMinutes
            )
        }
    )
}

internal fun AvailableTopicDto.toDomain(): AvailableTopicDomainModel {
    return AvailableTopicDomainModel(
        id = id,
        name = name,
        order = order
    )
}

internal fun AvailableChapterDto.toDomain(): AvailableChapterDomainModel {
    return AvailableChapterDomainModel(
        chapterId = id,
        chapterName = name,
        bookId = bookId,
        bookName = bookName,
        bookCoefficient = bookCoefficient,
        grade = grade,
        order = order,
        topics = topics.map { it.toDomain() }
    )
}

/**
 * Straight copy: the blocking flag, minutes and topic ids reach the domain unchanged, with no
 * defaults applied.
 */
internal fun PlanningTopicAdvisoryDto.toDomain(): PlanningTopicAdvisoryDomainModel =
    PlanningTopicAdvisoryDomainModel(
        code = code,
        blocking = blocking,
        messageFa = messageFa,
        minutes = minutes,
        topicIds = topicIds
    )

internal fun DeferredExamTopicDto.toDomain(): DeferredExamTopicDomainModel =
    DeferredExamTopicDomainModel(
        topicId = topicId,
        estimatedMinutes = estimatedMinutes,
        deferredToWeek = deferredToWeek,
        mayMissExam = mayMissExam
    )

internal fun TopicDispositionDto.toDomain(): TopicDispositionDomainModel =
    TopicDispositionDomainModel(
        basis = basis,
        recommendedThisWeekTopicIds = recommendedThisWeekTopicIds,
        deferredExamTopics = deferredExamTopics.map { it.toDomain() }
    )

internal fun TopicsProposalResponseDto.toDomain(): TopicsProposalResult {
    return TopicsProposalResult(
        mode = mode,
        budgetStatus = resolvedBudgetStatus,
        totalAvailableMinutes = totalAvailableMinutes,
        totalSelectedMinutes = totalSelectedMinutes,
        totalRequiredMinutes = totalRequiredMinutes,
        proposedTopics = resolvedProposedTopics.map { it.toDomain() },
        topUpSuggestions = resolvedTopUpSuggestions.map { it.toDomain() },
        availableChapters = resolvedAvailableChapters.map { it.toDomain() },
        defaultSelectedTargets = resolvedDefaultSelectedTargets.map { it.toDomain() },
        assessmentInfo = resolvedAssessmentInfo?.let {
            // Assessment, budget correction and exam coverage are built inline field by field. The
            // budget correction also maps each removable topic suggestion to its id, title and
            // freed minutes.
            AssessmentInfoDomainModel(
                id = it.id,
                title = it.title,
                occursOn = it.occursOn,
                provider = it.provider
            )
        },
        budgetCorrection = resolvedBudgetCorrection?.let { dto ->
            BudgetCorrectionDomainModel(
                reason = dto.reason,
                shortfallMinutes = dto.shortfallMinutes,
                suggestedExtraMinutesPerWeek = dto.suggestedExtraMinutesPerWeek,
                removableTopicSuggestions = dto.removableTopicSuggestions.map { topicDto ->
                    RemovableTopicSuggestionDomainModel(
                        topicId = topicDto.topicId,
                        topicTitle = topicDto.topicTitle,
                        freesMinutes = topicDto.freesMinutes
                    )
                }
            )
        },
        examCoverage = resolvedExamCoverage?.let {
            ExamCoverageDomainModel(
                totalWeeksToExam = it.totalWeeksToExam,
                cumulativeCoveragePercentTarget = it.cumulativeCoveragePercentTarget,
                cumulativeCoveragePercentIfAccepted = it.cumulativeCoveragePercentIfAccepted,
                runwayStatus = it.runwayStatus
            )
        },
        recommendationVersion = resolvedRecommendationVersion,
        recommendationPolicyVersion = resolvedRecommendationPolicyVersion,
        recommendationGroups = resolvedRecommendationGroups.map { it.toDomain() },
        proposalVersion = resolvedProposalVersion,
        inputFingerprint = resolvedInputFingerprint,
        examEligibleMinutes = resolvedExamEligibleMinutes,
        advisories = resolvedAdvisories.map { it.toDomain() },
        topicDisposition = resolvedTopicDisposition?.toDomain(),
        selectionBasis = resolvedSelectionBasis,
        absenceReason = resolvedAbsenceReason
    )
}

/**
 * Unlike GenerationStatusResponseDto below, progressState is kept here as the raw string and is
 * not parsed into GenerationProgressState.
 */
internal fun GenerateFromWizardResponseDto.toDomain(): GenerationAcceptedDomainModel {
    return GenerationAcceptedDomainModel(
        requestId = requestId,
        status = status,
        message = message,
        progressState = progressState,
        planId = planId,
        errorCode = errorCode
    )
}

// ── Generation Status Mappers ───────────────────────────────────────────────

internal fun GenerationProgressMetadataDto.toDomain(): GenerationProgressMetadataDomainModel {
    // The iteration counters are copied as given, with no defaults and no range check between
    // current and maximum values.
    return GenerationProgressMetadataDomainModel(
        currentIteration = currentIteration,
        maxIterations = maxIterations,
        currentAiIteration = currentAiIteration,
        maxAiIterations = maxAiIterations
    )
}

/**
 * The three lifecycle timestamps are copied as given, with no parsing or ordering check.
 */
internal fun GenerationTimestampsDto.toDomain(): GenerationTimestampsDomainModel {
    return GenerationTimestampsDomainModel(
        queuedAt = queuedAt,
        processingStartedAt = processingStartedAt,
        readyAt = readyAt
    )
}

internal fun GenerationStatusResponseDto.toDomain(): GenerationStatusDetail {
    return GenerationStatusDetail(
        requestId = requestId,
        status = GenerationLifecycleStatus.fromString(status),
        progressState = progressState?.let { GenerationProgressState.fromString(it) },
        progress = progress?.toDomain(),
        planId = planId,
        errorCode = errorCode,
        timestamps = timestamps?.toDomain(),
        prePlannerSummary = prePlannerSummary?.toDomain()
    )
}

// ── Published Plan ───────────────────────────────────────────────────────────

internal fun PublishedPlanResponseDto.toDomain(): WeeklyPlanSnapshot {
    // A null day list is treated as empty, so the snapshot then has no days and summed totals of
    // 0.
    val safeDays = days ?: emptyList()
    val daysDomain = safeDays.map { it.toDomain() }
    // A missing id, userId or status becomes an empty string, and a missing version becomes 1. The
    // totals prefer the DTO's own values and otherwise sum the days, with a null day minute
    // counting as 0. Days with 60 and 90 available minutes and no totalCapacityMinutes give 150.
    return WeeklyPlanSnapshot(
        id = id ?: "",
        userId = userId ?: "",
        requestId = requestId,
        status = status ?: "",
        version = version ?: 1,
        startsOn = startsOn,
        endsOn = endsOn,
        days = daysDomain,
        totalCapacityMinutes = totalCapacityMinutes ?: safeDays.sumOf { it.availableMinutes ?: 0 },
        totalPlannedMinutes = totalPlannedMinutes ?: safeDays.sumOf { it.plannedMinutes ?: 0 },
        prePlannerSummary = prePlannerSummary?.toDomain()
    )
}

// ── AI Plan Editing Mappers ──────────────────────────────────────────────────

internal fun PlanEditSessionResponseDto.toDomain(): PlanEditSessionInfo {
    // editableDates is converted to a set, so a date sent twice appears once in the session info.
    return PlanEditSessionInfo(
        sessionId = resolvedSessionId,
        planId = resolvedPlanId,
        basePlanVersionId = resolvedBasePlanVersionId,
        headPlanVersionId = resolvedHeadPlanVersionId,
        startsOn = resolvedStartsOn,
        endsOn = resolvedEndsOn,
        editableDates = resolvedEditableDates.toSet(),
        capabilities = resolvedCapabilities
    )
}

/**
 * Four change lists are mapped with the same field-by-field copy, and a null list becomes empty.
 * directChanges uses the DTO's own list and falls back to the applied changes only when that list
 * is null. So a response without directChanges shows the applied changes in both lists, while an
 * empty directChanges list stays empty.
 */
internal fun AiPlanEditResponseDto.toDomain(): AiPlanEditResultDomainModel {
    return AiPlanEditResultDomainModel(
        assistantMessage = resolvedAssistantMessage,
        planChanged = resolvedPlanChanged,
        planId = resolvedPlanId,
        revisionId = resolvedRevisionId,
        headPlanVersionId = resolvedHeadPlanVersionId,
        appliedChanges = (resolvedAppliedChanges ?: emptyList()).map { dto ->
            PlanChangeItemDomainModel(
                op = dto.op,
                targetFa = dto.targetFa,
                descriptionFa = dto.descriptionFa,
                reasonFa = dto.reasonFa,
                reasonCode = dto.reasonCode,
                date = dto.date,
                taskId = dto.taskId
            )
        },
        directChanges = (directChanges ?: resolvedAppliedChanges ?: emptyList()).map { dto ->
            PlanChangeItemDomainModel(
                op = dto.op,
                targetFa = dto.targetFa,
                descriptionFa = dto.descriptionFa,
                reasonFa = dto.reasonFa,
                reasonCode = dto.reasonCode,
                date = dto.date,
                taskId = dto.taskId
            )
        },
        derivedChanges = (derivedChanges ?: emptyList()).map { dto ->
            PlanChangeItemDomainModel(
                op = dto.op,
                targetFa = dto.targetFa,
                descriptionFa = dto.descriptionFa,
                reasonFa = dto.reasonFa,
                reasonCode = dto.reasonCode,
                date = dto.date,
                taskId = dto.taskId
            )
        },
        rejectedChanges = (resolvedRejectedChanges ?: emptyList()).map { dto ->
            PlanChangeItemDomainModel(
                op = dto.op,
                targetFa = dto.targetFa,
                descriptionFa = dto.descriptionFa,
                reasonFa = dto.reasonFa,
                reasonCode = dto.reasonCode,
                date = dto.date,
                taskId = dto.taskId
            )
        },
        affectedDates = resolvedAffectedDates,
        impactSummary = impactSummary?.let {
            // The impact summary and the interaction are built only when present. A missing
            // interaction type defaults to SINGLE_CHOICE, and each option copies its id, label and
            // description.
            PlanImpactSummaryDomainModel(
                totalMinutesBefore = it.totalMinutesBefore,
                totalMinutesAfter = it.totalMinutesAfter,
                daysWithChanges = it.daysWithChanges
            )
        },
        status = status,
        interaction = interaction?.let { dto ->
            AiInteractionDomainModel(
                type = dto.type ?: "SINGLE_CHOICE",
                interactionId = dto.interactionId,
                question = dto.question,
                options = dto.options.map { o ->
                    AiInteractionOptionDomainModel(
                        id = o.id,
                        label = o.label,
                        description = o.description
                    )
                },
                minSelections = dto.minSelections,
                maxSelections = dto.maxSelections,
                required = dto.required
            )
        },
        type = type,
        approvalId = approvalId,
        summary = summary
    )
}

/**
 * Straight copy of the rejection outcome, keyed by the approval id the edit response carried.
 */
internal fun PlanAiEditRejectResponseDto.toDomain(): PlanAiEditRejectResultDomainModel {
    return PlanAiEditRejectResultDomainModel(
        approvalId = approvalId,
        status = status,
        message = message
    )
}

/**
 * Revisions keep the order of resolvedRevisions, and each copies its applied and rejected counts
 * and its reversibility flag as given.
 */
internal fun PlanEditHistoryResponseDto.toDomain(): PlanEditHistoryDomainModel {
    return PlanEditHistoryDomainModel(
        revisions = resolvedRevisions.map { dto ->
            PlanEditRevisionDomainModel(
                revisionId = dto.revisionId,
                kind = dto.kind,
                createdAt = dto.createdAt,
                summaryFa = dto.summaryFa,
                messageText = dto.messageText,
                appliedCount = dto.appliedCount,
                rejectedCount = dto.rejectedCount,
                planId = dto.planId,
                headPlanVersionId = dto.headPlanVersionId,
                isReversible = dto.isReversible
            )
        }
    )
}

/**
 * Every field comes from a resolved* property of the DTO, and no default is added here.
 */
internal fun PlanRevertResponseDto.toDomain(): PlanRevertResultDomainModel {
    return PlanRevertResultDomainModel(
        success = resolvedSuccess,
        planId = resolvedPlanId,
        headPlanVersionId = resolvedHeadPlanVersionId,
        message = resolvedMessage,
        planChanged = resolvedPlanChanged
    )
}

// ── Manual Plan Revision Mappers ─────────────────────────────────────────────

internal fun ManualPlanRevisionResponseDto.toDomain(): ManualPlanRevisionResultDomainModel {
    // Like the revert mapper, this only copies resolved* properties, including both the plan
    // version id and the head plan version id.
    return ManualPlanRevisionResultDomainModel(
        success = resolvedSuccess,
        planId = resolvedPlanId,
        planVersionId = resolvedPlanVersionId,
        headPlanVersionId = resolvedHeadPlanVersionId,
        planChanged = resolvedPlanChanged,
        message = resolvedMessage
    )
}

internal fun ManualPlanRevisionRequestDomainModel.toDto(): ManualPlanRevisionRequestDto {
    return ManualPlanRevisionRequestDto(
        basePlanVersionId = basePlanVersionId,
        reason = reason,
        days = days.map { dayModel ->
            WeeklyForecastDayDto(
                id = dayModel.id,
                sequence = dayModel.sequence,
                date = dayModel.date,
                availableMinutes = dayModel.availableMinutes,
                plannedMinutes = dayModel.plannedMinutes,
                remainingMinutes = dayModel.remainingMinutes,
                totalCapacityMinutes = dayModel.totalCapacityMinutes,
                totalPlannedMinutes = dayModel.totalPlannedMinutes,
                items = dayModel.items.map { item ->
                    WeeklyForecastItemDto(
                        id = item.id,
                        candidateKey = item.candidateKey,
                        dayId = item.dayId,
                        topicId = item.topicId,
                        topicTitle = item.topicTitle,
                        chapterId = item.chapterId,
                        chapterName = item.chapterName,
                        chapterTitle = item.chapterTitle,
                        bookId = item.bookId,
                        bookName = item.bookName,
                        activityType = item.activityType,
                        sequence = item.sequence,
                        plannedMinutes = item.plannedMinutes,
                        scheduledMinutes = item.scheduledMinutes,
                        standardMinutes = item.standardMinutes,
                        requiredMinutes = item.requiredMinutes,
                        restAfterMinutes = item.restAfterMinutes,
                        startTime = item.startTime,
                        endTime = item.endTime,
                        restStartTime = item.restStartTime,
                        restEndTime = item.restEndTime,
                        pairKey = item.pairKey,
                        source = item.source,
                        hasExecution = item.hasExecution,
                        executionStatus = item.executionStatus
                    )
                }
            )
        }
    )
}

/**
 * Droppable topics map one by one with their required minutes and weighted score. The deficit
 * figures copy as given and are not recomputed from the required and available minutes.
 */
internal fun CapacityDeficitErrorDto.toDomain(): CapacityDeficitDomainModel {
    return CapacityDeficitDomainModel(
        code = code,
        message = message,
        requiredMinutes = requiredMinutes,
        availableMinutes = availableMinutes,
        deficitMinutes = deficitMinutes,
        suggestedDailyMinutes = suggestedDailyMinutes,
        droppableTopics = droppableTopics.map { dto ->
            DroppableTopicDomainModel(
                topicId = dto.topicId,
                topicTitle = dto.topicTitle,
                requiredMinutes = dto.requiredMinutes,
                weightedScore = dto.weightedScore
            )
        }
    )
}
