/*
 * Finalization is idle, in flight, or a stopped attempt that keeps its request details.
 */
package com.example.ui.features.studyplan.ai

sealed interface PlanFinalizeUiState {
    data object Idle : PlanFinalizeUiState
    data class InFlight(
        val requestId: String,
        val sessionId: String,
        val expectedRevision: Int
    ) : PlanFinalizeUiState
    /**
     * This keeps InFlight's three identifiers and adds a message.
     */
    data class Retryable(
        val requestId: String,
        val sessionId: String,
        val expectedRevision: Int,
        val message: String
    ) : PlanFinalizeUiState
}
