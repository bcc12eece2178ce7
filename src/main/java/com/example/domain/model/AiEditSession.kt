package com.example.domain.model

/** AI editing session with its pending decision, if any. */
data class AiEditSession(
    val sessionId: String,
    val pendingDecision: AiPendingDecision? = null
)
