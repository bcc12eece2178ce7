/*
 * Finalizes an active plan-edit draft session through the repository and turns the outcome into a
 * new PlanEditUiState, paired with the finalize result, which is non-null only on success. The
 * extension first refuses to start while a finalize is in flight, when no session is active, or
 * while a pending command, AI decision or AI request is outstanding; it then checks dirtiness and
 * retry eligibility. Before calling the repository it builds an InFlight state carrying a request
 * id, and every Failure branch is derived from that state with finalizeState set back to Idle. A
 * Fault instead stores the request id in a Retryable state, so a later call with retry = true
 * resends the same id for the same session and revision.
 */
package com.example.ui.features.studyplan.ai

import com.example.domain.model.PlanEditFinalizeResult
import com.example.domain.model.SmartPlanResult
import java.util.UUID

suspend fun PlanEditCoordinator.finalizeDraft(
    current: PlanEditUiState,
    retry: Boolean = false,
): Pair<PlanEditUiState, PlanEditFinalizeResult?> {
    // A state already marked InFlight comes back unchanged with a null result and no error
    // message.
    if (current.finalizeState is PlanFinalizeUiState.InFlight) return current to null
    // Only an Active session can be finalized; for any other session state the safe cast yields
    // null and the elvis returns an error state. Like every rejection here, it also closes the
    // confirm dialog.
    val active = current.sessionState as? EditSessionUiState.Active
        ?: return current.copy(
            commandError = "ویرایش فعال نیست",
            showFinalizeConfirmDialog = false,
        ) to null
    if (current.pendingCommand != null) {
        return current.copy(
            commandError = "ابتدا نتیجه تغییر در حال انتظار را مشخص کنید",
            showFinalizeConfirmDialog = false,
        ) to null
    }
    // Only the Clarification and Confirmation decision kinds block finalizing; any other decision
    // state passes.
    if (current.aiDecision is AiDecisionUiState.Clarification || current.aiDecision is AiDecisionUiState.Confirmation) {
        return current.copy(
            commandError = "ابتدا تصمیم هوشمند در انتظار را مشخص کنید",
            showFinalizeConfirmDialog = false,
        ) to null
    }
    // Any AI request state other than Idle blocks, not just a specific pending kind.
    if (current.aiRequest !is AiRequestUiState.Idle) {
        return current.copy(
            commandError = "ابتدا درخواست هوشمند در حال انتظار را مشخص کنید",
            showFinalizeConfirmDialog = false,
        ) to null
    }
    val retryState = current.finalizeState as? PlanFinalizeUiState.Retryable
    // A fresh finalize needs unsaved changes, but a retry skips this check; the retry condition
    // below still requires isDirty.
    if (!retry && !active.isDirty) {
        return current.copy(
            commandError = "هیچ تغییری برای ثبت نهایی وجود ندارد.",
            showFinalizeConfirmDialog = false,
        ) to null
    }
    // A retry is only valid for the same session and revision that failed before.
    if (retry && (retryState == null || retryState.sessionId != active.sessionId || retryState.expectedRevision != active.revision || !active.isDirty)) {
        // Resetting finalizeState to Idle drops the stored Retryable id, so the next attempt must
        // be a fresh finalize with a new UUID. For example, after a Fault at revision 4, an edit
        // that moves the revision to 5 makes a retry land here.
        return current.copy(
            commandError = "وضعیت پیش‌نویس تغییر کرده است؛ پیش‌نویس را دوباره بررسی کنید.",
            errorCategory = PlanningErrorCategory.CONFLICT,
            finalizeState = PlanFinalizeUiState.Idle,
            showFinalizeConfirmDialog = false,
        ) to null
    }
    // Reuse the previous request id on retry so the server can deduplicate the finalize.
    val requestId = if (retry && retryState != null) retryState.requestId else UUID.randomUUID().toString()
    // started records the request id, session and revision, and clears the previous command error;
    // the Failure and Fault branches build on it.
    val started = current.copy(
        commandError = null,
        finalizeState = PlanFinalizeUiState.InFlight(
            requestId = requestId,
            sessionId = active.sessionId,
            expectedRevision = active.revision,
        ),
        showFinalizeConfirmDialog = false,
    )
    // On Success a brand-new default state with Idle session and finalize states is returned, so
    // every other field of current is discarded and only result.data is passed back.
    return when (val result = planEditRepository.finalizeDraftSession(requestId, active.sessionId, active.revision)) {
        is SmartPlanResult.Success -> PlanEditUiState(
            sessionState = EditSessionUiState.Idle,
            finalizeState = PlanFinalizeUiState.Idle,
        ) to result.data
        is SmartPlanResult.Failure -> {
            // Known business codes choose the session outcome: some keep it Active, several mark
            // it Stale with a reason, and the not-found codes reset it to Idle.
            when (result.businessCode) {
                "NO_CURRENT_PUBLISHED_PLAN" -> started.copy(
                    finalizeState = PlanFinalizeUiState.Idle,
                    sessionState = EditSessionUiState.Stale("برنامه منتشرشده فعالی برای ثبت این پیش‌نویس وجود ندارد"), commandError = "برنامه منتشرشده فعالی برای ثبت این پیش‌نویس وجود ندارد.",
                    errorCategory = PlanningErrorCategory.CONFLICT,
                ) to null
                "PLAN_DRAFT_INTEGRITY_VIOLATION", "PLAN_FINALIZE_INTEGRITY_VIOLATION" -> started.copy(
                    finalizeState = PlanFinalizeUiState.Idle,
                    sessionState = EditSessionUiState.Stale("اعتبار پیش‌نویس قابل تأیید نیست"), commandError = "خطای یکپارچگی هنگام ثبت نهایی.",
                    errorCategory = PlanningErrorCategory.INTEGRITY,
                ) to null
                "PLAN_EDIT_DECISION_PENDING" -> recoverAiEditSession(
                    started.copy(
                        finalizeState = PlanFinalizeUiState.Idle,
                        errorCategory = PlanningErrorCategory.CONFLICT,
                        commandError = "ابتدا تصمیم هوشمند در انتظار را مشخص کنید.",
                    )
                ) to null
                "PLAN_REQUEST_ID_REUSED_WITH_DIFFERENT_PAYLOAD" -> started.copy(
                    finalizeState = PlanFinalizeUiState.Idle,
                    commandError = "شناسه ثبت نهایی با محتوای متفاوت استفاده شده است",
                ) to null
                "PLAN_DRAFT_STALE" -> when (val fresh = planEditRepository.getDraftSession()) {
                    is SmartPlanResult.Success -> {
                        // For PLAN_DRAFT_STALE the session is reloaded and the Active state is
                        // rebuilt from the server's draft.
                        val data = fresh.data
                        // revision and isDirty come from the reloaded draft, so a server revision
                        // of 7 replaces a local 5 and the next finalize sends 7. editableDates
                        // keeps the old list when the server returns an empty one.
                        val updated = active.copy(
                            sessionId = data.sessionId,
                            basePlanVersionId = data.sessionBasePlanVersionId,
                            draft = data.draft,
                            revision = data.draft.revision,
                            isDirty = data.draft.isDirty,
                            editableDates = data.editableDates.ifEmpty { active.editableDates },
                        )
                        started.copy(
                            finalizeState = PlanFinalizeUiState.Idle,
                            errorCategory = PlanningErrorCategory.CONFLICT,
                            sessionState = updated,
                            commandError = "پیش‌نویس به‌روزرسانی شد؛ تغییرات را بررسی و دوباره ثبت کنید.",
                        ) to null
                    }
                    else -> started.copy(
                        finalizeState = PlanFinalizeUiState.Idle,
                        sessionState = EditSessionUiState.Stale("نسخه پیش‌نویس تغییر کرده و بازیابی نشد"), commandError = "پیش‌نویس منقضی شده است.",
                        errorCategory = PlanningErrorCategory.CONFLICT,
                    ) to null
                }
                "PLAN_DRAFT_BASE_STALE" -> started.copy(
                    finalizeState = PlanFinalizeUiState.Idle,
                    sessionState = EditSessionUiState.Stale("نسخه پایه برنامه تغییر کرده است."), commandError = "نسخه پایه برنامه تغییر کرده است.",
                    errorCategory = PlanningErrorCategory.CONFLICT,
                ) to null
                "PLAN_WITH_EXECUTION_CANNOT_BE_EDITED" -> started.copy(
                    finalizeState = PlanFinalizeUiState.Idle,
                    commandError = "برای این برنامه اجرای مطالعه ثبت شده و انتشار تغییرات مجاز نیست.",
                    errorCategory = PlanningErrorCategory.VALIDATION,
                ) to null
                "ACTIVE_DRAFT_NOT_FOUND", "PLAN_EDIT_SESSION_NOT_FOUND" -> started.copy(
                    finalizeState = PlanFinalizeUiState.Idle,
                    sessionState = EditSessionUiState.Idle, commandError = "نشست ویرایش دیگر فعال نیست.",
                    errorCategory = PlanningErrorCategory.CONFLICT,
                ) to null
                else -> {
                    // Unmapped codes go through toSafePlanningError with a fallback message, which
                    // supplies both the message and the category.
                    val error = result.toSafePlanningError("ثبت نهایی برنامه انجام نشد.")
                    started.copy(
                        finalizeState = PlanFinalizeUiState.Idle, commandError = error.message,
                        errorCategory = error.category,
                    ) to null
                }
            }
        }
        is SmartPlanResult.Fault -> {
            // The outcome is unknown, so keep the request id for an idempotent retry.
            val error = result.cause.toSafePlanningError("نتیجه ثبت نهایی مشخص نیست.")
            // The stored request id, session id and revision are exactly what the retry guard
            // compares later, so a retry passes only if the draft has not moved on and is still
            // dirty.
            started.copy(
                finalizeState = PlanFinalizeUiState.Retryable(
                    requestId, active.sessionId, active.revision,
                    error.message,
                ),
                commandError = "${error.message} دوباره تلاش کنید.",
                errorCategory = error.category,
            ) to null
        }
    }
}
