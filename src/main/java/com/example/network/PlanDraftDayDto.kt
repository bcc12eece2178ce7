/*
 * Holds one day of a plan draft as read from JSON: its date, sequence, minute totals, and lists of
 * items, rest blocks and blocked intervals. Every field is nullable and defaults to null, so any
 * key may be missing from the JSON.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlanDraftDayDto(
    @Json(name = "date") val date: String? = null,
    @Json(name = "sequence") val sequence: Int? = null,
    @Json(name = "availableMinutes") val availableMinutes: Int? = null,
    @Json(name = "plannedMinutes") val plannedMinutes: Int? = null,
    @Json(name = "remainingMinutes") val remainingMinutes: Int? = null,
    @Json(name = "totalRestMinutes") val totalRestMinutes: Int? = null,
    @Json(name = "items") val items: List<PlanDraftItemDto>? = null,
    @Json(name = "restBlocks") val restBlocks: List<PlanDraftRestBlockDto>? = null,
    @Json(name = "blockedIntervals") val blockedIntervals: List<PlanDraftBlockedIntervalDto>? = null,
)
