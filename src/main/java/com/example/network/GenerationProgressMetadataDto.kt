/*
 * Iteration counters reported during generation; every field is nullable and defaults to null.
 */
package com.example.network

data class GenerationProgressMetadataDto(
    val currentIteration: Int? = null,
    val maxIterations: Int? = null,
    val currentAiIteration: Int? = null,
    val maxAiIterations: Int? = null
)
