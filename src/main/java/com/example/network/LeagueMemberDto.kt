/*
 * Carries one league member's standing: points, rank, study seconds, test count and a flag marking
 * the member as oneself.
 */
package com.example.network

/**
 * Only userId and fullName lack defaults, so omitted values become zero, false or null.
 */
data class LeagueMemberDto(
    val userId: String,
    val fullName: String,
    val profileImageUrl: String? = null,
    val points: Long = 0L,
    val rank: Int = 0,
    val totalStudySeconds: Long = 0L,
    val totalTestCount: Int = 0,
    val isMe: Boolean = false,
    val timerStudySeconds: Long = 0L,
    val manualStudySeconds: Long = 0L
)
