/*
 * Sealed set of AI request states, exactly one at a time, each carrying the ids of the request it
 * tracks.
 */
package com.example.ui.features.studyplan.ai

sealed interface AiRequestUiState {
    data object Idle : AiRequestUiState
    /**
     * The message defaults to empty when no text is given.
     */
    data class SendingMessage(val turnId: String, val message: String = "") : AiRequestUiState
    data class Answering(val interactionId: String, val optionId: String, val turnId: String) : AiRequestUiState
    data class CancellingInteraction(val interactionId: String) : AiRequestUiState
    /**
     * Only this state carries a revision, besides its proposal and request ids.
     */
    data class Confirming(
        val proposalId: String,
        val requestId: String,
        val expectedRevision: Int,
    ) : AiRequestUiState

    data class RejectingProposal(val proposalId: String) : AiRequestUiState
}
