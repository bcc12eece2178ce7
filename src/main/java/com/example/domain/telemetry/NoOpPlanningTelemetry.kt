/*
 * Telemetry sink that accepts every event and discards it without doing anything.
 */
package com.example.domain.telemetry

object NoOpPlanningTelemetry : PlanningTelemetry {
    override fun emit(
        event: PlanningTelemetryEvent,
        result: String,
        code: String?,
        correlationId: String?,
        durationMs: Long?,
    ) = Unit
}
