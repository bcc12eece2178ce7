/*
 * Extension actions on AiWeeklyPlanViewModel that drive the curriculum picker, leaving edit mode
 * and finalizing a draft. Most actions wrap an editCoordinator call in mutateEdit, which receives
 * the current edit state and returns the next one. Actions that need the network first check
 * isDefinitelyOffline and stop after markOfflineMutationBlocked. The job fields
 * curriculumResolveJob, draftCommandJob, draftSessionJob and finalizeJob, plus the operationGuard
 * keys, keep a second run of the same kind from starting while one is active.
 */
package com.example.ui.features.studyplan.ai

import androidx.lifecycle.viewModelScope
import com.example.domain.model.CurriculumResolveIntent
import com.example.domain.model.CurriculumTarget
import com.example.domain.model.CurriculumTargetType
import com.example.domain.telemetry.PlanningTelemetryEvent
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

fun AiWeeklyPlanViewModel.openAddCurriculumPicker() {
    mutateEdit {
        editCoordinator.openCurriculumPicker(
            it,
            CurriculumResolveIntent.ADD
        )
    }
}

fun AiWeeklyPlanViewModel.openRemoveCurriculumPicker() {
    mutateEdit {
        editCoordinator.openCurriculumPicker(
            it,
            CurriculumResolveIntent.REMOVE
        )
    }
}

fun AiWeeklyPlanViewModel.updateCurriculumQuery(
    query: String,
    selectedType: CurriculumTargetType? = null
) {
    // Cancels any resolve still running for the previous query before the query changes.
    curriculumResolveJob?.cancel()
    mutateEdit {
        editCoordinator.updateCurriculumQuery(
            it,
            query,
            selectedType
        )
    }
}

fun AiWeeklyPlanViewModel.resolveCurriculum() {
    if (isDefinitelyOffline()) {
        markOfflineMutationBlocked()
        return
    }
    // A repeated request while a resolve is active is dropped, not queued.
    if (curriculumResolveJob?.isActive == true) return
    curriculumResolveJob = viewModelScope.launch {
        val current = _state.value.edit
        val resolved = editCoordinator.resolveCurriculum(current)
        // The resolved state is applied only if the picker still equals the snapshot taken before
        // the call. If the user typed a new query or closed the picker meanwhile, the result is
        // discarded so a stale answer cannot overwrite newer input.
        mutateEdit {
            if (it.curriculumPicker == current.curriculumPicker) resolved else it
        }
    }
}

fun AiWeeklyPlanViewModel.chooseCurriculumCandidate(candidate: CurriculumTarget) {
    mutateEdit {
        editCoordinator.chooseCurriculumCandidate(
            it,
            candidate
        )
    }
}

fun AiWeeklyPlanViewModel.confirmCurriculumTarget() {
    if (isDefinitelyOffline()) {
        markOfflineMutationBlocked()
        return
    }
    // When acquire fails the guard was not taken, so this path returns without releasing it.
    if (!operationGuard.acquire("APPLY_MANUAL_EDIT")) {
        planningTelemetry.emit(PlanningTelemetryEvent.DUPLICATE_INTENT_BLOCKED, "apply_manual_edit")
        return
    }
    val editJob = draftCommandJob
    // The guard is released here because the launched coroutine, whose finally block would release
    // it, never starts on this path.
    if ((editJob?.isActive == true) || _state.value.edit.pendingCommand != null) {
        operationGuard.release("APPLY_MANUAL_EDIT")
        return
    }
    draftCommandJob = viewModelScope.launch {
        try {
            val current = _state.value.edit
            // Only the next edit state is used; the second value of the returned pair is ignored.
            val (next, _) = editCoordinator.confirmCurriculumTarget(current)
            mutateEdit { next }
        } finally {
            operationGuard.release("APPLY_MANUAL_EDIT")
        }
    }
}

fun AiWeeklyPlanViewModel.closeCurriculumPicker() {
    // Stops any pending resolve so its result cannot land after the picker is closed.
    curriculumResolveJob?.cancel()
    mutateEdit { editCoordinator.closeCurriculumPicker(it) }
}

fun AiWeeklyPlanViewModel.requestExitEditMode() {
    mutateEdit {
        // The exit dialog opens only while finalizeState is Idle. Any other state sets
        // commandError and leaves both dialogs as they were.
        when (it.finalizeState) {
            is PlanFinalizeUiState.Idle -> it.copy(
                showExitConfirmDialog = true,
                showFinalizeConfirmDialog = false
            )
            else -> it.copy(commandError = "ابتدا نتیجه ثبت نهایی را مشخص کنید")
        }
    }
}

fun AiWeeklyPlanViewModel.dismissExitDialog() {
    mutateEdit { it.copy(showExitConfirmDialog = false) }
}

private fun AiWeeklyPlanViewModel.exitEditMode(action: DraftExitAction) {
    // Only DISCARD is blocked offline; KEEP_DRAFT proceeds without a connection.
    if (action == DraftExitAction.DISCARD && isDefinitelyOffline()) {
        markOfflineMutationBlocked()
        return
    }
    // Unlike the finalize path there is no operationGuard here; a second exit request is ignored
    // while the first job is active.
    if (draftSessionJob?.isActive == true) return
    draftSessionJob = viewModelScope.launch {
        val current = _state.value.edit
        val next = editCoordinator.exitEditSession(current, action)
        mutateEdit { next }
    }
}

fun AiWeeklyPlanViewModel.exitKeepDraft() = exitEditMode(DraftExitAction.KEEP_DRAFT)

fun AiWeeklyPlanViewModel.discardDraft() = exitEditMode(DraftExitAction.DISCARD)

fun AiWeeklyPlanViewModel.requestFinalizeDraft() {
    mutateEdit {
        // Without an Active session the request fails at once and no other check runs.
        val active = it.sessionState as? EditSessionUiState.Active ?: return@mutateEdit it.copy(commandError = "ویرایش فعال نیست")
        // The checks run in order and the first match sets commandError. For example, a clean
        // draft reports "no changes" even if a finalize is also pending. Only when every check
        // passes is the error cleared and the confirm dialog shown.
        when {
            !active.isDirty -> it.copy(commandError = "هیچ تغییری برای ثبت نهایی وجود ندارد.")
            it.finalizeState !is PlanFinalizeUiState.Idle -> it.copy(commandError = "ثبت نهایی قبلی هنوز تعیین تکلیف نشده است")
            it.pendingCommand != null -> it.copy(commandError = "ابتدا نتیجه تغییر در حال انتظار را مشخص کنید")
            it.aiDecision is AiDecisionUiState.Clarification || it.aiDecision is AiDecisionUiState.Confirmation -> it.copy(commandError = "ابتدا تصمیم هوشمند در انتظار را مشخص کنید")
            it.aiRequest !is AiRequestUiState.Idle -> it.copy(commandError = "ابتدا درخواست هوشمند در حال انتظار را مشخص کنید")
            else -> it.copy(commandError = null, showFinalizeConfirmDialog = true)
        }
    }
}

fun AiWeeklyPlanViewModel.dismissFinalizeDialog() {
    mutateEdit { it.copy(showFinalizeConfirmDialog = false) }
}

fun AiWeeklyPlanViewModel.confirmFinalizeDraft() = finalizeDraftInternal(retry = false)

/**
 * Same as confirmFinalizeDraft, with retry false.
 */
fun AiWeeklyPlanViewModel.finalizeDraft() = confirmFinalizeDraft()

fun AiWeeklyPlanViewModel.retryFinalizeDraft() = finalizeDraftInternal(retry = true)

private fun AiWeeklyPlanViewModel.finalizeDraftInternal(retry: Boolean) {
    if (isDefinitelyOffline()) {
        markOfflineMutationBlocked()
        return
    }
    if (!operationGuard.acquire("FINALIZE_DRAFT")) {
        planningTelemetry.emit(PlanningTelemetryEvent.DUPLICATE_INTENT_BLOCKED, "finalize_draft")
        return
    }
    val activeJob = finalizeJob
    // The guard is released because no new job is launched when a finalize is already running.
    if (activeJob?.isActive == true) {
        operationGuard.release("FINALIZE_DRAFT")
        return
    }
    // Telemetry marks an explicit retry before the job launches, so it is emitted even if the
    // finalize later fails.
    if (retry) planningTelemetry.emit(PlanningTelemetryEvent.NETWORK_RETRY_EXPLICIT, "finalize")
    finalizeJob = viewModelScope.launch {
        try {
            val current = _state.value.edit
            val (next, result) = editCoordinator.finalizeDraft(current, retry)
            if (result != null) {
                // Finalize persisted this draft: apply the resulting edit state directly,
                // then reload the published weekly plan.
                _state.update { it.copy(edit = next) }
                planningTelemetry.emit(PlanningTelemetryEvent.FINALIZE_RESULT, "success", correlationId = result.requestId)
                // Reads _state.value after the update above, passing the current weekly plan, the
                // wizard's available chapters and the published version id from the result.
                val loaded = wpCoordinator.loadWeeklyPlan(
                    _state.value.weeklyPlan,
                    _state.value.wizard.availableChapters,
                    result.publishedPlanVersionId
                )
                mutateWeeklyPlan { loaded }
            } else {
                // A null result means nothing was persisted; the returned state carries the
                // failure or retryable status.
                mutateEdit { next }
                planningTelemetry.emit(
                    PlanningTelemetryEvent.FINALIZE_RESULT,
                    if (next.finalizeState is PlanFinalizeUiState.Retryable) "retryable" else "failure"
                )
                // Only a Retryable outcome is reconciled, because it is unclear whether the
                // finalize took effect on the server; plain failures stop here.
                if (next.finalizeState is PlanFinalizeUiState.Retryable) {
                    reconcileFinalizeAmbiguity(next)
                }
            }
        } finally {
            // Released in finally so a thrown error or cancelled job still frees the
            // FINALIZE_DRAFT key.
            operationGuard.release("FINALIZE_DRAFT")
        }
    }
}
