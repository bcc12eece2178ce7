/*
 * Holds one commitment for a cycle and topic, with due dates and due state kept as strings.
 */
package com.example.domain.model

data class PlanningPreviewLearningCommitment(
    val commitmentId: String,
    val cycleId: String,
    val topicId: String,
    val commitmentType: String,
    val activityType: String,
    val dueOn: String,
    val effectiveDueOn: String,
    val dueState: String,
    val estimatedMinutes: Int,
    val mergedWithMasteryReview: Boolean
)
