/*
 * Turns a planning failure into a ClassifiedPlanningError, which pairs a failure kind with a
 * recovery policy, a fallback Persian message and a string resource id. The main classify checks
 * its inputs in a fixed order: a thrown exception first, then a normalized business code, then the
 * HTTP status, and the first match wins. The two overloads unpack SmartPlanResult failures and
 * faults into that same path. Every result keeps the caller's business code and HTTP code
 * unchanged, so later mapping can still inspect them.
 */
package com.example.ui.features.studyplan.ai

import com.example.R
import com.example.domain.model.ClassifiedPlanningError
import com.example.domain.model.PlanningFailureKind
import com.example.domain.model.RecoveryPolicy
import com.example.domain.model.SmartPlanResult
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Locale

/**
 * Holds no state, so the same inputs always produce the same classification.
 */
object PlanningErrorClassifier {

    /**
     * All parameters are optional, and with all three null the result falls through to the Unknown
     * kind with RecoveryPolicy.NONE. Each branch passes the message resource id positionally as
     * the fourth argument. rawBusinessCode keeps the caller's string as it was, before trimming or
     * upper-casing.
     */
    fun classify(
        code: Int? = null,
        businessCode: String? = null,
        throwable: Throwable? = null
    ): ClassifiedPlanningError {
        // A thrown exception takes precedence over HTTP and business codes.
        if (throwable != null) {
            // SocketTimeoutException and UnknownHostException are both IOException subtypes, so
            // they must be tested before the IOException branch. If they were moved below it, a
            // timeout would be reported as NetworkUnavailable with RETRY_READ instead of as an
            // unknown outcome. Any non-IO throwable becomes Unknown with no recovery.
            return when (throwable) {
                is UnknownHostException -> ClassifiedPlanningError(
                    kind = PlanningFailureKind.NetworkUnavailable,
                    policy = RecoveryPolicy.RETRY_READ,
                    userMessage = "اتصال اینترنت برقرار نیست. لطفاً اتصال شبکه خود را بررسی کنید.",
                    R.string.planning_error_network_unavailable,
                    rawBusinessCode = businessCode,
                    rawHttpCode = code
                )
                is SocketTimeoutException -> ClassifiedPlanningError(
                    kind = PlanningFailureKind.TimeoutOrUnknownOutcome,
                    policy = RecoveryPolicy.MANUAL_RETRY_MUTATION_AFTER_REFRESH,
                    userMessage = "نتیجه درخواست مشخص نیست. وضعیت برنامه از سرور بازیابی می\u200cشود.",
                    R.string.planning_error_timeout_or_unknown,
                    rawBusinessCode = businessCode,
                    rawHttpCode = code
                )
                is IOException -> ClassifiedPlanningError(
                    kind = PlanningFailureKind.NetworkUnavailable,
                    policy = RecoveryPolicy.RETRY_READ,
                    userMessage = "اتصال اینترنت برقرار نیست. لطفاً اتصال شبکه خود را بررسی کنید.",
                    R.string.planning_error_network_unavailable,
                    rawBusinessCode = businessCode,
                    rawHttpCode = code
                )
                else -> ClassifiedPlanningError(
                    kind = PlanningFailureKind.Unknown,
                    policy = RecoveryPolicy.NONE,
                    userMessage = "خطایی در انجام عملیات رخ داد. لطفاً دوباره تلاش کنید.",
                    R.string.planning_error_unknown,
                    rawBusinessCode = businessCode,
                    rawHttpCode = code
                )
            }
        }

        // Known business codes are matched before falling back to the HTTP status.
        when (businessCode?.trim()?.uppercase(Locale.ROOT)) {
            "NO_CURRENT_PUBLISHED_PLAN",
            "ACTIVE_DRAFT_NOT_FOUND",
            "PLAN_EDIT_SESSION_NOT_FOUND" -> return ClassifiedPlanningError(
                kind = PlanningFailureKind.NotFound,
                policy = RecoveryPolicy.REFRESH_EDIT_SESSION,
                userMessage = "نشست ویرایش یا برنامه معتبر یافت نشد.",
                R.string.planning_error_not_found,
                rawBusinessCode = businessCode,
                rawHttpCode = code
            )
            "PLAN_EDIT_DECISION_PENDING",
            "PLAN_EDIT_PROPOSAL_STALE",
            "PLAN_DRAFT_STALE",
            "PLAN_DRAFT_BASE_STALE",
            "AI_INTERACTION_STALE" -> return ClassifiedPlanningError(
                kind = PlanningFailureKind.EditRevisionStale,
                policy = RecoveryPolicy.REFRESH_EDIT_SESSION,
                userMessage = "پیش\u200cنویس توسط تغییر دیگری به\u200cروزرسانی شده است. آخرین نسخه دریافت می\u200cشود.",
                R.string.planning_error_edit_revision_stale,
                rawBusinessCode = businessCode,
                rawHttpCode = code
            )
            "PLAN_DRAFT_INTEGRITY_VIOLATION",
            "PLAN_DRAFT_STUDY_ITEM_NOT_PRESENT",
            "PLAN_CURRICULUM_TARGET_EMPTY",
            "PLAN_DRAFT_REQUIRED_ITEM",
            "PLAN_CURRICULUM_TARGET_INVALID",
            "PLAN_FINALIZE_INTEGRITY_VIOLATION",
            "PLAN_REQUEST_ID_REUSED_WITH_DIFFERENT_PAYLOAD",
            "PLAN_WITH_EXECUTION_CANNOT_BE_EDITED",
            "PLAN_DRAFT_STUDY_ITEM_ALREADY_INCLUDED" -> return ClassifiedPlanningError(
                kind = PlanningFailureKind.PublicationValidation,
                policy = RecoveryPolicy.REVIEW_DRAFT,
                userMessage = "اطلاعات این درخواست معتبر نیست یا با محدودیت\u200cهای برنامه همخوانی ندارد.",
                R.string.planning_error_publication_validation,
                rawBusinessCode = businessCode,
                rawHttpCode = code
            )
            "LEARNING_CYCLE_HAS_ACTIVE_PLAN_ITEMS" -> return ClassifiedPlanningError(
                kind = PlanningFailureKind.LifecycleActivePlanConflict,
                policy = RecoveryPolicy.REFRESH_LIFECYCLE,
                userMessage = "این چرخه یادگیری دارای آیتم\u200cهای فعال در برنامه جاری است و نمی\u200cتواند مستقیماً لغو شود.",
                R.string.planning_error_lifecycle_active_plan_conflict,
                rawBusinessCode = businessCode,
                rawHttpCode = code
            )
            "PLANNING_SELECTION_STALE" -> return ClassifiedPlanningError(
                kind = PlanningFailureKind.SelectionStale,
                policy = RecoveryPolicy.REVIEW_SELECTION,
                userMessage = "انتخاب\u200cهای شما با آخرین وضعیت سرور همخوانی ندارد. لطفاً دوباره بررسی کنید.",
                R.string.planning_error_selection_stale,
                rawBusinessCode = businessCode,
                rawHttpCode = code
            )
            "PLANNING_WORKER_PAYLOAD_FINGERPRINT_MISMATCH" -> return ClassifiedPlanningError(
                kind = PlanningFailureKind.WorkerFingerprintMismatch,
                policy = RecoveryPolicy.REVIEW_SELECTION,
                userMessage = "اطلاعات انتخاب\u200cها تغییر کرده است. لطفاً دوباره پیش\u200cنمایش را بررسی کنید.",
                R.string.planning_error_fingerprint_mismatch,
                rawBusinessCode = businessCode,
                rawHttpCode = code
            )
            "PLANNING_PROPOSAL_STALE" -> return ClassifiedPlanningError(
                kind = PlanningFailureKind.ProposalStale,
                policy = RecoveryPolicy.REFRESH_PROPOSAL,
                userMessage = "پیشنهادهای هوشمند تغییر کرده\u200cاند. پیشنهادها به\u200cروزرسانی می\u200cشوند.",
                R.string.planning_error_proposal_stale,
                rawBusinessCode = businessCode,
                rawHttpCode = code
            )
            "PLANNING_PUBLICATION_VALIDATION_FAILED" -> return ClassifiedPlanningError(
                kind = PlanningFailureKind.PublicationValidation,
                policy = RecoveryPolicy.REVIEW_DRAFT,
                userMessage = "برنامه با محدودیت\u200cهای فعلی قابل انتشار نیست. لطفاً انتخاب\u200cها یا زمان\u200cهای خود را بازبینی کنید.",
                R.string.planning_error_publication_validation,
                rawBusinessCode = businessCode,
                rawHttpCode = code
            )
        }

        // This point is reached only when there was no throwable and the business code was null,
        // blank or not in the list above. For example, "plan_draft_stale " is trimmed and
        // upper-cased with Locale.ROOT and matches EditRevisionStale, while "SOME_OTHER" with code
        // 502 lands on the 5xx branch. A matched business code therefore overrides the HTTP
        // status, so a 500 carrying PLANNING_PROPOSAL_STALE is reported as ProposalStale.
        return when {
            // 401 and 403 are treated alike, and both ask the user to sign in again through
            // REAUTHENTICATE.
            code == 401 || code == 403 -> ClassifiedPlanningError(
                kind = PlanningFailureKind.Authentication,
                policy = RecoveryPolicy.REAUTHENTICATE,
                userMessage = "نشست کاربری شما منقضی شده است. لطفاً دوباره وارد شوید.",
                R.string.planning_error_authentication,
                rawBusinessCode = businessCode,
                rawHttpCode = code
            )
            // A bare 404 gets RETRY_READ, unlike the NotFound business codes above, which use
            // REFRESH_EDIT_SESSION. Both share the same message resource.
            code == 404 -> ClassifiedPlanningError(
                kind = PlanningFailureKind.NotFound,
                policy = RecoveryPolicy.RETRY_READ,
                userMessage = "اطلاعات درخواستی در سرور یافت نشد.",
                R.string.planning_error_not_found,
                rawBusinessCode = businessCode,
                rawHttpCode = code
            )
            // 429 is classified as a Server failure with a rate-limit message.
            // toPlanningErrorCategory tells it apart again through rawHttpCode.
            code == 429 -> ClassifiedPlanningError(
                kind = PlanningFailureKind.Server,
                policy = RecoveryPolicy.RETRY_READ,
                userMessage = "تعداد درخواست\u200cها زیاد است. لطفاً کمی بعد دوباره تلاش کنید.",
                R.string.planning_error_server,
                rawBusinessCode = businessCode,
                rawHttpCode = code
            )
            // The null check lets code smart-cast to Int for the range test. Every status from 500
            // through 599 maps to Server with RETRY_READ, while other codes such as 400 or 409
            // fall to Unknown.
            code != null && code in 500..599 -> ClassifiedPlanningError(
                kind = PlanningFailureKind.Server,
                policy = RecoveryPolicy.RETRY_READ,
                userMessage = "سرور موقتاً پاسخ\u200cگو نیست. لطفاً کمی بعد دوباره تلاش کنید.",
                R.string.planning_error_server,
                rawBusinessCode = businessCode,
                rawHttpCode = code
            )
            else -> ClassifiedPlanningError(
                kind = PlanningFailureKind.Unknown,
                policy = RecoveryPolicy.NONE,
                userMessage = "خطایی در انجام عملیات رخ داد. لطفاً دوباره تلاش کنید.",
                R.string.planning_error_unknown,
                rawBusinessCode = businessCode,
                rawHttpCode = code
            )
        }
    }

    /**
     * Prefers businessCode and falls back to errorCode only when businessCode is null. A blank
     * businessCode is kept as it is; after trimming it matches no business code, so classification
     * continues with the HTTP code.
     */
    fun classify(failure: SmartPlanResult.Failure): ClassifiedPlanningError {
        return classify(failure.code, failure.businessCode ?: failure.errorCode, null)
    }

    /**
     * Only the cause is passed, so the result's raw HTTP and business codes are always null and
     * the kind comes from the cause alone.
     */
    fun classify(fault: SmartPlanResult.Fault): ClassifiedPlanningError {
        return classify(null, null, fault.cause)
    }
}
