/*
 * Calls a suspending read again while its result is an IOException fault or failure code 429, 502,
 * 503 or 504, up to maxAttempts calls, and returns the last result.
 */
package com.example.data.repository

import com.example.domain.model.SmartPlanResult
import java.io.IOException
import kotlinx.coroutines.delay

internal suspend fun <T> safeReadWithRetry(
    maxAttempts: Int = 2,
    block: suspend () -> SmartPlanResult<T>,
): SmartPlanResult<T> {
    // The first call always runs, so a count below one throws IllegalArgumentException.
    require(maxAttempts >= 1)
    var attempt = 1
    var result = block()
    while (attempt < maxAttempts && result.isRetryableSafeReadFailure()) {
        // Honour the server's retry hint, but never wait longer than one second.
        val waitMillis = when (result) {
            is SmartPlanResult.Failure -> result.retryAfterSeconds?.coerceIn(0, 1)?.times(1_000L) ?: 0L
            is SmartPlanResult.Fault,
            is SmartPlanResult.Success -> 0L
        }
        // A hint of 5 seconds clamps to 1, giving 1000 ms; a null or zero hint retries at once.
        if (waitMillis > 0) delay(waitMillis)
        attempt += 1
        result = block()
    }
    return result
}

/**
 * Any other cause or code ends the loop.
 */
private fun SmartPlanResult<*>.isRetryableSafeReadFailure(): Boolean = when (this) {
    is SmartPlanResult.Fault -> cause is IOException
    is SmartPlanResult.Failure -> code == 429 || code == 502 || code == 503 || code == 504
    is SmartPlanResult.Success -> false
}
