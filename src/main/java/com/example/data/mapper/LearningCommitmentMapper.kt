/*
 * Converts learning commitment DTOs and cycle group DTOs into domain models. Most fields are
 * copied unchanged, while the type, status and due-state strings are turned into enums. Matching
 * ignores case but does not trim, so any unmatched value, including one with surrounding spaces,
 * becomes the UNKNOWN constant instead of failing. The cycle group mapper maps its own due state
 * with the same table and converts each nested commitment through the item mapper, keeping list
 * order.
 */
package com.example.data.mapper

import com.example.domain.model.LearningCommitmentDueState
import com.example.domain.model.LearningCommitmentItem
import com.example.domain.model.LearningCommitmentStatus
import com.example.domain.model.LearningCommitmentType
import com.example.domain.model.LearningCycleGroup
import com.example.network.LearningCommitmentItemDto
import com.example.network.LearningCycleGroupDto

fun LearningCommitmentItemDto.toDomain(): LearningCommitmentItem {
    // Kotlin's uppercase() uses invariant locale rules, so "review" maps to REVIEW whatever the
    // device locale; " review" with a leading space falls through to UNKNOWN.
    val normalizedCommitmentType = commitmentType.uppercase()
    return LearningCommitmentItem(
        id = id,
        cycleId = cycleId,
        cycleKey = cycleKey,
        userId = userId,
        topicId = topicId,
        bookId = bookId,
        commitmentType = when (normalizedCommitmentType) {
            "REVIEW" -> LearningCommitmentType.REVIEW
            "ASSESSMENT" -> LearningCommitmentType.ASSESSMENT
            else -> LearningCommitmentType.UNKNOWN
        },
        activityType = activityType,
        status = when (status.uppercase()) {
            "OPEN" -> LearningCommitmentStatus.OPEN
            "COMPLETED" -> LearningCommitmentStatus.COMPLETED
            "CANCELLED" -> LearningCommitmentStatus.CANCELLED
            else -> LearningCommitmentStatus.UNKNOWN
        },
        anchorOn = anchorOn,
        anchorCompletedAt = anchorCompletedAt,
        dueOn = dueOn,
        dueState = when (dueState.uppercase()) {
            "DUE" -> LearningCommitmentDueState.DUE
            "OVERDUE" -> LearningCommitmentDueState.OVERDUE
            "UPCOMING" -> LearningCommitmentDueState.UPCOMING
            else -> LearningCommitmentDueState.UNKNOWN
        },
        lifecyclePolicyVersion = lifecyclePolicyVersion,
        lastScheduledPlanVersionId = lastScheduledPlanVersionId,
        lastScheduledPlanItemId = lastScheduledPlanItemId,
        lastScheduledAt = lastScheduledAt,
        completedRunId = completedRunId,
        completedAt = completedAt,
        cancelledAt = cancelledAt,
        cancelReason = cancelReason,
        createdAt = createdAt,
        updatedAt = updatedAt
    )
}

fun LearningCycleGroupDto.toDomain(): LearningCycleGroup {
    // This is the same due-state table as the item mapper uses; the group's state comes from its
    // own DTO field and is not worked out from its commitments.
    val mappedDueState = when (dueState.uppercase()) {
        "DUE" -> LearningCommitmentDueState.DUE
        "OVERDUE" -> LearningCommitmentDueState.OVERDUE
        "UPCOMING" -> LearningCommitmentDueState.UPCOMING
        else -> LearningCommitmentDueState.UNKNOWN
    }

    return LearningCycleGroup(
        cycleId = cycleId,
        cycleKey = cycleKey,
        topicId = topicId,
        bookId = bookId,
        anchorOn = anchorOn,
        anchorCompletedAt = anchorCompletedAt,
        dueState = mappedDueState,
        commitments = commitments.map { it.toDomain() }
    )
}
