/*
 * Two layout modes, parsed from loosely formatted text.
 */
package com.example.domain.model

enum class PlanningLayoutMode {
    BOX,
    HOURLY;

    companion object {
        /**
         * Trims and uppercases first, so " boxed " yields BOX; null or unmatched input yields null
         * rather than a default.
         */
        fun fromString(value: String?): PlanningLayoutMode? =
            when (value?.trim()?.uppercase()) {
                "BOX", "BOXED" -> BOX
                "HOURLY" -> HOURLY
                else -> null
            }
    }
}
