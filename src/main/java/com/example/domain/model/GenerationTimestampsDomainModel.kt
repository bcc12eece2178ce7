/*
 * Groups three nullable timestamp strings for the queued, processing-started and ready stages.
 */
package com.example.domain.model

data class GenerationTimestampsDomainModel(
    val queuedAt: String? = null,
    val processingStartedAt: String? = null,
    val readyAt: String? = null
)
