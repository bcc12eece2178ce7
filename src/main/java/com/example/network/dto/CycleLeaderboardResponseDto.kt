/*
 * Models one page of cycle leaderboard members plus optional cycle, tier, cohort and me details.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Absent keys fall back to these defaults, so an empty object gives disabled, page 1, limit 50, no
 * members.
 */
@JsonClass(generateAdapter = true)
data class CycleLeaderboardResponseDto(
    @Json(name = "enabled") val enabled: Boolean = false,
    @Json(name = "cycle") val cycle: CycleMetadataDto? = null,
    @Json(name = "tier") val tier: LeagueTierSummaryDto? = null,
    @Json(name = "cohortNumber") val cohortNumber: Int? = null,
    @Json(name = "total") val total: Int = 0,
    @Json(name = "page") val page: Int = 1,
    @Json(name = "limit") val limit: Int = 50,
    @Json(name = "data") val data: List<CohortMemberLeaderboardDto> = emptyList(),
    @Json(name = "me") val me: CohortMemberLeaderboardDto? = null
)
