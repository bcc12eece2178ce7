/*
 * Holds one weekly plan entry (topic, chapter, book, timing and commitment fields) and derives its
 * source kind and a single usable minute count from the raw values.
 */
package com.example.domain.model

/**
 * Every field except id has a default, so partial data can build an item; equality and copy cover
 * only these constructor fields, not the derived getters.
 */
data class WeeklyPlanItem(
    val id: String?,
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
    val sequence: Double = 1.0,
    val plannedMinutes: Int = 0,
    val scheduledMinutes: Int = 0,
    val standardMinutes: Int = 0,
    val requiredMinutes: Int = 0,
    val restAfterMinutes: Int = 0,
    val startTime: String? = null,
    val endTime: String? = null,
    val restStartTime: String? = null,
    val restEndTime: String? = null,
    val pairKey: String? = null,
    val source: String? = null,
    val hasExecution: Boolean? = null,
    val executionStatus: String? = null,
    val learningCommitmentId: String? = null,
    val cycleId: String? = null,
    val commitmentType: String? = null,
    val dueOn: String? = null,
    val effectiveDueOn: String? = null,
    val mergedWithMasteryReview: Boolean? = null
) {
    /**
     * Recomputed on each read, so a copy with a different source yields a different value.
     */
    val planSource: PlanningItemSource
        get() = PlanningItemSource.fromString(source)

    val isLearningCommitment: Boolean
        get() = planSource == PlanningItemSource.LEARNING_COMMITMENT

    // First positive of planned, scheduled and standard minutes, else the required minutes.
    val effectivePlannedMinutes: Int
        get() = when {
            // Zero and negative counts are both skipped; e.g. planned 0, scheduled 45, standard 30
            // gives 45.
            plannedMinutes > 0 -> plannedMinutes
            scheduledMinutes > 0 -> scheduledMinutes
            standardMinutes > 0 -> standardMinutes
            else -> requiredMinutes
        }
}
