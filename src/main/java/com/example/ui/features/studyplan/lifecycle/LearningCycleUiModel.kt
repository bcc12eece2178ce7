/*
 * Holds one learning cycle's display data: optional review and assessment commitments, and status
 * flags that default to false.
 */
package com.example.ui.features.studyplan.lifecycle

import com.example.domain.model.LearningCommitmentDueState

data class LearningCycleUiModel(
    val cycleId: String,
    val topicId: String,
    val bookId: String,
    val title: String?,
    val subtitle: String? = null,
    val review: LearningCommitmentUiModel? = null,
    val assessment: LearningCommitmentUiModel? = null,
    val hasOpenCommitment: Boolean = false,
    val isFullyCompleted: Boolean = false,
    val isCancelled: Boolean = false,
    val overallDueState: LearningCommitmentDueState = LearningCommitmentDueState.UNKNOWN,
    val nearestDueOn: String? = null,
)
