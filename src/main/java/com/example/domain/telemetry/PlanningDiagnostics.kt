package com.example.domain.telemetry

import android.util.Log

/**
 * Domain-owned diagnostics sink. Forwards each entry to the optional
 * [diagnosticListener] and also writes it to logcat.
 */
object PlanningDiagnostics {
    /**
     * The listener may be swapped from another thread, and each emit reads it once.
     */
    @Volatile
    var diagnosticListener: ((String, String) -> Unit)? = null

    /**
     * Only the Log call is guarded, because android.util.Log throws in plain JVM unit tests. An
     * exception from the listener still reaches the caller.
     */
    fun emit(key: String, reason: String) {
        diagnosticListener?.invoke(key, reason)
        try {
            Log.w("PlanningDiagnostics", "$key: $reason")
        } catch (_: Throwable) {
            // Logging failures are ignored
        }
    }
}
