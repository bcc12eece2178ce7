/*
 * Holds one ranked study recommendation decoded from JSON: where it sits (book, chapter and
 * optional topic), its score, rank and confidence, the reasons and signals behind it, minute
 * estimates for learning and later cycles, and nested prerequisite recommendations.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi's generated adapter fails decoding when a key for a property without a default is missing
 * or null; keys for defaulted properties may be omitted, which leaves null or an empty list.
 */
@JsonClass(generateAdapter = true)
data class PlanningRecommendationItemDto(
    @Json(name = "target") val target: PlanningSelectableTargetDto,
    @Json(name = "bookId") val bookId: String,
    @Json(name = "bookName") val bookName: String,
    @Json(name = "grade") val grade: String,
    @Json(name = "chapterId") val chapterId: String,
    @Json(name = "chapterTitle") val chapterTitle: String,
    @Json(name = "topicId") val topicId: String? = null,
    @Json(name = "topicTitle") val topicTitle: String? = null,
    @Json(name = "goalFocus") val goalFocus: String,
    @Json(name = "progressState") val progressState: String,
    @Json(name = "examMembership") val examMembership: PlanningExamMembershipDto? = null,
    @Json(name = "score") val score: Double,
    @Json(name = "rank") val rank: Int,
    @Json(name = "confidence") val confidence: Double,
    @Json(name = "reasonCodes") val reasonCodes: List<String> = emptyList(),
    @Json(name = "signals") val signals: List<PlanningRecommendationSignalDto> = emptyList(),
    @Json(name = "activityBreakdown") val activityBreakdown: PlanningActivityBreakdownDto,
    @Json(name = "initialLearningMinutes") val initialLearningMinutes: Int,
    @Json(name = "futureCycleMinutes") val futureCycleMinutes: Int,
    @Json(name = "totalCycleMinutes") val totalCycleMinutes: Int,
    @Json(name = "prerequisiteRecommendations") val prerequisiteRecommendations: List<PlanningPrerequisiteRecommendationDto> = emptyList(),
)
