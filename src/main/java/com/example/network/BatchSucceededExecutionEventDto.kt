/*
 * Describes one succeeded execution event; the first three fields default to empty or zero, the
 * rest to null.
 */
package com.example.network

data class BatchSucceededExecutionEventDto(
    val clientEventId: String = "",
    val runId: String = "",
    val preResetSeconds: Int = 0,
    val runStatus: String? = null,
    val runActiveSeconds: Int? = null,
    val lastEventSequence: Int? = null,
    val closedSegmentSeconds: Int? = null,
    val isAnomaly: Boolean? = null,
    val serverUpdatedAt: String? = null,
)
