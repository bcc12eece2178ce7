/*
 * Holds one learning commitment for a user, topic and book within a cycle, with its due date, due
 * state and status, and no logic of its own.
 */
package com.example.domain.model

/**
 * Only the scheduling, completion and cancellation fields may be null and default to null, and
 * every date and time is a plain unchecked string.
 */
data class LearningCommitmentItem(
    val id: String,
    val cycleId: String,
    val cycleKey: String,
    val userId: String,
    val topicId: String,
    val bookId: String,
    val commitmentType: LearningCommitmentType,
    val activityType: String,
    val status: LearningCommitmentStatus,
    val anchorOn: String,
    val anchorCompletedAt: String,
    val dueOn: String,
    val dueState: LearningCommitmentDueState,
    val lifecyclePolicyVersion: String,
    val lastScheduledPlanVersionId: String? = null,
    val lastScheduledPlanItemId: String? = null,
    val lastScheduledAt: String? = null,
    val completedRunId: String? = null,
    val completedAt: String? = null,
    val cancelledAt: String? = null,
    val cancelReason: String? = null,
    val createdAt: String,
    val updatedAt: String,
)
