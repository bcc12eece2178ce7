/*
 * Holds one learning commitment from a planning preview as JSON-mapped values. Each @Json name
 * equals its property name, and all ten fields are non-null with no defaults, so every key is
 * required; the adapter comes from Moshi codegen.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlanningPreviewLearningCommitmentDto(
    @Json(name = "commitmentId") val commitmentId: String,
    @Json(name = "cycleId") val cycleId: String,
    @Json(name = "topicId") val topicId: String,
    @Json(name = "commitmentType") val commitmentType: String,
    @Json(name = "activityType") val activityType: String,
    @Json(name = "dueOn") val dueOn: String,
    @Json(name = "effectiveDueOn") val effectiveDueOn: String,
    @Json(name = "dueState") val dueState: String,
    @Json(name = "estimatedMinutes") val estimatedMinutes: Int,
    @Json(name = "mergedWithMasteryReview") val mergedWithMasteryReview: Boolean
)
