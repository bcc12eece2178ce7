/*
 * Converts planning failures and thrown exceptions into SafePlanningError values by running them
 * through PlanningErrorClassifier and then mapping the classified result to a
 * PlanningErrorCategory. Unknown classifications swap in a caller-supplied message instead of the
 * classifier's generic one.
 */
package com.example.ui.features.studyplan.ai

import com.example.domain.model.ClassifiedPlanningError
import com.example.domain.model.PlanningFailureKind
import com.example.domain.model.SmartPlanResult

fun SmartPlanResult.Failure.toSafePlanningError(
    fallback: String = "عملیات انجام نشد. دوباره تلاش کنید."
): SafePlanningError {
    // Unknown covers both unmatched and missing codes, so any failure without a recognized
    // business code or a 401, 403, 404, 429 or 5xx status shows fallback.
    val classified = PlanningErrorClassifier.classify(this)
    return SafePlanningError(
        category = classified.toPlanningErrorCategory(),
message = if (classified.kind is PlanningFailureKind.Unknown) {
            fallback
        } else {
            classified.userMessage
        }
    )
}

fun Throwable.toSafePlanningError(
    ambiguousMessage: String = "نتیجه درخواست مشخص نیست. وضعیت را از سرور بازیابی کنید."
): SafePlanningError {
    // Any throwable other than an IOException classifies as Unknown and shows ambiguousMessage. IO
    // errors keep the classifier's network or timeout text.
    val classified = PlanningErrorClassifier.classify(throwable = this)
    return SafePlanningError(
        category = classified.toPlanningErrorCategory(),
message = if (classified.kind is PlanningFailureKind.Unknown) {
            ambiguousMessage
        } else {
            classified.userMessage
        }
    )
}

/**
 * Branch order matters because the raw-code checks run before the kind checks. A 503 becomes
 * UNAVAILABLE while a 502 becomes RETRYABLE_SERVER, and a 429 becomes RATE_LIMITED even though its
 * kind is Server. The two integrity codes are compared exactly against the unnormalized raw value
 * and take precedence over their PublicationValidation kind.
 */
fun ClassifiedPlanningError.toPlanningErrorCategory(): PlanningErrorCategory =
    when {
        rawBusinessCode == "PLAN_FINALIZE_INTEGRITY_VIOLATION" ||
            rawBusinessCode == "PLAN_DRAFT_INTEGRITY_VIOLATION" ->
            PlanningErrorCategory.INTEGRITY
        rawHttpCode == 429 -> PlanningErrorCategory.RATE_LIMITED
        rawHttpCode == 503 -> PlanningErrorCategory.UNAVAILABLE
        kind is PlanningFailureKind.NetworkUnavailable -> PlanningErrorCategory.CONNECTIVITY
        kind is PlanningFailureKind.TimeoutOrUnknownOutcome -> PlanningErrorCategory.RETRYABLE_SERVER
        kind is PlanningFailureKind.Authentication -> PlanningErrorCategory.UNAVAILABLE
        kind is PlanningFailureKind.ProposalStale ||
            kind is PlanningFailureKind.SelectionStale ||
            kind is PlanningFailureKind.WorkerFingerprintMismatch ||
            kind is PlanningFailureKind.EditRevisionStale ||
            kind is PlanningFailureKind.LifecycleActivePlanConflict -> PlanningErrorCategory.CONFLICT
        kind is PlanningFailureKind.PublicationValidation -> PlanningErrorCategory.VALIDATION
        kind is PlanningFailureKind.NotFound -> PlanningErrorCategory.UNAVAILABLE
        kind is PlanningFailureKind.Server -> PlanningErrorCategory.RETRYABLE_SERVER
        else -> PlanningErrorCategory.UNAVAILABLE
    }
