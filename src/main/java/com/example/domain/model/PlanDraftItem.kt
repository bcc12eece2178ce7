/*
 * Describes one activity placed on a draft plan day, with its minute bounds, optional start and
 * end times, source links and explanation.
 */
package com.example.domain.model

/**
 * Only the last three name fields have defaults (null), so an item can be built without display
 * names.
 */
data class PlanDraftItem(
    val candidateKey: String,
    val date: String,
    val sequence: Int,
    val topicId: String,
    val bookId: String,
    val bookCoefficient: Double?,
    val sourceGoalId: String?,
    val sourceRoadmapMilestoneTopicId: String?,
    val activityType: String,
    val source: String,
    val standardMinutes: Int,
    val plannedMinutes: Int,
    val normalMinMinutes: Int,
    val maxMinutes: Int,
    val intensity: String,
    val required: Boolean,
    val reasonCodes: List<String>,
    val explanation: String,
    val startTime: String?,
    val endTime: String?,
    val pairKey: String?,
    val topicName: String? = null,
    val bookName: String? = null,
    val chapterName: String? = null
)
