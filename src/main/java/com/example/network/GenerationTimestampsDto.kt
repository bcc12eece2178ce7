/*
 * Stage timestamps of a generation request, kept as raw strings and null by default.
 */
package com.example.network

data class GenerationTimestampsDto(
    val queuedAt: String? = null,
    val processingStartedAt: String? = null,
    val readyAt: String? = null
)
