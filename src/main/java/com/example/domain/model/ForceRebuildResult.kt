/*
 * Reports whether a forced rebuild was enqueued, with a message.
 */
package com.example.domain.model

data class ForceRebuildResult(
    val enqueued: Boolean,
    val message: String
)
