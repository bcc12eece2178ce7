/*
 * Parses progress-stage text into a fixed set of stages.
 */
package com.example.domain.model

enum class GenerationProgressState {
    QUEUED,
    ENGINE_PROCESSING,
    AI_REVIEW,
    READY,
    UNKNOWN;

    companion object {
        fun fromString(value: String?): GenerationProgressState {
            // Case and surrounding spaces are ignored, so "ai_review " yields AI_REVIEW, while
            // null or unmatched text yields UNKNOWN.
            return when (value?.trim()?.uppercase()) {
                "QUEUED" -> QUEUED
                "ENGINE_PROCESSING" -> ENGINE_PROCESSING
                "READY" -> READY
                "AI_REVIEW" -> AI_REVIEW
                else -> UNKNOWN
            }
        }
    }
}
