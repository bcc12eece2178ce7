/*
 * Holds one cohort member's leaderboard entry as exchanged in JSON. Only userId and fullName lack
 * defaults, so every other key may be missing from a payload and still produce an entry.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The adapter looks up this constructor by its exact parameter types, so changing parameter order,
 * types or defaults must be mirrored there.
 */
@JsonClass(generateAdapter = true)
data class CohortMemberLeaderboardDto(
    @Json(name = "userId") val userId: String,
    @Json(name = "fullName") val fullName: String,
    @Json(name = "avatar") val avatar: String? = null,
    @Json(name = "points") val points: Int = 0,
    @Json(name = "rank") val rank: Int = 0,
    @Json(name = "zone") val zone: LeagueZoneDto = LeagueZoneDto.SAFE,
    @Json(name = "profileImageUrl") val profileImageUrl: String? = null,
    @Json(name = "isStudying") val isStudying: Boolean = false,
    @Json(name = "studySeconds") val studySeconds: Long = 0,
    @Json(name = "timerStudySeconds") val timerStudySeconds: Long = 0,
    @Json(name = "manualStudySeconds") val manualStudySeconds: Long = 0
)
