/*
 * Holds one item as read from or written to JSON with Moshi: identifiers, activity type, source,
 * reason, minutes, a priority score, reason codes, an explanation and free-form metadata. Each
 * property is nullable and defaults to null when its key is missing.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi decodes the values in metadata without a fixed type, so a JSON number there arrives as a
 * Double.
 */
@JsonClass(generateAdapter = true)
data class PlanDraftUnscheduledItemDto(
    @Json(name = "candidateKey") val candidateKey: String? = null,
    @Json(name = "topicId") val topicId: String? = null,
    @Json(name = "bookId") val bookId: String? = null,
    @Json(name = "sourceGoalId") val sourceGoalId: String? = null,
    @Json(name = "sourceRoadmapMilestoneTopicId") val sourceRoadmapMilestoneTopicId: String? = null,
    @Json(name = "activityType") val activityType: String? = null,
    @Json(name = "source") val source: String? = null,
    @Json(name = "reason") val reason: String? = null,
    @Json(name = "requiredMinutes") val requiredMinutes: Int? = null,
    @Json(name = "priorityScore") val priorityScore: Double? = null,
    @Json(name = "required") val required: Boolean? = null,
    @Json(name = "reasonCodes") val reasonCodes: List<String>? = null,
    @Json(name = "explanation") val explanation: String? = null,
    @Json(name = "metadata") val metadata: Map<String, Any?>? = null,
)
