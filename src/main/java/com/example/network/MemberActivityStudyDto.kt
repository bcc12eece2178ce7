/*
 * Holds study seconds per period (today, 7 days, 30 days, all time), each also split into timer
 * and manual parts.
 */
package com.example.network

/**
 * No check links totals to their splits; all default to zero.
 */
data class MemberActivityStudyDto(
    val todaySeconds: Long = 0L,
    val last7DaysSeconds: Long = 0L,
    val last30DaysSeconds: Long = 0L,
    val allTimeSeconds: Long = 0L,
    val todayTimerSeconds: Long = 0L,
    val todayManualSeconds: Long = 0L,
    val last7DaysTimerSeconds: Long = 0L,
    val last7DaysManualSeconds: Long = 0L,
    val last30DaysTimerSeconds: Long = 0L,
    val last30DaysManualSeconds: Long = 0L,
    val allTimeTimerSeconds: Long = 0L,
    val allTimeManualSeconds: Long = 0L
)
