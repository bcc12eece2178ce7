/*
 * Drives the study-plan wizard by taking the current immutable PlanningWizardUiState and returning
 * a new one, either by handing pure transitions to PlanningWizardReducer and
 * PlanningSelectionReducer or by calling PlanningWizardRepository and folding its Success, Failure
 * or Fault result into a copy. The network path runs in order: study hours, then topic proposal,
 * then selection preview, then generation. Generation only goes ahead when the preview is Ready
 * and the draft identity rebuilt from the current selection still passes canConfirmAndGenerate.
 * Mutable state outside the state object lives in PlanningGenerationTracker, which records the
 * building flag and pending request id, and in PlanningModeStore, which openWizard reads.
 */
package com.example.ui.features.studyplan.ai

import com.example.domain.model.BudgetAdjustmentDomainModel
import com.example.domain.model.GenerationRequestDomainModel
import com.example.domain.model.PlanningCatalogItem
import com.example.domain.model.PlanningFailureKind
import com.example.domain.model.PlanningLayoutMode
import com.example.domain.model.PlanningSelectableTarget
import com.example.domain.model.PlanningSelectableTargetType
import com.example.domain.model.SmartPlanResult
import com.example.domain.model.TopicPhaseOverrideDomainModel
import com.example.domain.repository.PlanningWizardRepository
import com.example.domain.store.PlanningModeStore
import com.example.domain.tracker.PlanningGenerationTracker
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Orchestrates repository side-effects, target mutations, preview/preflight, and
 * generation submission for the planning wizard.
 *
 * State transitions live in [PlanningWizardReducer] & [PlanningSelectionReducer].
 * Domain/UI mapping lives in [PlanningWizardUiMapper].
 */
@Singleton
class PlanningWizardCoordinator @Inject constructor(
    private val planningWizardRepository: PlanningWizardRepository,
    private val generationTracker: PlanningGenerationTracker,
    private val modeStore: PlanningModeStore
) {

    // ── Lifecycle ────────────────────────────────────────────────────────────

    fun openWizard(current: PlanningWizardUiState): Pair<PlanningWizardUiState, Boolean> =
        PlanningWizardReducer.onOpenWizard(
            state = current,
            isStillBuilding = generationTracker.isStillBuilding,
            currentMode = modeStore.getPlanningMode()
        )

    /**
     * Only the state is passed on and the tracker is not touched, so a generation still building
     * keeps its flag and pending request id after the wizard is dismissed.
     */
    fun dismissWizard(current: PlanningWizardUiState): PlanningWizardUiState =
        PlanningWizardReducer.onDismissWizard(current)

    /**
     * Step changes are pure reducer transitions; fetchTopicsProposal sets wizardStep to 3 on its
     * own, without going through this method.
     */
    fun nextStep(current: PlanningWizardUiState): PlanningWizardUiState =
        PlanningWizardReducer.onNextStep(current)

    fun previousStep(current: PlanningWizardUiState): PlanningWizardUiState =
        PlanningWizardReducer.onPreviousStep(current)

    fun setStrategyMode(current: PlanningWizardUiState, mode: String): PlanningWizardUiState =
        PlanningWizardReducer.onSetStrategyMode(current, mode)

    // ── Study hours ─────────────────────────────────────────────────────────

    suspend fun loadStudyHours(
        current: PlanningWizardUiState,
        strategyMode: String
    ): PlanningWizardUiState {
        // Every branch below copies this value and sets isLoadingStudyHours back to false, so the
        // returned state never reports loading; what this copy really does is clear any earlier
        // studyHoursError before a new result is written.
        val loading = current.copy(
            isLoadingStudyHours = true,
            studyHoursError = null
        )
        // The three result kinds each end with an empty suggestion list or a fresh one. Only
        // Failure asks toSafePlanningError for its text; Fault always uses a fixed message.
        return when (val result = planningWizardRepository.getStudyHours(strategyMode)) {
            is SmartPlanResult.Success -> {
                // The mapper turns the domain payload into per-day UI rows, and its output decides
                // the branch. A non-empty payload can still map to an empty list and take the
                // error path.
                val suggestions = PlanningWizardUiMapper.toStudyHoursUi(result.data)
                // An empty mapping counts as an error even though the call succeeded.
                // studyHoursDaysUntilExam is only written in the non-empty case, so otherwise it
                // keeps its earlier value.
                if (suggestions.isNotEmpty()) {
                    loading.copy(
                        isLoadingStudyHours = false,
                        suggestedDailyHours = suggestions,
                        studyHoursDaysUntilExam = result.data.daysUntilExam
                    )
                } else {
                    loading.copy(
                        isLoadingStudyHours = false,
                        suggestedDailyHours = emptyList(),
                        studyHoursError = "داده‌ای از سرور دریافت نشد"
                    )
                }
            }
            is SmartPlanResult.Failure -> {
                // The string passed is the fallback text for the safe error. Only its message
                // reaches the state.
                val safe = result.toSafePlanningError("ارتباط با سرور به مشکل خورد.")
                loading.copy(
                    isLoadingStudyHours = false,
                    suggestedDailyHours = emptyList(),
                    studyHoursError = safe.message
                )
            }
            is SmartPlanResult.Fault -> loading.copy(
                isLoadingStudyHours = false,
                suggestedDailyHours = emptyList(),
                studyHoursError = "ارتباط با سرور به مشکل خورد"
            )
        }
    }

    // ── Topic proposal ─────────────────────────────────────────────────────

    suspend fun fetchTopicsProposal(current: PlanningWizardUiState): PlanningWizardUiState {
        // The step is forced to 3 before the call, and every branch copies this value, so the
        // wizard shows step 3 even when the proposal fails. Old capacity and generation errors are
        // cleared up front.
        val loading = current.copy(
            wizardStep = 3,
            isLoadingTopics = true,
            capacityConflictError = null,
            generationError = null
        )

        // Hours come from the suggestions already in state, as loadStudyHours left them or as
        // updateDailyHour changed them. The same conversion runs again in preview and generation
        // so all three requests send matching hours.
        val confirmedHours = PlanningWizardUiMapper.toConfirmedHours(current.suggestedDailyHours)

        // Proposal inputs are the strategy mode kept in state plus the confirmed hours. No
        // selection is sent at this stage.
        return when (val result = planningWizardRepository.getTopicsProposal(
            mode = current.wizardStrategyMode,
            hours = confirmedHours
        )) {
            is SmartPlanResult.Success -> {
                val proposal = result.data
                // The mapper splits the proposal into the main topic list and top-up suggestions,
                // and both are stored side by side.
                val (proposedTopics, topUpSuggestions) = PlanningWizardUiMapper.toProposedTopics(proposal)

                // This is a var because an empty result is replaced by the standalone chapter list
                // fetched below.
                var availableChapters = PlanningWizardUiMapper.toAvailableChapters(proposal)
                if (availableChapters.isEmpty()) {
                    // Fall back to the standalone chapter list when the proposal carries none
                    when (val chaps = planningWizardRepository.getAvailableChapters()) {
                        is SmartPlanResult.Success -> {
                            // If the fallback call fails, faults or returns nothing,
                            // availableChapters stays empty and no error is shown. Only the main
                            // proposal result decides success or failure.
                            if (chaps.data.isNotEmpty()) {
                                availableChapters = chaps.data.map { chap ->
                                    val catName = chap.grade ?: "پایه دهم انسانی"
                                    com.example.ui.features.studyplan.ai.AvailableChapterUiModel(
                                        chapterId = chap.chapterId,
                                        chapterName = chap.chapterName,
                                        bookId = chap.bookId,
                                        bookName = chap.bookName,
                                        bookCoefficient = chap.bookCoefficient,
                                        grade = catName,
                                        topics = chap.topics.map {
                                            com.example.ui.features.studyplan.ai.AvailableTopicUiModel(
                                                topicId = it.id,
                                                topicName = it.name,
                                                order = it.order
                                            )
                                        },
                                        order = chap.order
                                    )
                                }
                            }
                        }
                        is SmartPlanResult.Failure -> {}
                        is SmartPlanResult.Fault -> {}
                    }
                }

                // The earlier selection draft is kept only when the proposal version is unchanged.
                // For example, a stored "v3" against an incoming "v3" keeps the user's picks,
                // while "v4" passes null so initSelectionFromProposal starts a fresh draft.
                val preservedDraft = PlanningSelectionReducer.initSelectionFromProposal(
                    proposal = proposal,
                    existingDraft = if (current.proposalVersion == proposal.proposalVersion) {
                        current.selectionDraft
                    } else null
                )

                // Besides storing the proposal, this resets everything tied to an earlier preview.
                // Hard-risk acknowledgements are emptied, the preview goes back to Idle, the stale
                // banner is hidden, and typedGenerationRequestId is cleared so the next submission
                // draws a new UUID.
                loading.copy(
                    isLoadingTopics = false,
                    proposedTopics = proposedTopics,
                    topUpSuggestions = topUpSuggestions,
                    availableChapters = availableChapters,
                    assessmentInfo = proposal.assessmentInfo,
                    budgetStatus = proposal.budgetStatus,
                    examCoverage = proposal.examCoverage,
                    budgetCorrection = proposal.budgetCorrection,
                    recommendationGroups = proposal.recommendationGroups,
                    recommendationVersion = proposal.recommendationVersion,
                    recommendationPolicyVersion = proposal.recommendationPolicyVersion,
                    proposalVersion = proposal.proposalVersion,
                    inputFingerprint = proposal.inputFingerprint,
                    selectionStage = PlanningSelectionStage.SELECTION,
                    selectionDraft = preservedDraft,
                    acknowledgedHardRiskTargetKeys = emptySet(),
                    previewUiState = PlanningPreviewUiState.Idle,
                    staleUpdateBannerVisible = false,
                    previewError = null,
                    isCheckingPreview = false,
                    typedGenerationRequestId = null,
                    hardRejectConfirmationTarget = null,
                    selectionBasis = proposal.selectionBasis,
                    absenceReason = proposal.absenceReason
                )
            }
            is SmartPlanResult.Failure -> {
                // A capacity deficit and a text error never appear together. When the failure
                // carries a deficit the UI gets that structure, and generationError stays null.
                val deficit = result.capacityDeficit
                loading.copy(
                    isLoadingTopics = false,
                    capacityConflictError = deficit,
                    generationError = if (deficit == null) {
                        result.toSafePlanningError("دریافت پیشنهادها انجام نشد.").message
                    } else null
                )
            }
            is SmartPlanResult.Fault -> loading.copy(
                isLoadingTopics = false,
                generationError = "ارتباط با سرور به مشکل خورد"
            )
        }
    }

    // ── Preview / preflight ────────────────────────────────────────────────

    suspend fun requestSelectionPreview(current: PlanningWizardUiState): PlanningWizardUiState {
        // This guard runs before any prerequisite work or network call. It returns the state
        // unchanged apart from previewError.
        if (current.selectionDraft.selectedCoreTargets.isEmpty()) {
            return current.copy(
                previewError = "لطفاً حداقل یک مبحث یا فصل را برای برنامه انتخاب کنید."
            )
        }

        // Prerequisites are aggregated once and reused for the continue check and for the
        // submission, so both see the same decisions and acknowledgements.
        val prerequisites = PlanningSelectionReducer.aggregatePrerequisites(
            current.recommendationGroups,
            current.selectionDraft.selectedCoreTargets,
            current.selectionDraft.prerequisiteDecisions,
            current.acknowledgedHardRiskTargetKeys
        )
        // canContinueToPreview gets both the state and the aggregated prerequisites. When it
        // refuses, no loading state is entered.
        if (!PlanningSelectionReducer.canContinueToPreview(current, prerequisites)) {
            return current.copy(
                previewError = "لطفاً حداقل یک درس یا فصل را برای مطالعه انتخاب کنید."
            )
        }

        // pendingState is the base for success and for most failures. Stale recovery instead
        // starts from current, so it does not inherit the loading marker.
        val pendingState = PlanningSelectionReducer.onPreviewLoading(current)
        val confirmedHours = PlanningWizardUiMapper.toConfirmedHours(current.suggestedDailyHours)
        // The submission sent for preview is built the same way submitGeneration builds it. That
        // is what lets the later identity check detect edits made after the preview.
        val submission = PlanningSelectionReducer.buildSelectionSubmission(
            current.selectionDraft,
            prerequisites,
            current.acknowledgedHardRiskTargetKeys
        )

        // Topics are split by deferredToWeek. For example, with three proposed topics of which one
        // is deferred to week 2, deferredTopicIds holds one id and phaseOverrides holds two
        // entries with their four minute values.
        val deferredTopicIds = current.proposedTopics
            .filter { it.deferredToWeek != null }
            .map { it.topicId }
        val phaseOverrides = current.proposedTopics
            .filter { it.deferredToWeek == null }
            .map { topic ->
                TopicPhaseOverrideDomainModel(
                    topicId = topic.topicId,
                    studyMinutes = topic.breakdown.learningMinutes,
                    practiceMinutes = topic.breakdown.practiceMinutes,
                    assessmentMinutes = topic.breakdown.examMinutes,
                    reviewMinutes = topic.breakdown.reviewMinutes
                )
            }
        // The two filters above are complementary, so this is null exactly when proposedTopics is
        // empty.
        val budgetAdjustment = if (deferredTopicIds.isNotEmpty() || phaseOverrides.isNotEmpty()) {
            BudgetAdjustmentDomainModel(deferredTopicIds, phaseOverrides)
        } else null

        return when (val result = planningWizardRepository.previewSelection(
            mode = current.wizardStrategyMode,
            hours = confirmedHours,
            selection = submission,
            budgetAdjustments = budgetAdjustment
        )) {
            is SmartPlanResult.Success -> {
                // Null versions become empty strings here, the same way submitGeneration turns
                // them into strings. That way the identity stored now and the one recomputed at
                // submission are built from equal inputs.
                val proposalVersion = current.proposalVersion.orEmpty()
                val inputFingerprint = current.inputFingerprint.orEmpty()
                // The identity covers proposal version, input fingerprint, selection, mode and
                // hours. Changing any of them after this preview makes canConfirmAndGenerate see a
                // mismatch later.
                val identity = PlanningSelectionReducer.computeDraftIdentity(
                    proposalVersion = proposalVersion,
                    inputFingerprint = inputFingerprint,
                    selection = submission,
                    mode = current.wizardStrategyMode,
                    confirmedHours = confirmedHours
                )
                PlanningSelectionReducer.onPreviewSuccess(
                    state = pendingState,
                    preview = result.data,
                    draftIdentity = identity
                )
            }
            is SmartPlanResult.Failure -> {
                // Failures are routed by raw error code. Only the listed codes get special
                // handling, and every other code is shown as a network-kind error.
                when (result.errorCode) {
                    "PLANNING_HARD_PREREQUISITE_ACK_REQUIRED" ->
                        PlanningSelectionReducer.onPreviewFailure(
                            state = pendingState,
                            errorKind = PlanningPreviewErrorKind.VALIDATION_ERROR,
                            message = "برخی از مباحث انتخابی دارای پیش‌نیاز ضروری هستند. لطفاً پیش‌نیازها را در لیست تعیین تکلیف کنید."
                        )
                    "PLANNING_SELECTION_STALE",
                    "PLANNING_WORKER_PAYLOAD_FINGERPRINT_MISMATCH",
                    "PLANNING_PROPOSAL_STALE" -> {
                        // On a stale code the proposal is fetched again with the same mode and
                        // hours. On success, onStaleRecovery receives the original state and the
                        // new proposal, and no preview is re-requested here.
                        val recovery = planningWizardRepository.getTopicsProposal(
                            mode = current.wizardStrategyMode,
                            hours = confirmedHours
                        )
                        if (recovery is SmartPlanResult.Success) {
                            PlanningSelectionReducer.onStaleRecovery(current, recovery.data)
                        } else {
                            // Recovery also failed, so the preview ends in the STALE_PROPOSAL
                            // error kind with a fixed message.
                            PlanningSelectionReducer.onPreviewFailure(
                                state = pendingState,
                                errorKind = PlanningPreviewErrorKind.STALE_PROPOSAL,
                                message = "پیشنهادها منقضی شده و به‌روزرسانی ناموفق بود."
                            )
                        }
                    }
                    else -> PlanningSelectionReducer.onPreviewFailure(
                        state = pendingState,
                        errorKind = PlanningPreviewErrorKind.NETWORK_ERROR,
                        message = result.toSafePlanningError("بررسی برنامه انجام نشد.").message
                    )
                }
            }
            is SmartPlanResult.Fault -> PlanningSelectionReducer.onPreviewFailure(
                state = pendingState,
                errorKind = PlanningPreviewErrorKind.NETWORK_ERROR,
                message = "ارتباط با سرور به مشکل خورد."
            )
        }
    }

    // ── Generation submission ──────────────────────────────────────────────

    suspend fun submitGeneration(
        current: PlanningWizardUiState,
        planningMode: String,
        preferredStartTime: String? = null
    ): Pair<PlanningWizardUiState, String?> {
        // This guard blocks re-entry while a submission is flagged as running. It returns the
        // state untouched and a null id.
        if (current.isGeneratingPlan) return current to null

        val confirmedHours = PlanningWizardUiMapper.toConfirmedHours(current.suggestedDailyHours)
        // A Ready preview is required because its selectionFingerprint is what the generation
        // request carries.
        val readyPreview = (current.previewUiState as? PlanningPreviewUiState.Ready)
            ?: return current.copy(
                generationError = "برای ساخت برنامه، ابتدا بررسی نهایی انتخاب‌ها را انجام دهید."
            ) to null

        // Prerequisites, selection and identity are rebuilt from the current draft exactly as in
        // requestSelectionPreview. The identity check below only passes if nothing relevant
        // changed since that preview.
        val prerequisites = PlanningSelectionReducer.aggregatePrerequisites(
            current.recommendationGroups,
            current.selectionDraft.selectedCoreTargets,
            current.selectionDraft.prerequisiteDecisions,
            current.acknowledgedHardRiskTargetKeys
        )
        val currentSelection = PlanningSelectionReducer.buildSelectionSubmission(
            current.selectionDraft,
            prerequisites,
            current.acknowledgedHardRiskTargetKeys
        )
        val currentIdentity = PlanningSelectionReducer.computeDraftIdentity(
            proposalVersion = current.proposalVersion.orEmpty(),
            inputFingerprint = current.inputFingerprint.orEmpty(),
            selection = currentSelection,
            mode = current.wizardStrategyMode,
            confirmedHours = confirmedHours
        )
        // canConfirmAndGenerate compares the state with the freshly computed identity. Failing it
        // gives the same message as a missing preview.
        if (!PlanningSelectionReducer.canConfirmAndGenerate(current, currentIdentity)) {
            return current.copy(
                generationError = "برای ساخت برنامه، ابتدا بررسی نهایی انتخاب‌ها را انجام دهید."
            ) to null
        }

        // An unrecognised layout string stops the submission. The raw value is placed into the
        // error text.
        val layoutMode = PlanningLayoutMode.fromString(planningMode)
            ?: return current.copy(generationError = "نوع چیدمان برنامه‌ریزی نامعتبر است: $planningMode") to null

        // The enum constant name is what goes out, both in the request and in the preference
        // update after a successful submission.
        val backendLayoutMode = layoutMode.name
        // A request id kept from an earlier faulted attempt is reused, so a retry resends the same
        // id. Otherwise a new random UUID is drawn.
        val requestId = current.typedGenerationRequestId ?: UUID.randomUUID().toString()

        // The deferred/override split matches requestSelectionPreview, so the budget adjustment
        // sent here equals the one that was previewed if the topics are unchanged.
        val deferredTopicIds = current.proposedTopics
            .filter { it.deferredToWeek != null }
            .map { it.topicId }
        val selectedChapterIds = current.availableChapters.map { it.chapterId }.toSet()
        val selectedTopicIds = current.availableChapters
            .flatMap { chapter -> chapter.topics.map { it.topicId } }
            .toSet() +
            current.recommendationGroups
                .flatMap { it.recommendations }
                .filter { it.target.itemType == PlanningSelectableTargetType.TOPIC }
                .map { it.target.id }.toSet()

        val phaseOverrides = current.proposedTopics
            .filter { it.deferredToWeek == null }
            .map { topic ->
                TopicPhaseOverrideDomainModel(
                    topicId = topic.topicId,
                    studyMinutes = topic.breakdown.learningMinutes,
                    practiceMinutes = topic.breakdown.practiceMinutes,
                    assessmentMinutes = topic.breakdown.examMinutes,
                    reviewMinutes = topic.breakdown.reviewMinutes
                )
            }
        // As in preview, this is null only when proposedTopics is empty.
        val budgetAdjustment = if (deferredTopicIds.isNotEmpty() || phaseOverrides.isNotEmpty()) {
            BudgetAdjustmentDomainModel(deferredTopicIds, phaseOverrides)
        } else null

        // Topic choices travel in selection. The selectedTopicIds list is sent empty.
        val request = GenerationRequestDomainModel(
            requestId = requestId,
            mode = current.wizardStrategyMode,
            planningMode = backendLayoutMode,
            confirmedHours = confirmedHours,
            selectedTopicIds = emptyList(),
            selection = currentSelection,
            selectionFingerprint = readyPreview.preview.selectionFingerprint,
            budgetAdjustments = budgetAdjustment
        )

        // The tracker is marked before the network call, so openWizard sees a build in progress
        // while it runs. Failure and Fault reset it, while Success leaves it building under the
        // resolved id.
        generationTracker.setBuilding(true)
        generationTracker.pendingRequestId = requestId

        // This marks the submission as in flight, and the Failure and Fault branches build on it.
        // The Success branch also builds on it but clears the flag again.
        val initialState = current.copy(
            capacityConflictError = null,
            currentRequestId = requestId,
            isGeneratingPlan = true,
            generationError = null,
            typedGenerationRequestId = requestId
        )

        return when (val result = planningWizardRepository.submitGeneration(request)) {
            is SmartPlanResult.Success -> {
                val accepted = result.data
                // The id returned by the server wins unless it is blank. For example, a blank
                // reply keeps the locally generated UUID as the tracked id.
                val resolvedRequestId = accepted.requestId.ifBlank { requestId }
                generationTracker.pendingRequestId = resolvedRequestId
                // Preference update is best-effort; its failure must not fail the submission
                runCatching {
                    planningWizardRepository.updatePlanningPreferences(backendLayoutMode, preferredStartTime)
                }
                // Success closes the modal, rewinds to step 1 and clears typedGenerationRequestId,
                // so a later generation draws a new id. The resolved id is returned alongside for
                // the caller.
                val nextState = initialState.copy(
                    showWizardModal = false,
                    wizardStep = 1,
                    currentRequestId = resolvedRequestId,
                    isGeneratingPlan = false,
                    typedGenerationRequestId = null
                )
                nextState to resolvedRequestId
            }
            is SmartPlanResult.Failure -> {
                // Any rejected submission ends the tracked build before the error is classified.
                generationTracker.reset()
                val error = PlanningErrorClassifier.classify(result)
                // Staleness is detected either by the classified kind or by the raw code, so
                // either signal alone triggers recovery.
                val isStale = error.kind is PlanningFailureKind.ProposalStale ||
                    error.kind is PlanningFailureKind.SelectionStale ||
                    error.kind is PlanningFailureKind.WorkerFingerprintMismatch ||
                    result.errorCode == "PLANNING_PROPOSAL_STALE" ||
                    result.errorCode == "PLANNING_SELECTION_STALE" ||
                    result.errorCode == "PLANNING_WORKER_PAYLOAD_FINGERPRINT_MISMATCH"

                if (isStale) {
                    // The same recovery as in preview: fetch a new proposal with the current mode
                    // and hours.
                    val refreshed = planningWizardRepository.getTopicsProposal(
                        mode = current.wizardStrategyMode,
                        hours = confirmedHours
                    )
                    // Recovery builds on current, whose isGeneratingPlan is false because of the
                    // guard at the top. If the refetch fails, the classified message is shown
                    // instead.
                    val recovered = if (refreshed is SmartPlanResult.Success) {
                        PlanningSelectionReducer.onStaleRecovery(current, refreshed.data)
                    } else {
                        initialState.copy(
                            isGeneratingPlan = false,
                            generationError = error.userMessage,
                            typedGenerationRequestId = null
                        )
                    }
                    recovered to null
                } else if (
                    error.kind is PlanningFailureKind.PublicationValidation ||
                    result.errorCode == "PLANNING_PUBLICATION_VALIDATION_FAILED"
                ) {
                    // A publication-validation failure is handed to its own reducer transition,
                    // built from the pre-submission state and the user message.
                    val nextState = PlanningSelectionReducer.onPublicationValidationFailed(current, error.userMessage)
                    nextState to null
                } else {
                    // A capacity deficit replaces the text error: generationError is set only when no
                    // deficit came back. fetchTopicsProposal follows the same rule.
                    val deficit = result.capacityDeficit
                    initialState.copy(
                        isGeneratingPlan = false,
                        capacityConflictError = deficit,
                        generationError = if (deficit == null) error.userMessage else null,
                        typedGenerationRequestId = null
                    ) to null
                }
            }
            is SmartPlanResult.Fault -> {
                // A transport fault also stops the tracked build.
                generationTracker.reset()
                // Unlike Failure, a Fault keeps requestId in typedGenerationRequestId, so the next
                // submitGeneration call resends the same id.
                initialState.copy(
                    isGeneratingPlan = false,
                    generationError = PlanningErrorClassifier.classify(result).userMessage,
                    typedGenerationRequestId = requestId
                ) to null
            }
        }
    }

    // ── Selection mutations ────────────────────────────────────────────────

    fun toggleCoreTarget(current: PlanningWizardUiState, target: PlanningSelectableTarget): PlanningWizardUiState =
        PlanningSelectionReducer.onToggleCoreTarget(current, target)

    /**
     * A decision recorded here feeds aggregatePrerequisites on the next preview and submission.
     */
    fun setPrerequisiteDecision(
        current: PlanningWizardUiState,
        target: PlanningSelectableTarget,
        decision: PrerequisiteDecision
    ): PlanningWizardUiState =
        PlanningSelectionReducer.onPrerequisiteDecision(current, target, decision)

    /**
     * This opens the confirmation step for rejecting a hard prerequisite. fetchTopicsProposal
     * clears hardRejectConfirmationTarget when a new proposal loads.
     */
    fun requestHardPrerequisiteRejection(
        current: PlanningWizardUiState,
        target: PlanningSelectableTarget
    ): PlanningWizardUiState =
        PlanningSelectionReducer.onRequestHardPrerequisiteRejection(current, target)

    /**
     * Closes the confirmation without recording any decision.
     */
    fun dismissHardPrerequisiteRejection(current: PlanningWizardUiState): PlanningWizardUiState =
        PlanningSelectionReducer.onDismissHardPrerequisiteRejection(current)

    /**
     * The target is passed in again rather than read from state. The reducer applies the rejection
     * for this target.
     */
    fun confirmHardPrerequisiteRejection(
        current: PlanningWizardUiState,
        target: PlanningSelectableTarget
    ): PlanningWizardUiState =
        PlanningSelectionReducer.onConfirmHardPrerequisiteRejection(current, target)

    /**
     * Hides the banner. fetchTopicsProposal also sets staleUpdateBannerVisible to false when a new
     * proposal arrives.
     */
    fun dismissStaleBanner(current: PlanningWizardUiState): PlanningWizardUiState =
        PlanningSelectionReducer.onDismissStaleBanner(current)

    /**
     * Returns from the preview stage by way of the selection reducer. No repository call is made.
     */
    fun backFromPreview(current: PlanningWizardUiState): PlanningWizardUiState =
        PlanningSelectionReducer.onBackFromPreview(current)

    // ── Catalog ────────────────────────────────────────────────────────────

    suspend fun searchCatalog(
        current: PlanningWizardUiState,
        query: String,
        itemType: String? = null,
        append: Boolean = false
    ): PlanningWizardUiState {
        // Only an append continues from the stored cursor. A fresh search always starts from the
        // first page.
        val cursor = if (append) current.catalogNextCursor else null
        // A fresh search sets isCatalogLoading, and an append sets isCatalogPaging instead. The
        // query and type are stored before the call, whatever its outcome.
        val loading = current.copy(
            isCatalogLoading = !append,
            isCatalogPaging = append,
            catalogQuery = query,
            catalogItemType = itemType,
            catalogError = null
        )
        // A blank or whitespace-only query is sent as null rather than as text.
        val searchParam = query.takeIf { it.isNotBlank() }
        // Pages hold at most 20 items. On success an append adds the new items to the old list, a
        // fresh search replaces it, and nextCursor is always overwritten, so a null cursor ends
        // paging.
        return when (val result = planningWizardRepository.getCatalog(
            query = searchParam,
            itemType = itemType,
            limit = 20,
            cursor = cursor
        )) {
            is SmartPlanResult.Success -> loading.copy(
                isCatalogLoading = false,
                isCatalogPaging = false,
                catalogItems = if (append) current.catalogItems + result.data.items else result.data.items,
                catalogNextCursor = result.data.nextCursor,
                catalogError = null
            )
            is SmartPlanResult.Failure -> loading.copy(
                isCatalogLoading = false,
                isCatalogPaging = false,
                catalogError = result.message ?: "خطا در دریافت کاتالوگ درسی"
            )
            is SmartPlanResult.Fault -> loading.copy(
                isCatalogLoading = false,
                isCatalogPaging = false,
                catalogError = "خطای ارتباط با سرور در دریافت کاتالوگ"
            )
        }
    }

    /**
     * Adding a catalog item goes through the selection reducer, so it becomes part of the draft
     * that preview and generation submit.
     */
    fun selectCatalogTarget(current: PlanningWizardUiState, item: PlanningCatalogItem): PlanningWizardUiState =
        PlanningSelectionReducer.onAddCatalogTarget(current, item)

    /**
     * Removes a target added from the catalog, again through the selection reducer.
     */
    fun removeCatalogTarget(current: PlanningWizardUiState, target: PlanningSelectableTarget): PlanningWizardUiState =
        PlanningSelectionReducer.onRemoveCatalogTarget(current, target)

    /**
     * Uses the same reducer transition as toggleCoreTarget.
     */
    fun toggleTarget(current: PlanningWizardUiState, target: PlanningSelectableTarget): PlanningWizardUiState =
        PlanningSelectionReducer.onToggleCoreTarget(current, target)

    /**
     * Clearing typedGenerationRequestId means the next submission draws a new id. Setting the
     * preview back to Idle means submitGeneration refuses until a new preview is Ready.
     */
    fun invalidatePreview(current: PlanningWizardUiState): PlanningWizardUiState =
        current.copy(
            previewUiState = PlanningPreviewUiState.Idle,
            previewError = null,
            typedGenerationRequestId = null
        )

    // ── Misc helpers ───────────────────────────────────────────────────────

    fun setCatalogSearchOpen(current: PlanningWizardUiState, isOpen: Boolean): PlanningWizardUiState =
        current.copy(isCatalogSearchOpen = isOpen)

    // ── Manual topic editor ───────────────────────────────────────────────

    fun updateDailyHour(
        current: PlanningWizardUiState,
        dateIso: String,
        delta: Int
    ): PlanningWizardUiState =
        PlanningWizardReducer.onUpdateDailyHour(current, dateIso, delta)

    /**
     * Works on the manual topic list held in state.
     */
    fun toggleTopicSelection(
        current: PlanningWizardUiState,
        topicId: String
    ): PlanningWizardUiState =
        PlanningWizardReducer.onToggleTopicSelection(current, topicId)

    /**
     * deltaMinutes is passed as given, positive or negative.
     */
    fun updateTopicMinutes(
        current: PlanningWizardUiState,
        topicId: String,
        deltaMinutes: Int
    ): PlanningWizardUiState =
        PlanningWizardReducer.onUpdateTopicMinutes(current, topicId, deltaMinutes)

    /**
     * A null isDeferred is forwarded as null, leaving the reducer to decide whether the deferred
     * status changes.
     */
    fun updateChapterDetails(
        current: PlanningWizardUiState,
        topicId: String,
        newTitle: String,
        newBreakdown: ActivityTimeBreakdown,
        isDeferred: Boolean? = null
    ): PlanningWizardUiState =
        PlanningWizardReducer.onUpdateChapterDetails(current, topicId, newTitle, newBreakdown, isDeferred)

    /**
     * The deferredToWeek value this leaves on the topic decides whether the topic goes into
     * deferredTopicIds or phaseOverrides in the next preview and generation.
     */
    fun deferTopic(
        current: PlanningWizardUiState,
        topicId: String,
        isDeferred: Boolean
    ): PlanningWizardUiState =
        PlanningWizardReducer.onDeferTopic(current, topicId, isDeferred)

    /**
     * The caller supplies both the book name and id along with the new chapter's id, title and
     * minute breakdown.
     */
    fun addChapterToBook(
        current: PlanningWizardUiState,
        bookName: String,
        bookId: String,
        chapterId: String,
        title: String,
        breakdown: ActivityTimeBreakdown
    ): PlanningWizardUiState =
        PlanningWizardReducer.onAddChapterToBook(current, bookName, bookId, chapterId, title, breakdown)

    /**
     * When no duration is passed, the new topic gets 90 minutes.
     */
    fun addChapterTopic(
        current: PlanningWizardUiState,
        chapterId: String,
        durationMinutes: Int = 90
    ): PlanningWizardUiState =
        PlanningWizardReducer.onAddChapterTopic(current, chapterId, durationMinutes)

    /**
     * Takes a free title and book name, with the same 90-minute default as addChapterTopic.
     */
    fun addCustomTopic(
        current: PlanningWizardUiState,
        topicTitle: String,
        bookName: String,
        durationMinutes: Int = 90
    ): PlanningWizardUiState =
        PlanningWizardReducer.onAddCustomTopic(current, topicTitle, bookName, durationMinutes)

    /**
     * Deleting a topic also removes it from the deferred and phase-override lists built at preview
     * and submission, since those lists are derived from proposedTopics.
     */
    fun deleteTopic(current: PlanningWizardUiState, topicId: String): PlanningWizardUiState =
        PlanningWizardReducer.onDeleteTopic(current, topicId)

    /**
     * The default breakdown adds up to 105 minutes (45 + 30 + 15 + 15). The default grade is the
     * same literal used as the chapter fallback in fetchTopicsProposal.
     */
    fun addBook(
        current: PlanningWizardUiState,
        bookName: String,
        grade: String = "پایه دهم انسانی",
        initialChapterName: String = "فصل ۱",
        breakdown: ActivityTimeBreakdown = ActivityTimeBreakdown(
            learningMinutes = 45,
            practiceMinutes = 30,
            examMinutes = 15,
            reviewMinutes = 15
        )
    ): PlanningWizardUiState =
        PlanningWizardReducer.onAddBook(current, bookName, grade, initialChapterName, breakdown)
}
