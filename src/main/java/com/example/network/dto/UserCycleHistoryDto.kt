/*
 * Holds one cycle entry of a user's history as read from JSON. Only cycleId, cycleNumber and
 * endsAt lack defaults; the other fields fall back to null, zero or a fixed outcome when absent.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserCycleHistoryDto(
    @Json(name = "cycleId") val cycleId: String,
    @Json(name = "cycleNumber") val cycleNumber: Int,
    @Json(name = "startsAt") val startsAt: String? = null,
    @Json(name = "endsAt") val endsAt: String,
    @Json(name = "cycleStatus") val cycleStatus: String? = null,
    @Json(name = "tierId") val tierId: String? = null,
    @Json(name = "tierNameFa") val tierNameFa: String? = null,
    @Json(name = "tierNameEn") val tierNameEn: String? = null,
    @Json(name = "tierColorHex") val tierColorHex: String? = null,
    @Json(name = "tierIconKey") val tierIconKey: String? = null,
    @Json(name = "points") val points: Int = 0,
    @Json(name = "finalRank") val finalRank: Int = 0,
    // Defaults to STAYED when absent
    @Json(name = "outcome") val outcome: String = "STAYED"
)
