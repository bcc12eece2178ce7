/*
 * Holds one cohort member's identity, points, rank, zone and study state, with study time kept as
 * total, timer and manual seconds.
 */
package com.example.domain.model

data class CohortMember(
    val userId: String,
    val fullName: String,
    val avatar: String? = null,
    val points: Int = 0,
    val rank: Int = 0,
    val zone: LeagueZone = LeagueZone.SAFE,
    val profileImageUrl: String? = null,
    val isStudying: Boolean = false,
    val studySeconds: Long = 0L,
    val timerStudySeconds: Long = 0L,
    val manualStudySeconds: Long = 0L,
)
