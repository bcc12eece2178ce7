/*
 * The three edit session states, plus a parser from their wire text.
 */
package com.example.domain.model

enum class PlanEditSessionStatus {
    ACTIVE,
    STALE,
    CLOSED;

    companion object {
        /**
         * Matching is exact and case-sensitive, so null, lowercase or unknown text gives null.
         */
        fun fromWire(value: String?): PlanEditSessionStatus? = when (value) {
            "ACTIVE" -> ACTIVE
            "STALE" -> STALE
            "CLOSED" -> CLOSED
            else -> null
        }
    }
}
