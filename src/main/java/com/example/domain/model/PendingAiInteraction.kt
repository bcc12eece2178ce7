/*
 * Holds an AI interaction's question and its answer options, with an optional expiry string.
 */
package com.example.domain.model

data class PendingAiInteraction(
    val interactionId: String,
    val question: String,
    val options: List<AiInteractionOption>,
    val expiresAt: String? = null
)
