/*
 * Lists the planning telemetry events, each paired with the string held in wireName, and each is
 * passed as the event to PlanningTelemetry.emit.
 */
package com.example.domain.telemetry

/**
 * Wire names differ from constant names, and some carry a planning_ prefix, so name cannot stand
 * in for wireName.
 */
enum class PlanningTelemetryEvent(val wireName: String) {
    SCREEN_LOAD("planning_screen_load_ms"),
    DRAFT_OPEN_RESULT("draft_open_result"),
    DRAFT_COMMAND_RESULT("draft_command_result"),
    AI_TURN_RESULT("ai_turn_result"),
    FINALIZE_RESULT("finalize_result"),
    RECOVERY_RESULT("recovery_result"),
    NETWORK_RETRY_EXPLICIT("network_retry_explicit"),
    RELIABILITY_FAILURE_CLASSIFIED("planning_reliability_failure_classified"),
    DUPLICATE_INTENT_BLOCKED("planning_duplicate_intent_blocked"),
    LATE_RESPONSE_IGNORED("planning_late_response_ignored"),
    GENERATION_POLL_RESUMED("planning_generation_poll_resumed"),
    UNKNOWN_MUTATION_OUTCOME_REFRESH("planning_unknown_mutation_outcome_refresh"),
    RECOVERY_COMPLETED("planning_recovery_completed"),
}
