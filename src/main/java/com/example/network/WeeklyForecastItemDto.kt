/*
 * Models one weekly forecast entry with every property nullable and defaulted, so an item can be
 * built from any subset of fields; its one computed property collapses the four minute fields into
 * a single duration.
 */
package com.example.network

/**
 * Minute fields default to 0 and sequence defaults to 1.0, so a default-constructed item reports
 * effectivePlannedMinutes of 0; data-class equality compares every field, metadata included.
 */
data class WeeklyForecastItemDto(
    val id: String? = null,
    val candidateKey: String? = null,
    val dayId: String? = null,
    val topicId: String? = null,
    val topicTitle: String? = null,
    val chapterId: String? = null,
    val chapterName: String? = null,
    val chapterTitle: String? = null,
    val bookId: String? = null,
    val bookName: String? = null,
    val activityType: String? = null,
    val sequence: Double? = 1.0,
    val plannedMinutes: Int? = 0,
    val scheduledMinutes: Int? = 0,
    val standardMinutes: Int? = 0,
    val requiredMinutes: Int? = 0,
    val restAfterMinutes: Int? = 0,
    val startTime: String? = null,
    val endTime: String? = null,
    val restStartTime: String? = null,
    val restEndTime: String? = null,
    val pairKey: String? = null,
    val source: String? = null,
    val topic: PlanItemTopicDetailDto? = null,
    val book: PlanItemTopicBookDto? = null,
    val topicName: String? = null,
    val hasExecution: Boolean? = null,
    val executionStatus: String? = null,
    val learningCommitmentId: String? = null,
    val cycleId: String? = null,
    val commitmentType: String? = null,
    val dueOn: String? = null,
    val effectiveDueOn: String? = null,
    val mergedWithMasteryReview: Boolean? = null,
    val metadata: Map<String, Any?>? = null
) {
    // First positive of planned, scheduled and standard minutes; otherwise the required minutes.
    val effectivePlannedMinutes: Int get() {
        // Null and negative values count as not positive, so planned 0, scheduled null and
        // standard 25 gives 25; if all three fail, requiredMinutes is returned even when zero or
        // negative, and null becomes 0.
        return when {
            (plannedMinutes ?: 0) > 0 -> plannedMinutes ?: 0
            (scheduledMinutes ?: 0) > 0 -> scheduledMinutes ?: 0
            (standardMinutes ?: 0) > 0 -> standardMinutes ?: 0
            else -> requiredMinutes ?: 0
        }
    }
}
