/*
 * Maps a NetworkResult.Error to a QuotaUiError that sets the message, whether to retry, whether
 * the flow ends, and where the action button leads. mapError tests the HTTP code and businessCode
 * in a fixed order, and the first matching branch wins. The reset time is formatted through the
 * QuotaClock passed in. The other two methods build fixed results for an undetermined request
 * outcome and for cached data shown with its fetch time.
 */
package com.example.network

object QuotaBusinessErrorMapper {

    const val ACTION_SUBSCRIPTION_STATUS = "وضعیت اشتراک"
    const val ROUTE_PREMIUM_PLANS = "premium_plans"

    fun mapError(
        error: NetworkResult.Error,
        quotaClock: QuotaClock = RealQuotaClock(),
    ): QuotaUiError {
        val businessCode = error.businessCode
        val code = error.code
        val quota = error.quota
        val retryAfter = error.retryAfterSeconds
        // resetAt is parsed as ISO UTC, then formatted as Tehran time; if quota, resetAt or the
        // parse result is null, resetLabel is null and the exhausted message leaves out the reset
        // time.
        val resetLabel = quota?.resetAt?.let(quotaClock::parseIsoUtc)?.let(quotaClock::formatTehranTime)

        return when {
            // Checked first: any 429 counts as exhaustion whatever its businessCode, and
            // QUOTA_EXHAUSTED counts on any status.
            code == 429 || businessCode == "QUOTA_EXHAUSTED" -> {
                QuotaUiError(
                    message = if (resetLabel.isNullOrBlank()) {
                        "سهمیه این قابلیت به پایان رسیده است"
                    } else {
                        "سهمیه این قابلیت به پایان رسیده است (زمان بازنشانی: $resetLabel)"
                    },
                    actionLabel = ACTION_SUBSCRIPTION_STATUS,
                    route = ROUTE_PREMIUM_PLANS,
                    retryable = false,
                    terminal = true,
                    quotaExhausted = true,
                    retryAfterSeconds = retryAfter,
                    resetAtLabel = resetLabel,
                    quota = quota,
                )
            }

            // Needs both the 403 and this code; a 403 with another businessCode falls through to
            // the branches below.
            code == 403 && businessCode == "FEATURE_NOT_INCLUDED" -> {
                QuotaUiError(
                    message = "این قابلیت در اشتراک شما فعال نیست",
                    actionLabel = ACTION_SUBSCRIPTION_STATUS,
                    route = ROUTE_PREMIUM_PLANS,
                    retryable = false,
                    terminal = true,
                    featureLocked = true,
                    quota = quota,
                )
            }

            // The businessCode-only branches match on any status, so a 503 carrying
            // OPERATION_IN_PROGRESS ends here rather than in the 503 branches further down.
            businessCode == "OPERATION_IN_PROGRESS" -> {
                QuotaUiError(
                    message = "درخواست شما در حال پردازش است",
                    retryable = false,
                    terminal = false,
                )
            }

            businessCode == "OPERATION_FAILED" -> {
                QuotaUiError(
                    message = "درخواست قبلی ناموفق بود",
                    retryable = false,
                    terminal = true,
                )
            }

            businessCode == "OPERATION_KEY_REUSED" -> {
                QuotaUiError(
                    message = "شناسه درخواست با اطلاعات دیگری استفاده شده است",
                    retryable = false,
                    terminal = true,
                )
            }

            // Must stay above the general 503 branch, which would otherwise catch this case; with
            // no retry-after from the server, 60 seconds is used.
            code == 503 && businessCode == "QUOTA_MIGRATION_IN_PROGRESS" -> {
                QuotaUiError(
                    message = "سرویس در حال به‌روزرسانی است؛ کمی بعد دوباره تلاش کنید",
                    retryable = true,
                    terminal = false,
                    retryAfterSeconds = retryAfter ?: 60,
                )
            }

            // Catches every remaining 503, and QUOTA_UNAVAILABLE on any status; retryAfter may be
            // null.
            code == 503 || businessCode == "QUOTA_UNAVAILABLE" -> {
                QuotaUiError(
                    message = "اطلاعات سهمیه در دسترس نیست",
                    retryable = true,
                    terminal = false,
                    retryAfterSeconds = retryAfter,
                )
            }

            // Retryable yet terminal, a pairing no other result here uses.
            businessCode == "AI_RESPONSE_FAILED" -> {
                QuotaUiError(
                    message = "پاسخ دریافت نشد",
                    retryable = true,
                    terminal = true,
                )
            }

            businessCode == "CONTENT_FILE_UNAVAILABLE" -> {
                QuotaUiError(
                    message = "فایل این محتوا در دسترس نیست",
                    retryable = false,
                    terminal = true,
                )
            }

            else -> {
                // A null or blank server message is replaced by a fixed one that embeds the
                // status, e.g. code 500 with message "" gives text ending in "(500)".
                val message = error.message.takeUnless { it.isNullOrBlank() }
                    ?: "خطایی رخ داده است ($code)"
                QuotaUiError(
                    message = message,
                    retryable = true,
                    terminal = false,
                    retryAfterSeconds = retryAfter,
                    quota = quota,
                )
            }
        }
    }

    fun mapUnknownEof(): QuotaUiError = QuotaUiError(
        message = "وضعیت درخواست هنوز مشخص نیست",
        retryable = true,
        terminal = false,
    )

    /**
     * fetchTime is inserted as given, with no date formatting or digit conversion here.
     */
    fun mapStaleSnapshot(fetchTime: String): String {
        return "اطلاعات ذخیره‌شده؛ آخرین دریافت: $fetchTime"
    }
}
