/*
 * Holds one state flow for the AI weekly-plan screen that combines three sub-states (weekly plan,
 * planning wizard and edit session), and routes each UI action to one of three coordinators whose
 * returned sub-state is written back through mutateWeeklyPlan, mutateWizard or mutateEdit.
 * Generation runs as submit then poll: confirmAndGeneratePlan obtains a request id and marks the
 * plan as building, then a polling loop calls pollGenerationStatusOnce every three seconds until
 * the coordinator reports completion or building stops. The init block restores connectivity and
 * planning state first, so a plan that was still building resumes polling after a restart.
 */
package com.example.ui.features.studyplan.ai

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.domain.connectivity.AlwaysOnlinePlanningConnectivityObserver
import com.example.domain.connectivity.PlanningConnectivity
import com.example.domain.connectivity.PlanningConnectivityObserver
import com.example.domain.model.DraftCommand
import com.example.domain.model.GenerationProgressState
import com.example.domain.model.PlanningSelectableTarget
import com.example.domain.sync.StudySyncEventSource
import com.example.domain.telemetry.NoOpPlanningTelemetry
import com.example.domain.telemetry.PlanningTelemetry
import com.example.domain.telemetry.PlanningTelemetryEvent
import com.example.domain.tracker.NoOpPlanningGenerationTracker
import com.example.domain.tracker.PlanningGenerationTracker
import com.example.ui.features.studyplan.StudyPlanDataCache
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Wait between two generation status polls. */
private const val POLL_MIN_INTERVAL_MS = 3_000L

/**
 * The tracker, connectivity observer and telemetry have no-op or always-online defaults, so the
 * view model can be built with only the three coordinators and the sync source. The tracker's
 * pendingRequestId is where the active generation request id is kept.
 */
class AiWeeklyPlanViewModel @Inject constructor(
    private val weeklyPlanCoordinator: WeeklyPlanCoordinator,
    private val planningWizardCoordinator: PlanningWizardCoordinator,
    private val planEditCoordinator: PlanEditCoordinator,
    private val syncEventSource: StudySyncEventSource,
    private val generationTracker: PlanningGenerationTracker = NoOpPlanningGenerationTracker,
    internal val connectivityObserver: PlanningConnectivityObserver = AlwaysOnlinePlanningConnectivityObserver,
    internal val planningTelemetry: PlanningTelemetry = NoOpPlanningTelemetry
) : ViewModel() {

    /**
     * Built from the coordinator's initial plan state, with connectivity replaced by the
     * observer's current value. It must stay declared above the init block: Kotlin runs property
     * initializers and init blocks in source order, so init would otherwise read fields that are
     * not yet set.
     */
    internal val _state = MutableStateFlow(
        AiWeeklyPlanState(weeklyPlan = weeklyPlanCoordinator.getInitialState().copy(connectivity = connectivityObserver.currentConnectivity()))
    )
    val state: StateFlow<AiWeeklyPlanState> = _state.asStateFlow()

    /**
     * These getters expose the private coordinators at internal visibility without making the
     * constructor properties themselves internal.
     */
    internal val wpCoordinator: WeeklyPlanCoordinator
        get() = weeklyPlanCoordinator
    internal val editCoordinator: PlanEditCoordinator
        get() = planEditCoordinator
    internal val wizardCoordinator: PlanningWizardCoordinator
        get() = planningWizardCoordinator

    /**
     * At most one polling loop is tracked here, and it is cancelled whenever a loop for a
     * different request id starts.
     */
    private var planPollingJob: Job? = null
    /**
     * The request id the current loop polls for. The loop clears it on exit only if it still holds
     * that loop's id, so an exiting old loop never wipes the id of a newer one.
     */
    internal var activePollingRequestId: String? = null
    internal var aiActionJob: Job? = null
    internal var lastConnectivity: PlanningConnectivity = connectivityObserver.currentConnectivity()
    /**
     * Wall-clock time at construction, taken once.
     */
    internal val screenLoadStartedAtMs = System.currentTimeMillis()
    /**
     * Keyed acquire/release lock; this class uses the "SUBMIT_GENERATION" key to stop a second
     * submit while one is in flight.
     */
    internal val operationGuard = PlanningOperationGuard()
    internal var draftSessionJob: Job? = null
    internal var curriculumResolveJob: Job? = null
    internal var finalizeJob: Job? = null
    internal var recoveryJob: Job? = null
    internal var draftCommandJob: Job? = null
    internal var aiRecoveryJob: Job? = null
    internal var catalogSearchJob: Job? = null

    /**
     * Order matters: the building check below reads the state that recoverPlanningState has just
     * restored.
     */
    init {
        startConnectivityMonitoring()
        // "process_start" with false here, while onPlanningForegrounded passes "foreground" with
        // true.
        recoverPlanningState("process_start", false)
        if (_state.value.weeklyPlan.isPlanBuilding) {
            // Resumes with the tracker's stored id and polls at once instead of waiting the first
            // three seconds.
            startPollingForWeeklyPlan(generationTracker.pendingRequestId, immediateFirstPoll = true)
        }
        // The collector lives as long as viewModelScope, and each completed sync starts a fresh
        // loadWeeklyPlan job.
        viewModelScope.launch {
            // Reload the plan whenever a sync run completes.
            syncEventSource.syncCompletedEvents.collect {
                loadWeeklyPlan()
            }
        }
    }

    /**
     * update retries its lambda on concurrent writes, so block may run more than once and must
     * only derive the new value from its argument.
     */
    internal fun mutateWeeklyPlan(block: (WeeklyPlanUiState) -> WeeklyPlanUiState) {
        _state.update { current -> current.updateWeeklyPlan(block) }
    }

    internal fun mutateWizard(block: (PlanningWizardUiState) -> PlanningWizardUiState) {
        _state.update { current -> current.updateWizard(block) }
    }

    internal fun mutateEdit(block: (PlanEditUiState) -> PlanEditUiState) {
        _state.update { current -> current.updateEdit(block) }
    }

    /**
     * The plan and wizard chapters are read when the job starts. The coordinator's result then
     * replaces the whole weekly-plan sub-state, so plan changes made while the load ran are
     * overwritten.
     */
    fun loadWeeklyPlan(verifiedPlanId: String? = null): Job = viewModelScope.launch {
        val nextWeeklyPlan = weeklyPlanCoordinator.loadWeeklyPlan(
            _state.value.weeklyPlan,
            _state.value.wizard.availableChapters,
            verifiedPlanId
        )
        mutateWeeklyPlan { nextWeeklyPlan }
    }

    /**
     * The request id falls back in order to the argument, the tracker and the wizard. For example,
     * with no argument and a tracker holding "r1", "r1" is polled and the wizard id is ignored. A
     * non-null choice is written back to the tracker so recovery can resume it.
     */
    fun startPollingForWeeklyPlan(requestId: String? = null, immediateFirstPoll: Boolean = false) {
        val finalRequestId = requestId
            ?: generationTracker.pendingRequestId
            ?: _state.value.wizard.currentRequestId
        finalRequestId?.let { generationTracker.pendingRequestId = it }
        // A repeated call for the id already being polled only logs "already_active" and keeps the
        // running loop and its timing.
        if (planPollingJob?.isActive == true && activePollingRequestId != null && activePollingRequestId == finalRequestId) {
            planningTelemetry.emit(PlanningTelemetryEvent.GENERATION_POLL_RESUMED, "already_active", correlationId = finalRequestId)
            return
        }
        // Any other loop is cancelled before the new one starts, so two loops never write poll
        // results at once.
        planPollingJob?.cancel()
        activePollingRequestId = finalRequestId
        planningTelemetry.emit(PlanningTelemetryEvent.GENERATION_POLL_RESUMED, "started", correlationId = finalRequestId)
        planPollingJob = viewModelScope.launch {
            // Without immediateFirstPoll, the first poll comes three seconds after submission.
            if (!immediateFirstPoll) {
                delay(POLL_MIN_INTERVAL_MS)
            }
            var attempt = 0
            while (true) {
                attempt++
                val completed = pollGenerationStatusOnce(finalRequestId, attempt)
                // A null request id gets exactly one poll. Otherwise the loop ends when the
                // coordinator reports completion, or when something else has cleared
                // isPlanBuilding.
                if (completed || finalRequestId == null || !_state.value.weeklyPlan.isPlanBuilding) {
                    break
                }
                delay(POLL_MIN_INTERVAL_MS)
            }
            if (activePollingRequestId == finalRequestId) {
                activePollingRequestId = null
            }
        }
    }

    fun selectDay(index: Int) {
        mutateWeeklyPlan { weeklyPlanCoordinator.selectDay(it, index) }
    }

    fun setPlanningMode(mode: String) {
        mutateWeeklyPlan { weeklyPlanCoordinator.setPlanningMode(it, mode) }
    }

    fun onPlanReadyNotificationShown() {
        mutateWeeklyPlan { weeklyPlanCoordinator.dismissPlanReadyNotification(it) }
    }

    /**
     * Both move variants feed reorderDayTasks, so slot numbers are handled exactly like list
     * indices.
     */
    fun toggleTaskCompletion(dayId: String, taskId: String) = toggleTaskCompleted(dayId, taskId)
    fun moveTask(dayId: String, fromIndex: Int, toIndex: Int) = reorderDayTasks(dayId, fromIndex, toIndex)
    fun moveTaskSlot(dayId: String, fromSlot: Int, toSlot: Int) = reorderDayTasks(dayId, fromSlot, toSlot)

    fun moveHourlyTask(dayId: String, taskId: String, newStartTime: String, swapWithTaskId: String? = null) {
        handleMoveHourlyTask(dayId, taskId, newStartTime, swapWithTaskId)
    }

    fun reorderDayTasks(dayId: String, fromIndex: Int, toIndex: Int) {
        handleReorderDayTasks(dayId, fromIndex, toIndex)
    }

    fun deleteTask(dayId: String, taskId: String) {
        handleDeleteTask(dayId, taskId)
    }

    fun updateTask(dayId: String, updatedTask: AiWeeklyStudyTask) {
        handleUpdateTask(dayId, updatedTask)
    }

    fun addTask(dayId: String, task: AiWeeklyStudyTask) {
        handleAddTask(dayId, task)
    }

    /**
     * Applied replaces only the days list of the weekly plan, Rejected shows its message as the
     * edit command error, and NoOp leaves the state unchanged.
     */
    internal fun handleMutationResult(result: CoordinatorMutationResult) {
        when (result) {
            is CoordinatorMutationResult.Applied -> mutateWeeklyPlan { it.copy(days = result.days) }
            is CoordinatorMutationResult.Rejected -> mutateEdit { it.copy(commandError = result.message) }
            is CoordinatorMutationResult.NoOp -> Unit
        }
    }

    fun enterEditMode() {
        handleEnterEditMode()
    }

    /**
     * The block's result replaces the whole edit sub-state, including fields changed while the
     * block was suspended.
     */
    private fun launchEdit(block: suspend () -> PlanEditUiState): Job = viewModelScope.launch {
        val nextEdit = block()
        mutateEdit { nextEdit }
    }

    fun resumeEditSession(processRecovery: Boolean = false) {
        handleResumeEditSession(processRecovery)
    }

    /**
     * Each draft edit is wrapped as a DraftCommand and sent through the same executeDraftCommand
     * path.
     */
    fun moveDraftItem(candidateKey: String, targetDate: String, targetSequence: Int) {
        executeDraftCommand(
            DraftCommand.MoveItem(candidateKey, targetDate, targetSequence)
        )
    }

    fun updateDraftDuration(candidateKey: String, plannedMinutes: Int, confirmBelowMinimum: Boolean = false) {
        executeDraftCommand(
            DraftCommand.UpdateDuration(candidateKey, plannedMinutes, confirmBelowMinimum)
        )
    }

    fun reorderDraftDay(date: String, orderedCandidateKeys: List<String>) {
        executeDraftCommand(
            DraftCommand.ReorderDay(date, orderedCandidateKeys)
        )
    }

    fun removeDraftItem(candidateKey: String) {
        executeDraftCommand(
            DraftCommand.RemoveItem(candidateKey)
        )
    }

    fun retryPendingCommand() {
        handleRetryPendingCommand()
    }

    fun sendEditChatMessage(message: String) {
        // Each executeAiEdit block reads the edit state at the moment it runs and returns a pair
        // whose first value is the coordinator's edit state.
        executeAiEdit { planEditCoordinator.sendAiEditMessage(_state.value.edit, message) }
    }

    fun answerAiInteraction(interactionId: String, optionId: String, selectedLabel: String? = null) {
        executeAiEdit { planEditCoordinator.answerAiInteraction(_state.value.edit, interactionId, optionId, selectedLabel) }
    }

    fun answerInteraction(interactionId: String, optionIds: List<String>, selectedLabels: List<String> = emptyList()) {
        // Only the first option and first label are forwarded. An empty optionIds list does
        // nothing, and a missing label passes null.
        optionIds.firstOrNull()?.let { answerAiInteraction(interactionId, it, selectedLabels.firstOrNull()) }
    }

    fun cancelAiInteraction(interactionId: String) {
        // The coordinator returns only the edit state here, so false is paired with it;
        // rejectAiProposal does the same.
        executeAiEdit { planEditCoordinator.cancelAiInteraction(_state.value.edit, interactionId) to false }
    }

    fun confirmAiProposal(proposalId: String) {
        executeAiEdit { planEditCoordinator.confirmAiProposal(_state.value.edit, proposalId) }
    }

    fun rejectAiProposal(proposalId: String) {
        executeAiEdit { planEditCoordinator.rejectAiProposal(_state.value.edit, proposalId) to false }
    }

    fun recoverAiEditSession() {
        handleRecoverAiEditSession()
    }

    /**
     * Recovery again, with the "foreground" reason and true as the second argument.
     */
    fun onPlanningForegrounded() {
        recoverPlanningState("foreground", true)
    }

    fun retryPendingAiAction() {
        planningTelemetry.emit(PlanningTelemetryEvent.NETWORK_RETRY_EXPLICIT, "ai_action")
        executeAiEdit { planEditCoordinator.retryPendingAiAction(_state.value.edit) }
    }

    fun loadEditHistory(): Job = launchEdit { planEditCoordinator.loadEditHistory(_state.value.edit) }
    /**
     * A null target revision is what separates undo from restoring a named revision; both go
     * through planEditCoordinator.revert.
     */
    fun undoLastChange() = revertPlanEdit(null)
    fun restoreRevision(revisionId: String) = revertPlanEdit(revisionId)
    fun revertPlanEdit(targetRevisionId: String?) {
        executeAiEdit { planEditCoordinator.revert(_state.value.edit, targetRevisionId) }
    }

    /**
     * Both refresh names are plain aliases of loadWeeklyPlan with the plan id to verify.
     */
    fun refreshWeeklyPlanAfterAiEdit(expectedPlanId: String? = null) = loadWeeklyPlan(expectedPlanId)
    fun refreshWeeklyPlanAfterManualRevision(expectedPlanId: String?) = loadWeeklyPlan(expectedPlanId)
    fun retryLastEditChatMessage() = retryPendingAiAction()
    fun clearEditChatMessages() = mutateEdit { it.copy(editChatMessages = emptyList(), editChatError = null) }

    fun openWizard() {
        startSmartPlanning()
    }

    /**
     * The coordinator decides between opening the wizard and starting at once.
     */
    fun startSmartPlanning() {
        val (nextState, shouldStart) = planningWizardCoordinator.openWizard(_state.value.wizard)
        // When starting, the coordinator's returned wizard state is not stored. Only the building
        // flag is set and the modal is hidden, in one atomic update.
        if (shouldStart) {
            _state.update {
                it.updateWeeklyPlan { plan -> plan.copy(isPlanBuilding = true) }
                    .updateWizard { dialog -> dialog.copy(showWizardModal = false) }
            }
        } else {
            mutateWizard { nextState }
            // Opening the wizard also reloads suggested study hours for the current strategy mode.
            retryLoadStudyHours()
        }
    }

    fun dismissWizard() {
        mutateWizard { planningWizardCoordinator.dismissWizard(it) }
    }

    fun nextWizardStep() {
        mutateWizard { planningWizardCoordinator.nextStep(it) }
    }

    fun previousWizardStep() {
        mutateWizard { planningWizardCoordinator.previousStep(it) }
    }

    fun updateDailyHour(dateIso: String, delta: Int) {
        mutateWizard { planningWizardCoordinator.updateDailyHour(it, dateIso, delta) }
    }

    fun toggleTopicSelection(topicId: String) {
        mutateWizard { planningWizardCoordinator.toggleTopicSelection(it, topicId) }
    }

    fun addTopUpTopic(topicId: String) {
        toggleTopicSelection(topicId)
    }

    fun updateTopicMinutes(topicId: String, deltaMinutes: Int) {
        mutateWizard { planningWizardCoordinator.updateTopicMinutes(it, topicId, deltaMinutes) }
    }

    fun updateChapterDetails(topicId: String, newTitle: String, newBreakdown: ActivityTimeBreakdown, isDeferred: Boolean? = null) {
        mutateWizard { planningWizardCoordinator.updateChapterDetails(it, topicId, newTitle, newBreakdown, isDeferred) }
    }

    fun deferTopic(topicId: String, isDeferred: Boolean) {
        mutateWizard { planningWizardCoordinator.deferTopic(it, topicId, isDeferred) }
    }

    fun addChapterToBook(bookName: String, bookId: String, chapterId: String, title: String, breakdown: ActivityTimeBreakdown) {
        mutateWizard {
            planningWizardCoordinator.addChapterToBook(it, bookName, bookId, chapterId, title, breakdown)
        }
    }

    fun addChapterTopic(chapterId: String, durationMinutes: Int = 90) {
        mutateWizard { planningWizardCoordinator.addChapterTopic(it, chapterId, durationMinutes) }
    }

    fun addCustomTopic(topicTitle: String, bookName: String, durationMinutes: Int = 90) {
        mutateWizard { planningWizardCoordinator.addCustomTopic(it, topicTitle, bookName, durationMinutes) }
    }

    fun dismissCapacityError() {
        mutateWizard { it.copy(capacityConflictError = null) }
    }

    /**
     * The matching topic stays in proposedTopics; only its isConflicting flag is cleared, and this
     * happens without going through the coordinator.
     */
    fun dropConflictTopic(topicId: String) {
        mutateWizard { wizard ->
            wizard.copy(proposedTopics = wizard.proposedTopics.map { topic ->
                if (topic.topicId == topicId) topic.copy(isConflicting = false) else topic
            })
        }
    }

    fun deleteTopic(topicId: String) {
        mutateWizard { planningWizardCoordinator.deleteTopic(it, topicId) }
    }

    fun addBook(bookName: String, grade: String = "پایه دهم انسانی", initialChapterName: String = "فصل ۱") {
        mutateWizard { planningWizardCoordinator.addBook(it, bookName, grade, initialChapterName) }
    }

    fun toggleCoreTarget(target: PlanningSelectableTarget) {
        mutateWizard { planningWizardCoordinator.toggleCoreTarget(it, target) }
    }

    fun setPrerequisiteDecision(target: PlanningSelectableTarget, decision: PrerequisiteDecision) {
        mutateWizard { planningWizardCoordinator.setPrerequisiteDecision(it, target, decision) }
    }

    fun acceptPrerequisite(target: PlanningSelectableTarget) {
        setPrerequisiteDecision(target, PrerequisiteDecision.ACCEPTED)
    }

    /**
     * A hard prerequisite is not set to REJECTED directly; it goes through
     * requestHardPrerequisiteRejection instead.
     */
    fun rejectPrerequisite(target: PlanningSelectableTarget, isHard: Boolean) {
        if (isHard) {
            requestHardPrerequisiteRejection(target)
        } else {
            setPrerequisiteDecision(target, PrerequisiteDecision.REJECTED)
        }
    }

    fun requestHardPrerequisiteRejection(target: PlanningSelectableTarget) {
        mutateWizard { planningWizardCoordinator.requestHardPrerequisiteRejection(it, target) }
    }

    fun dismissHardPrerequisiteRejection() {
        mutateWizard { planningWizardCoordinator.dismissHardPrerequisiteRejection(it) }
    }

    fun confirmHardPrerequisiteRejection(target: PlanningSelectableTarget) {
        mutateWizard { planningWizardCoordinator.confirmHardPrerequisiteRejection(it, target) }
    }

    fun dismissStaleBanner() {
        mutateWizard { planningWizardCoordinator.dismissStaleBanner(it) }
    }

    fun backFromPreview() {
        mutateWizard { planningWizardCoordinator.backFromPreview(it) }
    }

    /**
     * The isCheckingPreview flag blocks a second preview while one is running.
     */
    fun requestSelectionPreview(): Job = viewModelScope.launch {
        val wizard = _state.value.wizard
        if (wizard.isCheckingPreview) return@launch
        mutateWizard { it.copy(isCheckingPreview = true) }
        // The draft identity is captured before the suspend call so a late answer can be matched
        // against the selection as it is now.
        val identity = PlanningSelectionReducer.currentDraftIdentity(wizard)
        val resultState = planningWizardCoordinator.requestSelectionPreview(wizard)
        // If the selection changed while the preview ran, the answer is dropped and only the
        // loading flag is cleared.
        mutateWizard { latest ->
            if (PlanningSelectionReducer.isDraftIdentityMatching(latest, identity)) resultState else {
                planningTelemetry.emit(PlanningTelemetryEvent.LATE_RESPONSE_IGNORED, "preview")
                latest.copy(isCheckingPreview = false)
            }
        }
    }

    fun setWizardStrategyMode(mode: String) {
        // Blank or "FREE" in any case becomes "EXAM_BASED"; for example "free" maps to
        // "EXAM_BASED", while every other mode passes through unchanged.
        val normalizedMode = if (mode.isBlank() || mode.equals("FREE", ignoreCase = true)) "EXAM_BASED" else mode
        mutateWizard { planningWizardCoordinator.setStrategyMode(it, normalizedMode) }
        // Suggested hours depend on the strategy mode, so they are reloaded after each mode
        // change.
        retryLoadStudyHours()
    }

    fun retryLoadStudyHours(): Job = viewModelScope.launch {
        // The wizard and mode are read when the job starts, so a mode change made during the load
        // is not reflected in this answer.
        val nextWizard = planningWizardCoordinator.loadStudyHours(_state.value.wizard, _state.value.wizard.wizardStrategyMode)
        // Only the study-hours fields come from the answer; a step or choice made meanwhile stays.
        mutateWizard {
            it.copy(
                isLoadingStudyHours = nextWizard.isLoadingStudyHours,
                suggestedDailyHours = nextWizard.suggestedDailyHours,
                studyHoursDaysUntilExam = nextWizard.studyHoursDaysUntilExam,
                studyHoursError = nextWizard.studyHoursError
            )
        }
    }

    fun fetchTopicsProposal(): Job = viewModelScope.launch {
        // The wizard moves to step 3 and shows loading before the fetch. Unlike study hours, the
        // fetched wizard then replaces the whole wizard sub-state.
        mutateWizard { it.copy(wizardStep = 3, isLoadingTopics = true, generationError = null) }
        val nextWizard = planningWizardCoordinator.fetchTopicsProposal(_state.value.wizard)
        mutateWizard { nextWizard }
    }

    fun confirmAndGeneratePlan(onComplete: () -> Unit = {}) {
        confirmAndGeneratePlanInternal(null, onComplete)
    }

    private fun confirmAndGeneratePlanInternal(preferredStartTime: String?, onComplete: () -> Unit) {
        // A second submit while one is running is dropped and logged as a duplicate instead of
        // being queued.
        if (!operationGuard.acquire("SUBMIT_GENERATION")) {
            planningTelemetry.emit(PlanningTelemetryEvent.DUPLICATE_INTENT_BLOCKED, "submit_generation")
            return
        }
        viewModelScope.launch {
            try {
                val (nextWizard, requestId) = planningWizardCoordinator.submitGeneration(
                    _state.value.wizard,
                    _state.value.weeklyPlan.planningMode,
                    preferredStartTime
                )
                // Both sub-states change in one update, so observers never see the new wizard with
                // the old plan flags.
                _state.update { current ->
                    current.updateWizard { nextWizard }
                        .updateWeeklyPlan {
                            // With no request id the plan is not marked as building and has no
                            // progress state; with one it starts as QUEUED.
                            it.copy(
                                isPlanBuilding = requestId != null,
                                generationProgressState = if (requestId != null) GenerationProgressState.QUEUED else null,
                                showPlanReadyNotification = false,
                                generationError = null
                            )
                        }
                }
                // Only a real request invalidates the cache, runs the callback and starts polling;
                // that polling waits three seconds before its first poll.
                if (requestId != null) {
                    StudyPlanDataCache.invalidate()
                    onComplete()
                    startPollingForWeeklyPlan(requestId)
                }
            } finally {
                // Released in finally, so a thrown error or cancelled job still frees the guard
                // for the next submit.
                operationGuard.release("SUBMIT_GENERATION")
            }
        }
    }

    /**
     * Makes a single status check, writes the coordinator's plan state and returns whether
     * generation has completed. It is used both by the polling loop and by
     * checkGenerationStatusNow.
     */
    suspend fun pollGenerationStatusOnce(requestId: String?, attempts: Int = 1): Boolean {
        val (nextWeeklyPlan, completed) = weeklyPlanCoordinator.pollGenerationStatus(
            _state.value.weeklyPlan,
            requestId,
            _state.value.wizard.availableChapters
        )
        mutateWeeklyPlan { nextWeeklyPlan }
        return completed
    }

    fun checkGenerationStatusNow() {
        // The id is read before launch, and only from the wizard, not from the tracker.
        val requestId = _state.value.wizard.currentRequestId
        viewModelScope.launch {
            pollGenerationStatusOnce(requestId)
            // After one immediate poll, polling continues only if the plan is still building;
            // startPollingForWeeklyPlan returns early when a loop for this id is already active.
            if (_state.value.weeklyPlan.isPlanBuilding) startPollingForWeeklyPlan(requestId)
        }
    }

    fun toggleTaskCompleted(dayId: String, taskId: String) {
        // Intentionally does nothing.
    }
}
