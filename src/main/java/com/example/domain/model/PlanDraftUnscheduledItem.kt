/*
 * Immutable record with thirteen fields; only the two source ids may be null, and data class
 * equality compares every field, including the reasonCodes list.
 */
package com.example.domain.model

data class PlanDraftUnscheduledItem(
    val candidateKey: String,
    val topicId: String,
    val bookId: String,
    val sourceGoalId: String?,
    val sourceRoadmapMilestoneTopicId: String?,
    val activityType: String,
    val source: String,
    val reason: String,
    val requiredMinutes: Int,
    val priorityScore: Double,
    val required: Boolean,
    val reasonCodes: List<String>,
    val explanation: String
)
