package com.example.domain.telemetry

/**
 * Metadata-only planning telemetry boundary.
 *
 * Correlation values are optional opaque identifiers.
 */
interface PlanningTelemetry {
    /**
     * Only metadata is passed here. The code, correlationId and durationMs default to null, so
     * callers may supply just the event and result.
     */
    fun emit(
        event: PlanningTelemetryEvent,
        result: String,
        code: String? = null,
        correlationId: String? = null,
        durationMs: Long? = null,
    )
}
