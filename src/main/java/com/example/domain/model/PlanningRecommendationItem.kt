/*
 * Describes one ranked recommendation for a selectable target, with location, scoring and time
 * estimates; the two getters return score and confidence.
 */
package com.example.domain.model

/**
 * Only initialLearningMinutes has no default. totalCycleMinutes defaults to initial plus future
 * minutes (30 + 15 = 45), but an explicit value replaces that sum, and copy() keeps the old total
 * unless it is passed again.
 */
data class PlanningRecommendationItem(
    val target: PlanningSelectableTarget,
    val bookId: String,
    val bookName: String,
    val grade: String = "",
    val chapterId: String,
    val chapterTitle: String,
    val topicId: String? = null,
    val topicTitle: String? = null,
    val goalFocus: String = "",
    val progressState: String = "",
    val examMembership: PlanningExamMembership? = null,
    val score: Double = 0.0,
    val rank: Int = 1,
    val confidence: Double = 1.0,
    val reasonCodes: List<String> = emptyList(),
    val signals: List<PlanningRecommendationSignal> = emptyList(),
    val activityBreakdown: PlanningActivityBreakdown = PlanningActivityBreakdown(),
    val initialLearningMinutes: Int,
    val futureCycleMinutes: Int = 0,
    val totalCycleMinutes: Int = initialLearningMinutes + futureCycleMinutes,
    val prerequisiteRecommendations: List<PlanningPrerequisiteRecommendation> = emptyList()
) {
    val recommendationScore: Double
        get() = score

    val confidenceScore: Double
        get() = confidence
}
