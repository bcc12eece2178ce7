/*
 * Maps one JSON object to a Kotlin value through Moshi; every property is nullable and defaults to
 * null, so a missing key or an explicit null leaves that property null instead of failing the
 * parse.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlanDraftItemDto(
    @Json(name = "candidateKey") val candidateKey: String? = null,
    @Json(name = "date") val date: String? = null,
    @Json(name = "sequence") val sequence: Int? = null,
    @Json(name = "topicId") val topicId: String? = null,
    @Json(name = "bookId") val bookId: String? = null,
    @Json(name = "bookCoefficient") val bookCoefficient: Double? = null,
    @Json(name = "sourceGoalId") val sourceGoalId: String? = null,
    @Json(name = "sourceRoadmapMilestoneTopicId") val sourceRoadmapMilestoneTopicId: String? = null,
    @Json(name = "activityType") val activityType: String? = null,
    @Json(name = "source") val source: String? = null,
    @Json(name = "standardMinutes") val standardMinutes: Int? = null,
    @Json(name = "plannedMinutes") val plannedMinutes: Int? = null,
    @Json(name = "normalMinMinutes") val normalMinMinutes: Int? = null,
    @Json(name = "maxMinutes") val maxMinutes: Int? = null,
    @Json(name = "intensity") val intensity: String? = null,
    @Json(name = "required") val required: Boolean? = null,
    @Json(name = "reasonCodes") val reasonCodes: List<String>? = null,
    @Json(name = "explanation") val explanation: String? = null,
    @Json(name = "startTime") val startTime: String? = null,
    @Json(name = "endTime") val endTime: String? = null,
    @Json(name = "pairKey") val pairKey: String? = null,
    @Json(name = "metadata") val metadata: Map<String, Any?>? = null
)
