/*
 * Holds one learning commitment's fields for display, with domain types for commitment type,
 * status and due state.
 */
package com.example.ui.features.studyplan.lifecycle

import com.example.domain.model.LearningCommitmentDueState
import com.example.domain.model.LearningCommitmentStatus
import com.example.domain.model.LearningCommitmentType

/**
 * Dates stay nullable strings with no parsing here; completedAt and cancelledAt default to null
 * when omitted.
 */
data class LearningCommitmentUiModel(
    val id: String,
    val cycleId: String,
    val commitmentType: LearningCommitmentType,
    val activityType: String,
    val status: LearningCommitmentStatus,
    val dueState: LearningCommitmentDueState,
    val dueOn: String?,
    val anchorOn: String?,
    val completedAt: String? = null,
    val cancelledAt: String? = null,
)
