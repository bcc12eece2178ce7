/*
 * Closed set of two kinds: Confirmation wraps a proposal, Clarification wraps an interaction.
 */
package com.example.domain.model

sealed interface AiPendingDecision {
    data class Confirmation(val proposal: PendingAiProposal) : AiPendingDecision
    data class Clarification(val interaction: PendingAiInteraction) : AiPendingDecision
}
