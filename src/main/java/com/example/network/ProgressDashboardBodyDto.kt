/*
 * Holds dashboard progress: points, rank, league size, total study seconds and an optional tier.
 */
package com.example.network

data class ProgressDashboardBodyDto(
    val points: Long = 0L,
    val rank: Int = 0,
    val leagueMemberCount: Int = 0,
    val totalStudySeconds: Long = 0L,
    val league: ProgressionTierDto? = null,
)
