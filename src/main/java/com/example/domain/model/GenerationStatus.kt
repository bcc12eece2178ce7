/*
 * Summarises plan state: whether a plan is active or generating, plus optional status, request and
 * plan identifiers.
 */
package com.example.domain.model

data class GenerationStatus(
    val hasActivePlan: Boolean,
    val isGenerating: Boolean,
    val status: String?,
    val requestId: String?,
    val planId: String?
)
