/*
 * Reports league cycle status: an enabled flag, optional cycle, tier, cohort and title, and member
 * count, points, rank and zone that default to zero or SAFE.
 */
package com.example.domain.model

data class CurrentCycleStatus(
    val enabled: Boolean,
    val cycle: CycleMetadata? = null,
    val tier: LeagueTierSummary? = null,
    val cohortNumber: Int? = null,
    val memberCount: Int = 0,
    val periodPoints: Int = 0,
    val rank: Int = 0,
    val zone: LeagueZone = LeagueZone.SAFE,
    val title: LeagueTitle? = null,
)
