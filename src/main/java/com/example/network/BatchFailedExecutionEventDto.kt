/*
 * Describes one failed event in a batch, matched by clientEventId, with a reason plus an optional
 * code and retryable flag.
 */
package com.example.network

data class BatchFailedExecutionEventDto(
    val clientEventId: String = "",
    val reason: String = "",
    val code: String? = null,
    val retryable: Boolean? = null
)
