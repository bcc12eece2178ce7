/*
 * Holds one learning commitment record in the shape its JSON carries, read and written by a Moshi
 * adapter generated at build time. Every value stays a raw string, so no date, status or type is
 * parsed or checked here.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LearningCommitmentItemDto(
    @Json(name = "id") val id: String,
    @Json(name = "cycleId") val cycleId: String,
    @Json(name = "cycleKey") val cycleKey: String,
    @Json(name = "userId") val userId: String,
    @Json(name = "topicId") val topicId: String,
    @Json(name = "bookId") val bookId: String,
    @Json(name = "commitmentType") val commitmentType: String,
    @Json(name = "activityType") val activityType: String,
    @Json(name = "status") val status: String,
    @Json(name = "anchorOn") val anchorOn: String,
    @Json(name = "anchorCompletedAt") val anchorCompletedAt: String,
    @Json(name = "dueOn") val dueOn: String,
    @Json(name = "dueState") val dueState: String,
    @Json(name = "lifecyclePolicyVersion") val lifecyclePolicyVersion: String,
    @Json(name = "lastScheduledPlanVersionId") val lastScheduledPlanVersionId: String? = null,
    @Json(name = "lastScheduledPlanItemId") val lastScheduledPlanItemId: String? = null,
    @Json(name = "lastScheduledAt") val lastScheduledAt: String? = null,
    @Json(name = "completedRunId") val completedRunId: String? = null,
    @Json(name = "completedAt") val completedAt: String? = null,
    @Json(name = "cancelledAt") val cancelledAt: String? = null,
    @Json(name = "cancelReason") val cancelReason: String? = null,
    @Json(name = "createdAt") val createdAt: String,
    @Json(name = "updatedAt") val updatedAt: String
)
