package com.example.network

/**
 * The class is sealed, so a when expression over events must cover all five cases, including
 * Unknown.
 */
sealed class AiChatStreamEvent {
    /** Request is waiting in a queue; the position may be unknown. */
    data class Queued(val position: Int?, val messageFa: String) : AiChatStreamEvent()
    /** Partial response text. */
    data class Chunk(val text: String) : AiChatStreamEvent()
    /** Stream finished. */
    data object Done : AiChatStreamEvent()
    /** Stream failed, optionally with quota details. */
    data class Failed(
        val businessCode: String?,
        val messageFa: String,
        val quota: QuotaErrorDetails? = null
    ) : AiChatStreamEvent()
    /** Event that could not be recognized. */
    data class Unknown(val reason: String) : AiChatStreamEvent()
}
