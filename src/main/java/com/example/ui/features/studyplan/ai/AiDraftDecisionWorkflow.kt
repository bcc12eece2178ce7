/*
 * These extensions on PlanEditCoordinator handle what follows an AI edit turn: confirming or
 * rejecting a proposal, replaying an unfinished AI request, loading edit history and reverting to
 * an earlier revision. Each one takes the current PlanEditUiState, calls planEditRepository, and
 * returns a new state copied from the input. The functions that contact the repository first build
 * a pending copy that marks the in-flight work (aiRequest or editSession.isReverting) and clears
 * the chat error. The result for Success, Failure or Fault is then derived from that pending copy.
 * retryPendingAiAction reads the aiRequest left behind to replay an action with its stored ids. A
 * ConfirmationRequired result from revert becomes the Confirmation that confirmAiProposal later
 * checks proposal ids against.
 */
package com.example.ui.features.studyplan.ai

import com.example.domain.model.AiEditTurnResult
import com.example.domain.model.SmartPlanResult
import java.util.UUID

/**
 * تأیید، رد، تلاش مجدد و بارگذاری/بازگردانی نسخه‌های پیش‌نویس.
 *
 * stale در confirm: اگر سرور پیشنهاد یا پیش‌نویس را منقضی اعلام کند، `getDraftSession`
 * برای همگام‌سازی وضعیت Active صدا زده می‌شود.
 */
internal suspend fun PlanEditCoordinator.confirmAiProposal(
    current: PlanEditUiState,
    proposalId: String,
    customRequestId: String? = null,
    customExpectedRevision: Int? = null,
): Pair<PlanEditUiState, Boolean> {
    // The guards run in a fixed order: no Active session, then a pending manual command, then
    // finalization in progress. Each returns an error state and makes no repository call.
    val active = current.sessionState as? EditSessionUiState.Active
        ?: return current.copy(
            editChatError = "ویرایش فعال نیست",
        ) to false
    if (current.pendingCommand != null) {
        return current.copy(editChatError = "ابتدا نتیجه ویرایش دستی در انتظار را مشخص کنید") to false
    }
    if (current.finalizeState !is PlanFinalizeUiState.Idle) {
        return current.copy(editChatError = "ثبت نهایی برنامه در حال تعیین تکلیف است") to false
    }
    // Only the proposal currently held in a Confirmation decision can be confirmed. A different or
    // missing id returns the state unchanged, except when the decision is already Stale, where an
    // expiry error is shown instead.
    val confirmation = current.aiDecision as? AiDecisionUiState.Confirmation
    val proposal = confirmation?.proposal
    if (proposal == null || proposal.proposalId != proposalId) {
        if (current.aiDecision is AiDecisionUiState.Stale) {
            return current.copy(
                editChatError = "این پیشنهاد منقضی شده و قابل تایید نیست",
            ) to false
        }
        return current to false
    }
    // On a first call the expected revision is the proposal's own base revision, and on a retry it
    // is the stored value. Both the active revision and the base revision must equal it. Example:
    // base 5 and active 6 gives Stale. A stored 6 with base 5 also gives Stale, even though the
    // active revision is 6.
    val effectiveExpectedRevision = customExpectedRevision ?: proposal.baseDraftRevision
    if (active.revision != effectiveExpectedRevision ||
        proposal.baseDraftRevision != effectiveExpectedRevision
    ) {
        return current.copy(
            editChatError = "پیش‌نویس تغییر یافته است؛ پیشنهاد قابل اعمال نیست",
            aiDecision = AiDecisionUiState.Stale(
                message = "نسخه پیش‌نویس تغییر یافته و این پیشنهاد منقضی شده است",
                baseDraftRevision = proposal.baseDraftRevision,
            ),
        ) to false
    }
    // confirm نباید هم‌زمان با درخواست دیگر AI اجرا شود، مگر در تلاش مجدد با شناسه موجود.
    if (current.aiRequest !is AiRequestUiState.Idle && customRequestId == null) {
        // A new confirm that overlaps another AI request is ignored without an error message.
        return current to false
    }

    // A retry reuses the stored request id, so the repeated call carries the same id as the
    // attempt whose outcome was unclear.
    val confirmRequestId = customRequestId ?: UUID.randomUUID().toString()
    // This pending state is never returned before the repository call finishes. It only serves as
    // the base for each outcome, so Confirming survives only in the Fault branch.
    val pending = current.copy(
        aiRequest = AiRequestUiState.Confirming(
            proposalId = proposalId,
            requestId = confirmRequestId,
            expectedRevision = effectiveExpectedRevision,
        ),
        editChatError = null,
    )
    return when (val result = planEditRepository.confirmProposal(
        proposalId = proposalId,
        requestId = confirmRequestId,
        expectedRevision = effectiveExpectedRevision,
    )) {
        is SmartPlanResult.Success -> when (val outcome = result.data) {
            is AiEditTurnResult.AppliedToDraft -> {
                val nextDraft = outcome.draft
                // Editable dates are the distinct dates of the new draft's days. Example: days
                // dated d1, d1, d2 give [d1, d2]. If the draft has no days, the previous editable
                // dates are kept.
                val activeNext = active.copy(
                    editableDates = outcome.draft.output.days.takeIf { it.isNotEmpty() }
                        ?.map { it.date }
                        ?.distinct()
                        ?: active.editableDates,
                    draft = nextDraft,
                    revision = nextDraft.revision,
                    isDirty = nextDraft.isDirty,
                )
                // A blank server message is replaced with the default success text, so the chat
                // always gets a non-empty assistant entry.
                val message = ChatMessage(
                    id = UUID.randomUUID().toString(),
                    role = ChatMessageRole.ASSISTANT,
                    text = outcome.message.ifBlank { "پیشنهاد با موفقیت در پیش‌نویس اعمال شد." },
                )
                // Success is the only confirm path that clears the decision to None and takes the
                // session revision from the returned draft.
                pending.copy(
                    sessionState = activeNext,
                    aiRequest = AiRequestUiState.Idle,
                    editChatError = null,
                    aiDecision = AiDecisionUiState.None,
                    editChatMessages = pending.editChatMessages.appendPlanningMessage(message),
                ) to false
            }
            else -> pending.copy(
                aiRequest = AiRequestUiState.Idle,
                editChatError = "خطای ساختار پاسخ سرور (انتظار APPLIED_TO_DRAFT)",
            ) to false
        }
        is SmartPlanResult.Failure -> when (result.businessCode) {
            "PLAN_EDIT_PROPOSAL_STALE",
            "PLAN_DRAFT_STALE",
            -> {
                // پس از stale، وضعیت Active را با نشست پیش‌نویس سرور همگام کن.
                val reloadSession = planEditRepository.getDraftSession()
                // If the reload fails, the old Active state is kept. The decision is still marked
                // Stale and the category is still CONFLICT.
                val refreshedSession = if (reloadSession is SmartPlanResult.Success) {
                    val session = reloadSession.data
                    active.copy(
                        draft = session.draft,
                        revision = session.draft.revision,
                        isDirty = session.draft.isDirty,
                        editableDates = session.editableDates.ifEmpty { active.editableDates },
                    )
                } else {
                    active
                }
                pending.copy(
                    sessionState = refreshedSession,
                    aiRequest = AiRequestUiState.Idle,
                    editChatError = "پیشنهاد یا پیش‌نویس منقضی شده است.",
                    aiDecision = AiDecisionUiState.Stale(
                        message = "پیشنهاد منقضی شده است.",
                        baseDraftRevision = proposal.baseDraftRevision,
                    ),
                    errorCategory = PlanningErrorCategory.CONFLICT,
                ) to false
            }
            else -> {
                // For other failure codes the Confirmation decision is kept, so the same proposal
                // can be confirmed again.
                val error = result.toSafePlanningError("تأیید پیشنهاد انجام نشد.")
                pending.copy(
                    editChatError = error.message,
                    aiRequest = AiRequestUiState.Idle,
                    errorCategory = error.category,
                ) to false
            }
        }
        is SmartPlanResult.Fault -> {
            // نتیجه مبهم: Confirming با همان requestId حفظ می‌شود تا تلاش مجدد ممکن باشد.
            val error = result.cause.toSafePlanningError("نتیجه تأیید مشخص نیست؛ تلاش مجدد با همان شناسه انجام می‌شود.")
            // An ambiguous Fault keeps the same proposal id, request id and expected revision in
            // Confirming. retryPendingAiAction will then resend exactly this confirmation.
            pending.copy(
                aiRequest = AiRequestUiState.Confirming(
                    proposalId = proposalId,
                    requestId = confirmRequestId,
                    expectedRevision = effectiveExpectedRevision,
                ),
                editChatError = error.message,
                errorCategory = error.category,
            ) to false
        }
    }
}

/**
 * Rejection has no guards on session or revision, and no request id is kept for replay.
 */
internal suspend fun PlanEditCoordinator.rejectAiProposal(
    current: PlanEditUiState,
    proposalId: String,
): PlanEditUiState {
    val pending = current.copy(
        aiRequest = AiRequestUiState.RejectingProposal(proposalId),
        editChatError = null,
    )
    return when (val result = planEditRepository.rejectProposal(proposalId)) {
        is SmartPlanResult.Success -> {
            val message = ChatMessage(
                id = UUID.randomUUID().toString(),
                role = ChatMessageRole.ASSISTANT,
                text = "پیشنهاد رد شد.",
            )
            // Only a successful rejection adds a chat message and clears the decision.
            pending.copy(
                aiRequest = AiRequestUiState.Idle,
                aiDecision = AiDecisionUiState.None,
                editChatMessages = pending.editChatMessages.appendPlanningMessage(message),
            )
        }
        is SmartPlanResult.Failure -> when (result.businessCode) {
            "PLAN_EDIT_PROPOSAL_STALE" -> {
                // A stale proposal is treated as already gone: the decision is cleared with no
                // error shown.
                pending.copy(
                    aiRequest = AiRequestUiState.Idle,
                    aiDecision = AiDecisionUiState.None,
                )
            }
            else -> {
                // Other failures keep the current decision, so the proposal can still be rejected
                // or confirmed.
                val error = result.toSafePlanningError("رد پیشنهاد انجام نشد.")
                pending.copy(
                    editChatError = error.message,
                    aiRequest = AiRequestUiState.Idle,
                    errorCategory = error.category,
                )
            }
        }
        is SmartPlanResult.Fault -> {
            // Unlike confirm, a Fault here returns aiRequest to Idle. A later retry therefore
            // falls into the Idle branch and resends the last user message rather than the
            // rejection.
            val error = result.cause.toSafePlanningError("نتیجه رد پیشنهاد مشخص نیست.")
            pending.copy(
                editChatError = error.message,
                aiRequest = AiRequestUiState.Idle,
                errorCategory = error.category,
            )
        }
    }
}

/**
 * Each branch replays the action recorded in aiRequest with its stored ids. Branches whose callee
 * returns only a state report false as the flag.
 */
internal suspend fun PlanEditCoordinator.retryPendingAiAction(
    current: PlanEditUiState,
): Pair<PlanEditUiState, Boolean> = when (val request = current.aiRequest) {
    is AiRequestUiState.SendingMessage -> {
        sendAiEditMessage(current, request.message, request.turnId)
    }
    is AiRequestUiState.Answering -> {
        answerAiInteraction(
            current = current,
            interactionId = request.interactionId,
            optionId = request.optionId,
            customTurnId = request.turnId,
        )
    }
    is AiRequestUiState.Confirming -> {
        confirmAiProposal(
            current = current,
            proposalId = request.proposalId,
            customRequestId = request.requestId,
            customExpectedRevision = request.expectedRevision,
        )
    }
    is AiRequestUiState.CancellingInteraction -> {
        cancelAiInteraction(current, request.interactionId) to false
    }
    is AiRequestUiState.RejectingProposal -> {
        rejectAiProposal(current, request.proposalId) to false
    }
    AiRequestUiState.Idle -> {
        // When nothing is pending, the text of the newest USER message is sent again without a
        // turn id. With no user message at all, the state is returned unchanged.
        val lastUser = current.editChatMessages.lastOrNull { it.role == ChatMessageRole.USER }
            ?: return current to false
        sendAiEditMessage(current, lastUser.text)
    }
}

internal suspend fun PlanEditCoordinator.loadEditHistory(
    current: PlanEditUiState,
): PlanEditUiState {
    return when (val result = planEditRepository.getEditHistory()) {
        is SmartPlanResult.Success -> {
            // Only the last 100 entries of the mapped list are kept. A successful load replaces
            // the history and marks it open, but does not clear an earlier history error.
            val revisions = PlanEditUiMapper.toRevisionList(result.data.revisions).takeLast(100)
            current.copy(
                editSession = current.editSession.copy(
                    isHistoryOpen = true,
                    history = revisions,
                ),
            )
        }
        is SmartPlanResult.Failure -> {
            // isHistoryOpen is left as it was on failure, so the history still counts as not
            // loaded.
            val error = result.toSafePlanningError("تاریخچه ویرایش دریافت نشد.")
            current.copy(
                editSession = current.editSession.copy(
                    error = error.message,
                ),
                errorCategory = error.category,
            )
        }
        is SmartPlanResult.Fault -> {
            // A Fault sets the history error as a Failure does, with no change to
            // isHistoryOpen.
            val error = result.cause.toSafePlanningError("تاریخچه ویرایش دریافت نشد.")
            current.copy(
                editSession = current.editSession.copy(
                    error = error.message,
                ),
                errorCategory = error.category,
            )
        }
    }
}

internal suspend fun PlanEditCoordinator.revert(
    current: PlanEditUiState,
    targetRevisionId: String?,
): Pair<PlanEditUiState, Boolean> {
    // Without a target, the last reversible revision in the loaded history is reverted.
    val target = targetRevisionId
        ?: current.editSession.history.lastOrNull { it.isReversible }?.revisionId
        ?: return current to false
    // Marking isReverting here only shapes the result states, since this copy is not returned
    // before the call completes.
    val pending = current.copy(
        editSession = current.editSession.copy(
            isReverting = true,
            error = null,
        ),
    )
    // Each revert call creates a fresh turn id, so repeating a revert never reuses an earlier id.
    return when (val result = planEditRepository.revertPlanEdit(
        turnId = UUID.randomUUID().toString(),
        targetRevisionId = target,
    )) {
        is SmartPlanResult.Success -> {
            when (val outcome = result.data) {
                // اگر بازگردانی نیازمند تأیید کاربر باشد، کارت تأیید یا هشدار stale ساخته می‌شود.
                is AiEditTurnResult.ConfirmationRequired -> {
                    // The returned proposal is checked against the revision of the session as it
                    // was before the call. Example: base 4 with active 4 gives Confirmation, and
                    // base 4 with active 5 gives Stale. Without an Active session a Confirmation
                    // is always built.
                    val activeBeforeStale = current.sessionState as? EditSessionUiState.Active
                    val decision = if (
                        activeBeforeStale != null &&
                        outcome.proposal.baseDraftRevision != activeBeforeStale.revision
                    ) {
                        AiDecisionUiState.Stale(
                            message = "نسخه پیش‌نویس با پیشنهاد بازگردانی همخوانی ندارد",
                            baseDraftRevision = outcome.proposal.baseDraftRevision,
                        )
                    } else {
                        AiDecisionUiState.Confirmation(outcome.proposal)
                    }
                    val revertMessage = ChatMessage(
                        id = UUID.randomUUID().toString(),
                        role = ChatMessageRole.ASSISTANT,
                        text = outcome.message,
                    )
                    pending.copy(
                        editChatMessages = pending.editChatMessages.appendPlanningMessage(revertMessage),
                        aiDecision = decision,
                        editSession = pending.editSession.copy(isReverting = false),
                    ) to false
                }
                else -> pending.copy(
                    editSession = pending.editSession.copy(isReverting = false),
                ) to false
            }
        }
        is SmartPlanResult.Failure -> {
            // A Failure writes the same message to both the history panel error and the chat
            // error.
            val error = result.toSafePlanningError("بازگردانی انجام نشد.")
            pending.copy(
                editSession = pending.editSession.copy(
                    isReverting = false,
                    error = error.message,
                ),
                editChatError = error.message,
                errorCategory = error.category,
            ) to false
        }
        is SmartPlanResult.Fault -> {
            // A Fault uses a fixed message and, unlike the Failure branch, leaves errorCategory as
            // it was.
            pending.copy(
                editSession = pending.editSession.copy(
                    isReverting = false,
                    error = "خطا در بازگردانی",
                ),
                editChatError = "خطا در بازگردانی",
            ) to false
        }
    }
}
