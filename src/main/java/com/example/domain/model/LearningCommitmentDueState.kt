/*
 * Enumerates four due states; declaration order fixes ordinals and comparison order.
 */
package com.example.domain.model

enum class LearningCommitmentDueState {
    UPCOMING,
    DUE,
    OVERDUE,
    /**
     * Declared last, so it has ordinal 3.
     */
    UNKNOWN
}
