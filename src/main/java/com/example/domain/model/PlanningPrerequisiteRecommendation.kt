/*
 * Data class with value equality holding a prerequisite target, its book and chapter, required and
 * current mastery, depth, dependent targets and a time estimate.
 */
package com.example.domain.model

data class PlanningPrerequisiteRecommendation(
    val target: PlanningSelectableTarget,
    val topicTitle: String,
    val bookId: String,
    val bookName: String,
    val chapterId: String,
    val chapterTitle: String,
    val dependencyType: String,
    val minimumMastery: Double,
    val currentMastery: Double,
    val satisfied: Boolean,
    val depth: Int,
    val requiredFor: List<PlanningSelectableTarget> = emptyList(),
    val pathTopicIds: List<String> = emptyList(),
    val estimatedMinutes: Int,
    val defaultSelected: Boolean = false
)
