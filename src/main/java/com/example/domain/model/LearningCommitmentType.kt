/*
 * Lists the kinds of learning commitment, including an UNKNOWN value.
 */
package com.example.domain.model

enum class LearningCommitmentType {
    REVIEW,
    ASSESSMENT,
    UNKNOWN,
}
