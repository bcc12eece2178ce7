/*
 * Holds one subscription history entry read from JSON; Moshi builds its adapter from the JsonClass
 * annotation and matches each property to the name given in its Json annotation.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserSubscriptionHistoryDto(
    @Json(name = "id") val id: String,
    @Json(name = "planId") val planId: String,
    @Json(name = "planName") val planName: String,
    @Json(name = "planCode") val planCode: String? = null,
    @Json(name = "status") val status: String,
    @Json(name = "startDate") val startDate: String? = null,
    @Json(name = "endDate") val endDate: String? = null,
    @Json(name = "durationDays") val durationDays: Int = 0,
    @Json(name = "remainingDurationMs") val remainingDurationMs: Long? = null,
    @Json(name = "assignmentRequestId") val assignmentRequestId: String? = null,
    @Json(name = "assignedBy") val assignedBy: String? = null,
    @Json(name = "createdAt") val createdAt: String
)
