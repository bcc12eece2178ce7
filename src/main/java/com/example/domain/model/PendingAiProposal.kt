/*
 * Holds an AI proposal's message, preview and base draft revision, with an optional expiry.
 */
package com.example.domain.model

data class PendingAiProposal(
    val proposalId: String,
    val baseDraftRevision: Int,
    val expiresAt: String? = null,
    val assistantMessage: String,
    val preview: AiProposalPreview
)
