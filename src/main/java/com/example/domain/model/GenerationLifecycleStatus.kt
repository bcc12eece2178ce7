/*
 * Maps lifecycle status text onto a fixed set of states.
 */
package com.example.domain.model

enum class GenerationLifecycleStatus {
    BUILDING,
    READY,
    FAILED,
    NOT_FOUND,
    UNKNOWN;

    companion object {
        fun fromString(value: String?): GenerationLifecycleStatus {
            // Matching trims and uppercases the text, so " ready" gives READY, while null or
            // "done" gives UNKNOWN.
            return when (value?.trim()?.uppercase()) {
                "BUILDING" -> BUILDING
                "READY" -> READY
                "NOT_FOUND" -> NOT_FOUND
                "FAILED" -> FAILED
                else -> UNKNOWN
            }
        }
    }
}
