/*
 * Lists the states a learning commitment's status can hold.
 */
package com.example.domain.model

enum class LearningCommitmentStatus {
    OPEN,
    COMPLETED,
    CANCELLED,
    UNKNOWN,
}
