package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A question report submitted by the user.
 */
@JsonClass(generateAdapter = true)
data class UserQuestionReportDto(
    @Json(name = "id") val id: String = "",
    @Json(name = "questionId") val questionId: String = "",
    @Json(name = "questionText") val questionText: String? = null,
    @Json(name = "bookName") val bookName: String? = null,
    @Json(name = "reason") val reason: String = "",
    @Json(name = "contextType") val contextType: String? = null,
    @Json(name = "status") val status: String = "",
    @Json(name = "resolution") val resolution: String? = null,
    @Json(name = "rewardDaysGranted") val rewardDaysGranted: Int = 0,
    @Json(name = "createdAt") val createdAt: String? = null,
    @Json(name = "resolvedAt") val resolvedAt: String? = null,
)
