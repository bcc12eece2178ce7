/*
 * Describes one prerequisite topic suggested for a planning target, with its book and chapter
 * location, required and current mastery, dependency depth and time estimate.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi generates the adapter for this class; requiredFor, pathTopicIds and defaultSelected fall
 * back to empty lists and false when their keys are absent, while the other properties have no
 * default.
 */
@JsonClass(generateAdapter = true)
data class PlanningPrerequisiteRecommendationDto(
    @Json(name = "target") val target: PlanningSelectableTargetDto,
    @Json(name = "topicTitle") val topicTitle: String,
    @Json(name = "bookId") val bookId: String,
    @Json(name = "bookName") val bookName: String,
    @Json(name = "chapterId") val chapterId: String,
    @Json(name = "chapterTitle") val chapterTitle: String,
    @Json(name = "dependencyType") val dependencyType: String,
    @Json(name = "minimumMastery") val minimumMastery: Double,
    @Json(name = "currentMastery") val currentMastery: Double,
    @Json(name = "satisfied") val satisfied: Boolean,
    @Json(name = "depth") val depth: Int,
    @Json(name = "requiredFor") val requiredFor: List<PlanningSelectableTargetDto> = emptyList(),
    @Json(name = "pathTopicIds") val pathTopicIds: List<String> = emptyList(),
    @Json(name = "estimatedMinutes") val estimatedMinutes: Int,
    @Json(name = "defaultSelected") val defaultSelected: Boolean = false,
)
