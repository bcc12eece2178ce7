/*
 * Immutable value grouping one cycle's identifiers, anchor strings and due state with its
 * commitments, empty by default.
 */
package com.example.domain.model

data class LearningCycleGroup(
    val cycleId: String,
    val cycleKey: String,
    val topicId: String,
    val bookId: String,
    val anchorOn: String,
    val anchorCompletedAt: String,
    val dueState: LearningCommitmentDueState,
    val commitments: List<LearningCommitmentItem> = emptyList(),
)
