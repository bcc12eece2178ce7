/*
 * Lifecycle states for a plan draft.
 */
package com.example.domain.model

enum class PlanDraftStatus {
    ACTIVE,
    STALE,
    COMMITTED,
    DISCARDED,
    ;

    companion object {
        /**
         * Only exact uppercase names match; null, other casing or unknown text return null instead
         * of throwing.
         */
        fun fromWire(value: String?): PlanDraftStatus? = when (value) {
            "ACTIVE" -> ACTIVE
            "STALE" -> STALE
            "COMMITTED" -> COMMITTED
            "DISCARDED" -> DISCARDED
            else -> null
        }
    }
}
