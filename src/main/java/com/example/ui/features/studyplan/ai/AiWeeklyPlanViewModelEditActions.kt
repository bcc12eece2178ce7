/*
 * Extension functions on AiWeeklyPlanViewModel that turn edit intents and connectivity changes
 * into coroutines, which call editCoordinator and write the results into the edit state through
 * mutateEdit. Each mutating entry point checks isDefinitelyOffline first. It then refuses to
 * overlap a running job of its kind through the job fields, and manual and AI edits also take an
 * operationGuard key that is released in finally. Opening, resuming and recovery share one
 * pattern: get the session state, run AI-session recovery only when it is Active, then choose
 * presentationMode. Task handlers map UI day and task ids onto draft candidate keys before
 * delegating.
 */
package com.example.ui.features.studyplan.ai

import androidx.lifecycle.viewModelScope
import com.example.domain.connectivity.PlanningConnectivity
import com.example.domain.model.DraftCommand
import com.example.domain.model.SmartPlanResult
import com.example.domain.telemetry.PlanningTelemetryEvent
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The collector lives as long as viewModelScope. SCREEN_LOAD is emitted right after the launch,
 * not after the first connectivity value, so its duration runs from screenLoadStartedAtMs to this
 * call.
 */
internal fun AiWeeklyPlanViewModel.startConnectivityMonitoring() {
    viewModelScope.launch {
        connectivityObserver.connectivity.collect { connectivity ->
            val previous = lastConnectivity
            lastConnectivity = connectivity
            _state.update { state ->
                state.updateWeeklyPlan { weekly -> weekly.copy(connectivity = connectivity) }
            }
            // Recovery fires only on an edge into ONLINE: OFFLINE then ONLINE triggers it, while
            // repeated ONLINE values do not. The current presentation mode is kept.
            if (connectivity == PlanningConnectivity.ONLINE && previous != PlanningConnectivity.ONLINE) {
                recoverPlanningState("reconnect", preservePresentation = true)
            }
        }
    }
    planningTelemetry.emit(
        PlanningTelemetryEvent.SCREEN_LOAD,
        "started",
        durationMs = System.currentTimeMillis() - screenLoadStartedAtMs
    )
}

/**
 * Only an explicit OFFLINE blocks; any other connectivity value lets mutations go ahead.
 */
internal fun AiWeeklyPlanViewModel.isDefinitelyOffline(): Boolean =
    _state.value.weeklyPlan.connectivity == PlanningConnectivity.OFFLINE

/**
 * Leaves the session untouched and only sets a fixed offline message with the CONNECTIVITY
 * category.
 */
internal fun AiWeeklyPlanViewModel.markOfflineMutationBlocked() {
    mutateEdit {
        it.copy(
            commandError = "در حالت آفلاین، ویرایش برنامه غیرفعال است.",
            errorCategory = PlanningErrorCategory.CONNECTIVITY
        )
    }
}

internal fun AiWeeklyPlanViewModel.handleEnterEditMode() {
    if (isDefinitelyOffline()) {
        markOfflineMutationBlocked()
        return
    }
    // The offline check runs before the job check, so a blocked user still gets the message while
    // a second tap during opening is silently ignored.
    if (draftSessionJob?.isActive == true) return
    // Opening is set before the launch so the UI changes at once, and any earlier command error is
    // cleared.
    mutateEdit {
        it.copy(
            sessionState = EditSessionUiState.Opening,
            commandError = null
        )
    }
    draftSessionJob = viewModelScope.launch {
        val started = System.currentTimeMillis()
        val capabilities = editCoordinator.planEditRepository.getCapabilities()
        // Only a Success whose data is true continues. A Failure shows its own message, a Success
        // carrying false shows the fixed fallback, and both return to Idle in BROWSING.
        if (capabilities !is SmartPlanResult.Success || !capabilities.data) {
            val message = if (capabilities is SmartPlanResult.Failure) {
                capabilities.message
            } else {
                "ویرایش برنامه هفتگی در دسترس نیست"
            }
            mutateEdit {
                it.copy(
                    sessionState = EditSessionUiState.Idle,
                    commandError = message,
                    presentationMode = PlanEditPresentationMode.BROWSING
                )
            }
            return@launch
        }
        // The edit state is read after the capabilities call returns, so changes made during that
        // wait are passed in.
        val opened = editCoordinator.enterEditMode(_state.value.edit)
        val recovered = if (opened.sessionState is EditSessionUiState.Active) {
            editCoordinator.recoverAiEditSession(opened)
        } else opened
        mutateEdit {
            recovered.copy(
                presentationMode = if (recovered.sessionState is EditSessionUiState.Active)
                    PlanEditPresentationMode.EDITING else PlanEditPresentationMode.BROWSING
            )
        }
        // The duration covers the capability check, the open and the AI recovery together.
        planningTelemetry.emit(
            PlanningTelemetryEvent.DRAFT_OPEN_RESULT,
            if (recovered.sessionState is EditSessionUiState.Active) "success" else "failure",
            durationMs = System.currentTimeMillis() - started
        )
    }
}

/**
 * Unlike handleEnterEditMode, being offline just returns without setting any message.
 */
internal fun AiWeeklyPlanViewModel.handleResumeEditSession(processRecovery: Boolean) {
    if (draftSessionJob?.isActive == true) return
    if (isDefinitelyOffline()) return
    draftSessionJob = viewModelScope.launch {
        // Captured before resumeEditSession, so the restored mode is the one the user had when the
        // resume started.
        val previousPresentation = _state.value.edit.presentationMode
        val resumed = editCoordinator.resumeEditSession(_state.value.edit)
        val recovered = if (resumed.sessionState is EditSessionUiState.Active) {
            editCoordinator.recoverAiEditSession(resumed)
        } else resumed
        val presentationMode = if (processRecovery) {
            // After process recovery the editor always reopens collapsed.
            PlanEditPresentationMode.BROWSING
        } else {
            previousPresentation
        }
        mutateEdit { recovered.copy(presentationMode = presentationMode) }
    }
}

internal fun AiWeeklyPlanViewModel.executeDraftCommand(command: DraftCommand) {
    if (isDefinitelyOffline()) {
        markOfflineMutationBlocked()
        return
    }
    // The guard is taken before the job check, so every early return after this point must release
    // it.
    if (!operationGuard.acquire("APPLY_MANUAL_EDIT")) {
        planningTelemetry.emit(PlanningTelemetryEvent.DUPLICATE_INTENT_BLOCKED, "apply_manual_edit")
        return
    }
    // While a command is pending it has to be retried through handleRetryPendingCommand, and new
    // commands are refused until then.
    if (draftCommandJob?.isActive == true || _state.value.edit.pendingCommand != null) {
        operationGuard.release("APPLY_MANUAL_EDIT")
        return
    }
    draftCommandJob = viewModelScope.launch {
        try {
            // Only the new edit state is used; the second Pair element is ignored.
            val (next, _) = editCoordinator.executeCommand(_state.value.edit, command)
            mutateEdit { next }
            // "success" needs both no pending command and no error; a command that leaves a
            // pendingCommand or an error reports "completed".
            planningTelemetry.emit(
                PlanningTelemetryEvent.DRAFT_COMMAND_RESULT,
                if (next.pendingCommand == null && next.commandError == null) "success" else "completed"
            )
        } finally {
            operationGuard.release("APPLY_MANUAL_EDIT")
        }
    }
}

internal fun AiWeeklyPlanViewModel.handleRetryPendingCommand() {
    if (isDefinitelyOffline()) {
        markOfflineMutationBlocked()
        return
    }
    // Retry shares draftCommandJob with executeDraftCommand, but it does not take the
    // APPLY_MANUAL_EDIT guard.
    if (draftCommandJob?.isActive == true) return
    planningTelemetry.emit(PlanningTelemetryEvent.NETWORK_RETRY_EXPLICIT, "draft_command")
    draftCommandJob = viewModelScope.launch {
        // Only the edit state from the returned pair is applied.
        val next = editCoordinator.retryPendingCommand(_state.value.edit).first
        mutateEdit { next }
    }
}

/**
 * block returns the next edit state and whether the weekly plan must be reloaded afterwards.
 */
internal fun AiWeeklyPlanViewModel.executeAiEdit(
    block: suspend () -> Pair<PlanEditUiState, Boolean>
) {
    if (isDefinitelyOffline()) {
        markOfflineMutationBlocked()
        return
    }
    if (!operationGuard.acquire("APPLY_AI_EDIT")) {
        planningTelemetry.emit(PlanningTelemetryEvent.DUPLICATE_INTENT_BLOCKED, "apply_ai_edit")
        return
    }
    if (aiActionJob?.isActive == true) {
        operationGuard.release("APPLY_AI_EDIT")
        return
    }
    aiActionJob = viewModelScope.launch {
        try {
            val (nextEdit, reloadWeekly) = block()
            mutateEdit { nextEdit }
            // "completed" when aiRequest ended Idle; any other request state is reported as
            // "retryable".
            planningTelemetry.emit(
                PlanningTelemetryEvent.AI_TURN_RESULT,
                if (nextEdit.aiRequest is AiRequestUiState.Idle) "completed" else "retryable"
            )
            // The reload is started but not joined, so the guard in finally can be released before
            // the reload finishes.
            if (reloadWeekly) loadWeeklyPlan()
        } finally {
            operationGuard.release("APPLY_AI_EDIT")
        }
    }
}

internal fun AiWeeklyPlanViewModel.handleRecoverAiEditSession() {
    // Being offline or a running recovery job both make this return with no message.
    if (isDefinitelyOffline() || aiRecoveryJob?.isActive == true) return
    aiRecoveryJob = viewModelScope.launch {
        val recovered = editCoordinator.recoverAiEditSession(_state.value.edit)
        mutateEdit { recovered }
    }
}

internal fun AiWeeklyPlanViewModel.recoverPlanningState(
    reason: String,
    preservePresentation: Boolean
) {
    if (recoveryJob?.isActive == true) return
    if (isDefinitelyOffline()) return
    // The snapshot is taken before launch, so requestedPresentation is the mode at call time, not
    // after the reload.
    val current = _state.value.edit
    // Skipped while a draft command or AI action runs, so recovery cannot overwrite the state
    // those jobs are about to write.
    if (draftCommandJob?.isActive == true || aiActionJob?.isActive == true) return
    // An in-flight or retryable finalize is left to reconcileFinalizeAmbiguity rather than being
    // reset here.
    if (current.finalizeState is PlanFinalizeUiState.InFlight ||
        current.finalizeState is PlanFinalizeUiState.Retryable
    ) return
    recoveryJob = viewModelScope.launch {
        val requestedPresentation = current.presentationMode
        // join makes resumeEditSession read the edit state only after the weekly plan reload has
        // completed.
        loadWeeklyPlan().join()
        val resumed = editCoordinator.resumeEditSession(_state.value.edit)
        val recovered = if (resumed.sessionState is EditSessionUiState.Active) {
            editCoordinator.recoverAiEditSession(resumed)
        } else {
            // Without an active session, local AI state is cleared.
            resumed.copy(
                aiDecision = AiDecisionUiState.None,
                aiRequest = AiRequestUiState.Idle
            )
        }
        mutateEdit {
            recovered.copy(
                presentationMode = if (preservePresentation) {
                    requestedPresentation
                } else {
                    PlanEditPresentationMode.BROWSING
                }
            )
        }
        // reason becomes the telemetry label, for example "reconnect" from connectivity
        // monitoring.
        planningTelemetry.emit(PlanningTelemetryEvent.RECOVERY_RESULT, reason)
    }
}

internal suspend fun AiWeeklyPlanViewModel.reconcileFinalizeAmbiguity(
    retryableState: PlanEditUiState
) {
    // Only a Retryable finalize is reconciled; any other finalize state returns with nothing
    // changed.
    val retryable = retryableState.finalizeState as? PlanFinalizeUiState.Retryable ?: return
    val recovered = editCoordinator.resumeEditSession(retryableState)
    val resumed = recovered.sessionState as? EditSessionUiState.Active
    if (resumed != null) {
        // Both the session id and the revision must match. For example, the same session at a
        // revision past expectedRevision counts as different, giving CONFLICT and an Idle
        // finalize.
        val sameOperation = resumed.sessionId == retryable.sessionId &&
            resumed.revision == retryable.expectedRevision
        mutateEdit {
            recovered.copy(
                // A different active session or revision drops the pending finalize.
                finalizeState = if (sameOperation) retryable else PlanFinalizeUiState.Idle,
                commandError = if (sameOperation) {
                    "نتیجه ثبت نهایی مشخص نیست؛ می‌توانید با همان شناسه دوباره تلاش کنید."
                } else {
                    "وضعیت پیش‌نویس در سرور تغییر کرده است؛ قبل از ثبت دوباره آن را بررسی کنید."
                },
                errorCategory = if (sameOperation) {
                    PlanningErrorCategory.RETRYABLE_SERVER
                } else {
                    PlanningErrorCategory.CONFLICT
                }
            )
        }
        planningTelemetry.emit(PlanningTelemetryEvent.RECOVERY_RESULT, "finalize_draft_active")
        return
    }
    // An Idle session after resume means no draft remains, so the plan is reloaded and the edit
    // state is replaced by a fresh one in BROWSING.
    if (recovered.sessionState is EditSessionUiState.Idle) {
        loadWeeklyPlan().join()
        // No session remains: reset the edit state entirely.
        mutateEdit {
            PlanEditUiState(
                sessionState = EditSessionUiState.Idle,
                presentationMode = PlanEditPresentationMode.BROWSING
            )
        }
        planningTelemetry.emit(PlanningTelemetryEvent.RECOVERY_RESULT, "finalize_published_recovered")
        return
    }
    // Any other session state keeps the original retryable state, with an unresolved message, so
    // the finalize can still be retried.
    mutateEdit {
        retryableState.copy(
            commandError = "نتیجه ثبت نهایی هنوز مشخص نیست. پس از اتصال پایدار دوباره وضعیت را بررسی کنید.",
            errorCategory = PlanningErrorCategory.RETRYABLE_SERVER
        )
    }
    planningTelemetry.emit(PlanningTelemetryEvent.RECOVERY_RESULT, "finalize_unresolved")
}

internal fun AiWeeklyPlanViewModel.handleMoveHourlyTask(
    dayId: String,
    taskId: String,
    newStartTime: String,
    swapWithTaskId: String?
) {
    if (!_state.value.edit.isEditMode) return
    val draft = _state.value.edit.activeDraft ?: return
    // An id like "day_mon" becomes "mon"; an id without the prefix passes through unchanged.
    val targetDate = dayId.removePrefix("day_")
    val items = draft.output.days.flatMap { it.items }
    // The source must exist in some day of the draft, otherwise the move is dropped without
    // feedback.
    val sourceKey = items.firstOrNull { it.candidateKey == taskId }?.candidateKey ?: return
    // A swap id not found in the draft becomes null, so the move goes ahead as a plain move
    // instead of failing.
    val swapKey = swapWithTaskId?.let { requested ->
        items.firstOrNull { it.candidateKey == requested }?.candidateKey
    }
    // The resolver chooses the target sequence; a rejection only shows its reason as commandError.
    when (
        val resolved = DraftMoveTargetResolver.resolve(
            draft,
            targetDate,
            sourceKey,
            newStartTime,
            swapKey
        )
    ) {
        is DraftMoveTargetResult.Resolved ->
            moveDraftItem(sourceKey, targetDate, resolved.targetSequence)
        is DraftMoveTargetResult.Rejected ->
            mutateEdit { it.copy(commandError = resolved.reason) }
    }
}

internal fun AiWeeklyPlanViewModel.handleReorderDayTasks(
    dayId: String,
    fromIndex: Int,
    toIndex: Int
) {
    if (!_state.value.edit.isEditMode) return
    val date = dayId.removePrefix("day_")
    val items = _state.value.edit.activeDraft?.output?.days?.find { it.date == date }?.items ?: return
    // Out-of-range indices or a move onto the same index are ignored.
    if (fromIndex !in items.indices || toIndex !in items.indices || fromIndex == toIndex) return
    val order = items.map { it.candidateKey }.toMutableList()
    // removeAt then add moves one key. For [a, b, c], moving from 0 to 2 gives [b, c, a].
    order.add(toIndex, order.removeAt(fromIndex))
    reorderDraftDay(date, order)
}

internal fun AiWeeklyPlanViewModel.handleDeleteTask(dayId: String, taskId: String) {
    if (_state.value.edit.isEditMode) {
        // The key is searched across all days of the draft; if none matches, taskId itself is
        // passed on.
        val candidate = _state.value.edit.activeDraft?.output?.days
            ?.flatMap { it.items }
            ?.firstOrNull { it.candidateKey == taskId }
            ?.candidateKey
            ?: taskId
        removeDraftItem(candidate)
    }
}

internal fun AiWeeklyPlanViewModel.handleUpdateTask(dayId: String, updatedTask: AiWeeklyStudyTask) {
    // candidateKey is preferred, and id is used only when it is null.
    if (_state.value.edit.isEditMode) updateDraftDuration(
        updatedTask.candidateKey ?: updatedTask.id,
        updatedTask.durationMinutes
    )
}

internal fun AiWeeklyPlanViewModel.handleAddTask(dayId: String, task: AiWeeklyStudyTask) {
    // Intentionally a no-op.
}
