/*
 * Provides the PlanningTelemetry implementation as one injectable singleton. Callers pass emit an
 * event with its result, an optional code, a correlation id and a duration, but the body never
 * reads them, so telemetry calls have no effect.
 */
package com.example.network

import com.example.domain.telemetry.PlanningTelemetry
import com.example.domain.telemetry.PlanningTelemetryEvent
import java.security.MessageDigest
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PlanningTelemetryLogger @Inject constructor() : PlanningTelemetry {

    companion object {
        private const val TAG = "PlanningTelemetry"
    }

    override fun emit(
        event: PlanningTelemetryEvent,
        result: String,
        code: String?,
        correlationId: String?,
        durationMs: Long?,
    ) {
        // Events are not recorded.
    }

    private fun hash(value: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(value.toByteArray())
        return digest.take(8).joinToString("") { "%02x".format(it.toInt() and 0xff) }
    }
}
