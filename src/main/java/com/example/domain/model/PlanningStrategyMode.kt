/*
 * Names the two planning strategies and parses loose text into one.
 */
package com.example.domain.model

enum class PlanningStrategyMode {
    FREE,
    EXAM_BASED;

    companion object {
        fun fromString(value: String?): PlanningStrategyMode? {
            // Trimming and upper-casing make " free " give FREE; null or unknown text gives null.
            return when (value?.trim()?.uppercase()) {
                "FREE" -> FREE
                "EXAM_BASED" -> EXAM_BASED
                else -> null
            }
        }
    }
}
