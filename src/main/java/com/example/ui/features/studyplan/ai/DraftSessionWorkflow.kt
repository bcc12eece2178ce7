/*
 * Extension functions on PlanEditCoordinator that run the plan draft-session lifecycle through
 * planEditRepository. Three thin wrappers return repository results unchanged, while
 * enterEditMode, resumeEditSession and exitEditSession take the current PlanEditUiState and return
 * a new copy. In that copy, Success, Failure and Fault outcomes become EditSessionUiState values.
 * Failures and faults are turned into a message and category by toSafePlanningError, with a
 * fallback text. Nothing is changed in place, so callers must keep the returned state.
 */
package com.example.ui.features.studyplan.ai

import com.example.domain.model.PlanDraftSession
import com.example.domain.model.SmartPlanResult

/**
 * Returns the repository result as is, with no UI state mapping; the UI-level flows below call the
 * repository directly instead of these wrappers.
 */
suspend fun PlanEditCoordinator.openDraftSession(): SmartPlanResult<PlanDraftSession> =
    planEditRepository.openDraftSession()

suspend fun PlanEditCoordinator.getDraftSession(): SmartPlanResult<PlanDraftSession> =
    planEditRepository.getDraftSession()

suspend fun PlanEditCoordinator.discardDraftSession(): SmartPlanResult<Unit> =
    planEditRepository.discardDraftSession()

suspend fun PlanEditCoordinator.enterEditMode(
    current: PlanEditUiState
): PlanEditUiState {
    // An already Active session is returned untouched, so the draft is not reopened; Opening,
    // Failed, Stale and Idle states all fall through and call openDraftSession again.
    if (current.sessionState is EditSessionUiState.Active) return current
    // Clears any earlier commandError before the call; each branch below then replaces the Opening
    // session state.
    var state = current.copy(
        sessionState = EditSessionUiState.Opening,
        commandError = null
    )
    when (val result = planEditRepository.openDraftSession()) {
        is SmartPlanResult.Success -> {
            // Revision and isDirty are copied out of the draft so Active carries them as its own
            // fields; only this path also switches presentationMode to EDITING.
            state = state.copy(
                sessionState = EditSessionUiState.Active(
                    sessionId = result.data.sessionId,
                    basePlanVersionId = result.data.sessionBasePlanVersionId,
                    draft = result.data.draft,
                    revision = result.data.draft.revision,
                    isDirty = result.data.draft.isDirty,
                    editableDates = result.data.editableDates
                ),
                commandError = null,
                presentationMode = PlanEditPresentationMode.EDITING
            )
        }
        is SmartPlanResult.Failure -> {
            // Failure is converted from the result itself, while Fault converts its cause; both
            // set the same message as the Failed state and as commandError.
            val safe = result.toSafePlanningError("خطا در باز کردن پیش‌نویس برنامه")
            state = state.copy(
                sessionState = EditSessionUiState.Failed(safe.message),
                commandError = safe.message,
                errorCategory = safe.category
            )
        }
        is SmartPlanResult.Fault -> {
            val safe = result.cause.toSafePlanningError("خطا در اتصال به سرور")
            state = state.copy(
                sessionState = EditSessionUiState.Failed(safe.message),
                commandError = safe.message,
                errorCategory = safe.category
            )
        }
    }
    return state
}

suspend fun PlanEditCoordinator.resumeEditSession(
    current: PlanEditUiState
): PlanEditUiState {
    var state = current
    // Unlike enterEditMode, this neither shows an Opening state nor clears commandError first, and
    // a Fault leaves the state exactly as passed in.
    when (val result = planEditRepository.getDraftSession()) {
        is SmartPlanResult.Success -> {
            state = state.copy(
                sessionState = EditSessionUiState.Active(
                    sessionId = result.data.sessionId,
                    basePlanVersionId = result.data.sessionBasePlanVersionId,
                    draft = result.data.draft,
                    revision = result.data.draft.revision,
                    isDirty = result.data.draft.isDirty,
                    editableDates = result.data.editableDates
                ),
                commandError = null
            )
        }
        is SmartPlanResult.Failure -> {
            // This when has no else, so a Failure matching neither rule returns the state
            // unchanged with no error shown.
            when {
                // A missing session, found by HTTP 404 or by the business code, is not treated as
                // an error: the state simply goes back to Idle.
                result.code == 404 ||
                    result.businessCode == "PLAN_EDIT_SESSION_NOT_FOUND" -> {
                    state = state.copy(sessionState = EditSessionUiState.Idle)
                }
                // Either stale code marks the draft as outdated, with a CONFLICT category and no
                // commandError.
                result.businessCode == "PLAN_DRAFT_BASE_STALE" ||
                    result.businessCode == "PLAN_DRAFT_STALE" -> {
                    state = state.copy(
                        sessionState = EditSessionUiState.Stale(
                            "نسخه پیش‌نویس منقضی شده است"
                        ),
                        errorCategory = PlanningErrorCategory.CONFLICT
                    )
                }
            }
        }
        is SmartPlanResult.Fault -> Unit
    }
    return state
}

suspend fun PlanEditCoordinator.exitEditSession(
    current: PlanEditUiState,
    action: DraftExitAction
): PlanEditUiState {
    // CONTINUE_EDITING and KEEP_DRAFT return from the whole function, so only DISCARD reaches the
    // repository call below.
    var state = when (action) {
        DraftExitAction.CONTINUE_EDITING -> {
            return current.copy(
                showExitConfirmDialog = false,
            )
        }
        DraftExitAction.KEEP_DRAFT -> {
            // Resets the AI, picker and finalize sub-states locally without calling the
            // repository.
            return current.copy(
                sessionState = EditSessionUiState.Idle,
                commandError = null,
                showExitConfirmDialog = false,
                aiDecision = AiDecisionUiState.None,
                aiRequest = AiRequestUiState.Idle,
                curriculumPicker = CurriculumPickerUiState.Hidden,
                finalizeState = PlanFinalizeUiState.Idle,
            )
        }
        DraftExitAction.DISCARD -> current.copy(
            sessionState = EditSessionUiState.Discarding,
            showExitConfirmDialog = false,
        )
    }
    when (val result = planEditRepository.discardDraftSession()) {
        is SmartPlanResult.Success -> {
            // A new PlanEditUiState is built rather than copied, so every field except
            // sessionState takes its constructor default and all previous edit state is dropped.
            state = PlanEditUiState(
                sessionState = EditSessionUiState.Idle
            )
        }
        is SmartPlanResult.Failure -> {
            // On failure the earlier state is kept and only marked Failed, with the message also
            // set as commandError.
            val safe = result.toSafePlanningError("خطا در لغو تغییرات")
            state = state.copy(
                sessionState = EditSessionUiState.Failed(safe.message),
                commandError = safe.message,
                errorCategory = safe.category
            )
        }
        is SmartPlanResult.Fault -> {
            val safe = result.cause.toSafePlanningError("خطای اتصال")
            state = state.copy(
                sessionState = EditSessionUiState.Failed(safe.message),
                commandError = safe.message,
                errorCategory = safe.category
            )
        }
    }
    return state
}
