/*
 * Sealed set of mutually exclusive AI decision states: none, an interaction needing clarification,
 * a proposal awaiting confirmation, or a stale notice.
 */
package com.example.ui.features.studyplan.ai

import com.example.domain.model.PendingAiInteraction
import com.example.domain.model.PendingAiProposal

sealed interface AiDecisionUiState {
    data object None : AiDecisionUiState
    data class Clarification(val interaction: PendingAiInteraction) : AiDecisionUiState
    data class Confirmation(val proposal: PendingAiProposal) : AiDecisionUiState
    /**
     * The draft revision defaults to null when none is given.
     */
    data class Stale(
        val message: String,
        val baseDraftRevision: Int? = null,
    ) : AiDecisionUiState
}
