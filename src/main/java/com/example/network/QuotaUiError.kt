package com.example.network

/**
 * What the UI shows for a failed quota-guarded request, built by [QuotaBusinessErrorMapper]: the
 * message, an optional action that opens [route], and whether a retry can help.
 */
data class QuotaUiError(
    val message: String,
    val actionLabel: String? = null,
    val route: String? = null,
    val retryable: Boolean,
    val terminal: Boolean,
    val quotaExhausted: Boolean = false,
    val featureLocked: Boolean = false,
    val retryAfterSeconds: Int? = null,
    val resetAtLabel: String? = null,
    val quota: QuotaErrorDetails? = null,
)
