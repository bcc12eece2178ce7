/*
 * Maps both failure cases of NetworkResult to AppError values. HTTP errors are matched first on
 * business codes and then on status codes, and the first matching branch wins. Exceptions are
 * matched on their runtime type. Neither function handles Success, so callers branch on it first.
 */
package com.example.network

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

fun NetworkResult.Error.toAppError(): AppError {
    // Branch order matters: business codes are checked before status codes, so a 404 carrying
    // OPERATION_FAILED becomes OperationFailed, not NotFound.
    return when {
        // A 429 maps to QuotaExhausted whatever its business code.
        code == 429 || businessCode == "QUOTA_EXHAUSTED" -> {
            AppError.QuotaExhausted(
                message = message,
                quota = quota,
                retryAfterSeconds = retryAfterSeconds,
                requestId = requestId
            )
        }

        businessCode == "FEATURE_NOT_INCLUDED" -> {
            AppError.FeatureNotIncluded(
                message = message,
                quota = quota,
                requestId = requestId
            )
        }

        businessCode == "OPERATION_IN_PROGRESS" -> {
            AppError.OperationInProgress(
                message = message,
                requestId = requestId
            )
        }

        businessCode == "OPERATION_FAILED" -> {
            AppError.OperationFailed(
                message = message,
                requestId = requestId
            )
        }

        businessCode == "OPERATION_KEY_REUSED" -> {
            AppError.OperationKeyReused(
                message = message,
                requestId = requestId
            )
        }

        // QUOTA_UNAVAILABLE and QUOTA_MIGRATION_IN_PROGRESS build the same type and differ only in
        // the retryable flag.
        businessCode == "QUOTA_UNAVAILABLE" -> {
            AppError.QuotaUnavailable(
                message = message,
                retryable = false,
                retryAfterSeconds = retryAfterSeconds,
                requestId = requestId
            )
        }

        businessCode == "QUOTA_MIGRATION_IN_PROGRESS" -> {
            AppError.QuotaUnavailable(
                message = message,
                retryable = true,
                retryAfterSeconds = retryAfterSeconds,
                requestId = requestId
            )
        }

        code == 400 -> AppError.BadRequest(message, requestId)
        code == 401 -> AppError.Unauthorized(message, requestId)
        code == 403 -> AppError.Forbidden(message, requestId)
        code == 404 -> AppError.NotFound(message, requestId)
        code == 409 -> AppError.Conflict(message, requestId)
        code == 422 -> AppError.Validation(message, requestId)
        // Any 5xx keeps its status code. Other codes, such as 418 or 302, fall to Unknown with
        // only the message.
        code in 500..599 -> AppError.ServerError(code, message, requestId)

        else -> AppError.Unknown(message)
    }
}

fun NetworkResult.Exception.toAppError(): AppError {
    // Moshi parse failures become Serialization, and any other throwable is kept inside Unknown
    // with its message. Both use fallback text when the message is null.
    return when (throwable) {
        is SocketTimeoutException -> {
            AppError.Timeout
        }

        is UnknownHostException -> {
            AppError.NetworkUnavailable
        }

        is JsonDataException,
        is JsonEncodingException -> {
            AppError.Serialization(
                throwable.localizedMessage ?: "JSON Serialization Error"
            )
        }

        else -> {
            AppError.Unknown(
                throwable.localizedMessage ?: "Unknown Error",
                throwable
            )
        }
    }
}
