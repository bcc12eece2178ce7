/*
 * Holds one page of cohort members for a cycle leaderboard, plus a separate me entry; paging
 * defaults to page 1 of 50.
 */
package com.example.domain.model

data class CycleLeaderboard(
    val enabled: Boolean,
    val cycle: CycleMetadata? = null,
    val tier: LeagueTierSummary? = null,
    val cohortNumber: Int? = null,
    val total: Int = 0,
    val page: Int = 1,
    val limit: Int = 50,
    val members: List<CohortMember> = emptyList(),
    val me: CohortMember? = null
)
