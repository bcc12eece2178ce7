/*
 * Models failures as a closed set of error values. Cases with no details are singleton objects,
 * and the rest are data classes with value equality, most holding a message and an optional
 * request id.
 */
package com.example.network

/**
 * Because the class is sealed, a when over AppError can cover every case with no else branch, and
 * adding a subtype breaks such expressions until they handle it.
 */
sealed class AppError {
    data object NetworkUnavailable : AppError()
    data object Timeout : AppError()
    data class Unauthorized(val message: String, val requestId: String? = null) : AppError()
    data class Forbidden(val message: String, val requestId: String? = null) : AppError()
    data class NotFound(val message: String, val requestId: String? = null) : AppError()
    data class FeatureNotIncluded(
        val message: String,
        val quota: QuotaErrorDetails? = null,
        val requestId: String? = null
    ) : AppError()
    data class Conflict(val message: String, val requestId: String? = null) : AppError()
    data class OperationKeyReused(val message: String, val requestId: String? = null) : AppError()
    data class OperationInProgress(val message: String, val requestId: String? = null) : AppError()
    data class OperationFailed(val message: String, val requestId: String? = null) : AppError()
    /**
     * Besides quota details, this case carries an optional retry delay in seconds, where null
     * means none was given.
     */
    data class QuotaExhausted(
        val message: String,
        val quota: QuotaErrorDetails? = null,
        val retryAfterSeconds: Int? = null,
        val requestId: String? = null
    ) : AppError()
    /**
     * retryable defaults to false unless set explicitly.
     */
    data class QuotaUnavailable(
        val message: String,
        val retryable: Boolean = false,
        val retryAfterSeconds: Int? = null,
        val requestId: String? = null
    ) : AppError()
    data class Validation(val message: String, val requestId: String? = null) : AppError()
    data class BadRequest(val message: String, val requestId: String? = null) : AppError()
    data class ServerError(val code: Int, val message: String, val requestId: String? = null) : AppError()
    /**
     * Serialization and Unknown are the only cases without a requestId.
     */
    data class Serialization(val message: String) : AppError()
    data class Unknown(val message: String, val cause: Throwable? = null) : AppError()
}
