/*
 * Holds the current cycle status as read from JSON under the @Json key names, with a default for
 * every property so that keys missing from the JSON still produce a value.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The paired adapter applies these defaults (null, false, zero, LeagueZoneDto.SAFE) only for keys
 * absent from the JSON; an explicit JSON null is handled separately.
 */
@JsonClass(generateAdapter = true)
data class CurrentCycleStatusResponseDto(
    @param:Json(name = "enabled")
    val enabled: Boolean = false,

    @param:Json(name = "cycle")
    val cycle: CycleMetadataDto? = null,

    @param:Json(name = "tier")
    val tier: LeagueTierSummaryDto? = null,

    @param:Json(name = "cohortNumber")
    val cohortNumber: Int? = null,

    @param:Json(name = "memberCount")
    val memberCount: Int = 0,

    @param:Json(name = "periodPoints")
    val periodPoints: Int = 0,

    @param:Json(name = "rank")
    val rank: Int = 0,

    @param:Json(name = "zone")
    val zone: LeagueZoneDto = LeagueZoneDto.SAFE,

    @param:Json(name = "title")
    val title: LeagueTitleDto? = null
)
