/*
 * Holds optional current and maximum iteration counts for engine and AI progress.
 */
package com.example.domain.model

data class GenerationProgressMetadataDomainModel(
    val currentIteration: Int? = null,
    val maxIterations: Int? = null,
    val currentAiIteration: Int? = null,
    val maxAiIterations: Int? = null
)
