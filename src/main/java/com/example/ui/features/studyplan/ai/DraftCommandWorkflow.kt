/*
 * Runs draft edit commands through the plan-edit repository and folds each outcome into a new
 * PlanEditUiState, paired with a flag that is true only when the edit was accepted. executeCommand
 * checks the session, any pending command and the finalize state, records a PendingDraftCommand,
 * then calls the repository; success installs the returned draft, failures are mapped by business
 * code, and faults keep the pending command. retryPendingCommand replays that pending command with
 * its saved request id and expected revision. Whenever a new draft revision is adopted, an AI
 * confirmation built on another revision is marked stale.
 */
package com.example.ui.features.studyplan.ai

import com.example.domain.model.DraftCommand
import com.example.domain.model.SmartPlanResult
import java.util.UUID

/**
 * Returns the next UI state and whether the command took effect. A non-null customRequestId marks
 * a replay: it lets the call pass the pending-command check and reuses the given id and revision
 * instead of fresh ones.
 */
internal suspend fun PlanEditCoordinator.executeCommand(
    current: PlanEditUiState,
    command: DraftCommand,
    customRequestId: String? = null,
    customExpectedRevision: Int? = null,
): Pair<PlanEditUiState, Boolean> {
    // Without an active session nothing is sent, and any pending command is left as it was.
    val active = current.sessionState as? EditSessionUiState.Active ?: return current.copy(
        commandError = "ویرایش فعال نیست",
    ) to false
    // A fresh command while another is pending is dropped without an error message; only a replay
    // with its own request id gets past this check.
    if (current.pendingCommand != null && customRequestId == null) return current to false
    // Any finalize state other than Idle blocks editing, so no command reaches the repository
    // while finalizing is being decided.
    if (current.finalizeState !is PlanFinalizeUiState.Idle) {
        return current.copy(
            commandError = "ثبت نهایی برنامه در حال تعیین تکلیف است",
        ) to false
    }

    // Fresh commands get a new random id; a replay sends the recorded id, so the repository sees
    // the same request again after an unclear result.
    val effectiveRequestId = customRequestId ?: UUID.randomUUID().toString()
    // The expected revision defaults to the session's current one. A replay sends the revision
    // recorded when the command first ran, even if the session has moved on since.
    val effectiveRevision = customExpectedRevision ?: active.revision
    // Every outcome below starts from this state, so the pending command is already recorded and
    // the previous commandError is cleared before the result is known.
    val pendingState = current.copy(
        pendingCommand = PendingDraftCommand(
            requestId = effectiveRequestId,
            expectedRevision = effectiveRevision,
            command = command,
        ),
        commandError = null,
    )

    return when (val res = planEditRepository.executeDraftCommand(effectiveRequestId, effectiveRevision, command)) {
        is SmartPlanResult.Success -> {
            val newRevision = res.data.draft.revision
            // A revision lower than the session's is rejected, and the session is left unchanged.
            // For example, if the session is at 7, a reply of 6 fails here, while a reply of 7 or
            // 8 is accepted.
            if (newRevision < active.revision) {
                pendingState.copy(
                    pendingCommand = null,
                    commandError = "خطای همگام‌سازی شماره ویرایش",
                ) to false
            } else {
                // An empty editableDates list in the reply keeps the session's previous dates
                // rather than clearing them.
                val nextActive = active.copy(
                    draft = res.data.draft,
                    revision = newRevision,
                    isDirty = res.data.draft.isDirty,
                    editableDates = res.data.editableDates.ifEmpty { active.editableDates }
                )

                // An AI confirmation is kept only if its proposal was built on the new revision;
                // otherwise it turns stale.
                pendingState.copy(
                    sessionState = nextActive,
                    pendingCommand = null,
                    commandError = null,
                    aiDecision = pendingState.aiDecision.staleUnlessBuiltOn(newRevision, "برنامه به صورت دستی تغییر کرده است و این پیشنهاد منقضی شد.")
                ) to true
            }
        }
        is SmartPlanResult.Failure -> handleCommandFailure(
            pendingState,
            active,
            res,
            effectiveRequestId,
            effectiveRevision,
            command,
        )
        is SmartPlanResult.Fault -> {
            // The pending command is kept so the same request id can be retried
            val error = res.cause.toSafePlanningError(
                "نتیجه تغییر مشخص نیست؛ تلاش مجدد با همان شناسه انجام می‌شود."
            )
            // Because pendingCommand stays set, later fresh commands are ignored until
            // retryPendingCommand runs and either succeeds or ends in a branch that clears it.
            pendingState.copy(
                commandError = error.message,
                errorCategory = error.category,
            ) to false
        }
    }
}

/**
 * Maps a business failure code to the next state; every branch clears pendingCommand and returns
 * false. Branches that don't set errorCategory keep the one already in the state, because copy
 * carries it over.
 */
private suspend fun PlanEditCoordinator.handleCommandFailure(
    executingState: PlanEditUiState,
    activeSession: EditSessionUiState.Active,
    failure: SmartPlanResult.Failure,
    requestId: String,
    expectedRevision: Int,
    command: DraftCommand,
): Pair<PlanEditUiState, Boolean> {
    return when (failure.businessCode) {
        "PLAN_DRAFT_INTEGRITY_VIOLATION" ->
            executingState.copy(
                sessionState = EditSessionUiState.Stale("ساختار پیش‌نویس با قوانین برنامه سازگار نیست"),
                pendingCommand = null,
                commandError = "اعتبار ساختار پیش‌نویس تأیید نشد",
                errorCategory = PlanningErrorCategory.INTEGRITY,
            ) to false
        "PLAN_CURRICULUM_TARGET_EMPTY" ->
            executingState.copy(pendingCommand = null, commandError = "محتوای انتخاب شده برای برنامه معتبر یا دارای درس واجد شرایط نیست") to false
        "PLAN_CURRICULUM_TARGET_INVALID" ->
            executingState.copy(pendingCommand = null, commandError = "مرجع آموزشی معتبر نیست. لطفاً دوباره جستجو کنید") to false
        "PLAN_DRAFT_BASE_STALE" ->
            executingState.copy(
                sessionState = EditSessionUiState.Stale("برنامه اصلی در سرور تغییر یافته و این پیش‌نویس منقضی شده است"),
                pendingCommand = null,
                commandError = "نسخه پایه برنامه تغییر کرده است",
                errorCategory = PlanningErrorCategory.CONFLICT,
            ) to false
        "PLAN_DRAFT_STALE" -> {
            // A stale revision triggers a full refetch. On success, the server's draft, revision
            // and dirty flag replace the session's, and editableDates fall back to the old list
            // when the reply has none.
            val session = planEditRepository.getDraftSession()
            if (session is SmartPlanResult.Success) {
                val nextActive = activeSession.copy(
                    draft = session.data.draft,
                    revision = session.data.draft.revision,
                    isDirty = session.data.draft.isDirty,
                    editableDates = session.data.editableDates.ifEmpty { activeSession.editableDates }
                )

                executingState.copy(
                    sessionState = nextActive,
                    pendingCommand = null,
                    commandError = "برنامه توسط تغییر دیگری به‌روزرسانی شده است؛ آخرین تغییرات دریافت شد",
                    aiDecision = executingState.aiDecision.staleUnlessBuiltOn(session.data.draft.revision, DRAFT_REFETCHED_MESSAGE)
                ) to false
            } else {
                // If the refetch fails, the session becomes Stale, which ends editing; this
                // differs from the refetch branches below, which keep the session.
                executingState.copy(
                    sessionState = EditSessionUiState.Stale("نسخه پیش‌نویس همگام نیست و بازخوانی نشد"),
                    pendingCommand = null,
                    commandError = "پیش‌نویس منقضی شده است",
                    errorCategory = PlanningErrorCategory.CONFLICT,
                ) to false
            }
        }
        "PLAN_DRAFT_REQUIRED_ITEM_CANNOT_BE_REMOVED" ->
            executingState.copy(pendingCommand = null, commandError = "این آیتم اجباری است و امکان حذف آن وجود ندارد") to false
        "PLAN_DRAFT_STUDY_ITEM_ALREADY_INCLUDED" ->
            executingState.copy(pendingCommand = null, commandError = "این درس قبلاً به برنامه اضافه شده است") to false
        "PLAN_DRAFT_REORDER_ITEM_SET_MISMATCH" -> {
            // Unlike PLAN_DRAFT_STALE, this refetch keeps the old editableDates. If the refetch
            // fails, the session is kept as it was.
            val session = planEditRepository.getDraftSession()
            if (session is SmartPlanResult.Success) {
                val nextActive = activeSession.copy(
                    draft = session.data.draft,
                    revision = session.data.draft.revision,
                    isDirty = session.data.draft.isDirty
                )
                executingState.copy(
                    sessionState = nextActive,
                    commandError = "ترتیب آیتم‌ها با لیست روز همخوانی ندارد؛ برنامه به‌روزرسانی شد",
                    pendingCommand = null,
                    aiDecision = executingState.aiDecision.staleUnlessBuiltOn(session.data.draft.revision, DRAFT_REFETCHED_MESSAGE)
                ) to false
            } else {
                executingState.copy(
                    commandError = "ترتیب آیتم‌ها با لیست روز همخوانی ندارد؛ برنامه به‌روزرسانی شد",
                    pendingCommand = null
                ) to false
            }
        }
        "PLAN_REQUEST_ID_REUSED_WITH_DIFFERENT_PAYLOAD" ->
            executingState.copy(pendingCommand = null, commandError = "خطای شناسه تکراری با محتوای متفاوت") to false
        "PLAN_DRAFT_STUDY_ITEM_NOT_PRESENT" -> {
            // The draft is refetched as in the reorder case: editableDates are kept from the old
            // session, and a failed refetch leaves the session untouched.
            val session = planEditRepository.getDraftSession()
            if (session is SmartPlanResult.Success) {
                val nextActive = activeSession.copy(
                    draft = session.data.draft,
                    revision = session.data.draft.revision,
                    isDirty = session.data.draft.isDirty
                )
                executingState.copy(
                    sessionState = nextActive,
                    commandError = "این درس در برنامه فعلی وجود ندارد؛ برنامه به‌روزرسانی شد",
                    pendingCommand = null,
                    aiDecision = executingState.aiDecision.staleUnlessBuiltOn(session.data.draft.revision, DRAFT_REFETCHED_MESSAGE)
                ) to false
            } else {
                executingState.copy(
                    commandError = "این درس در برنامه فعلی وجود ندارد؛ برنامه به‌روزرسانی شد",
                    pendingCommand = null
                ) to false
            }
        }
        "PLAN_DRAFT_COMMAND_NOT_REALIZED" -> {
            // The same refetch pattern applies here, so this branch differs from the one above
            // only in its message.
            val session = planEditRepository.getDraftSession()
            if (session is SmartPlanResult.Success) {
                val nextActive = activeSession.copy(
                    draft = session.data.draft,
                    revision = session.data.draft.revision,
                    isDirty = session.data.draft.isDirty
                )
                executingState.copy(
                    sessionState = nextActive,
                    commandError = "امکان اعمال تغییر در برنامه وجود ندارد؛ برنامه به‌روزرسانی شد",
                    pendingCommand = null,
                    aiDecision = executingState.aiDecision.staleUnlessBuiltOn(session.data.draft.revision, DRAFT_REFETCHED_MESSAGE)
                ) to false
            } else {
                executingState.copy(
                    commandError = "امکان اعمال تغییر در برنامه وجود ندارد؛ برنامه به‌روزرسانی شد",
                    pendingCommand = null
                ) to false
            }
        }
        else -> {
            // Codes not listed above fall through to a generic conversion, with this text used as
            // the fallback message.
            val err = failure.toSafePlanningError("خطا در اعمال تغییر")
            executingState.copy(pendingCommand = null, commandError = err.message, errorCategory = err.category) to false
        }
    }
}

/**
 * Shared by the refetch branches as the reason given to an AI proposal that the refetch made
 * stale.
 */
private const val DRAFT_REFETCHED_MESSAGE = "نسخه پیش‌نویس به‌روزرسانی شد و این پیشنهاد منقضی شد."

/**
 * An AI proposal built on another revision than [revision] no longer applies and becomes Stale with
 * [message]; any other decision is kept.
 */
private fun AiDecisionUiState.staleUnlessBuiltOn(revision: Int, message: String): AiDecisionUiState =
    if (this is AiDecisionUiState.Confirmation && proposal.baseDraftRevision != revision) {
        // The stale state keeps the proposal's own base revision. For example, a proposal built on
        // 4, checked against revision 5, becomes Stale(message, 4); checked against 4, it is
        // returned unchanged.
        AiDecisionUiState.Stale(message, proposal.baseDraftRevision)
    } else this

/**
 * With no pending command, this returns the state unchanged and false. Otherwise it resends the
 * exact recorded command, id and revision; the active-session and finalize checks in
 * executeCommand still apply.
 */
internal suspend fun PlanEditCoordinator.retryPendingCommand(
    current: PlanEditUiState,
): Pair<PlanEditUiState, Boolean> {
    val pending = current.pendingCommand ?: return current to false
    return executeCommand(
        current = current,
        command = pending.command,
        customRequestId = pending.requestId,
        customExpectedRevision = pending.expectedRevision,
    )
}
