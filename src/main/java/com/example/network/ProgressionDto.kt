/*
 * Progress state made of points, streak days, last check-in, today's check-in flag and league
 * tier.
 */
package com.example.network

data class ProgressionDto(
    val points: Long = 0L,
    val streakDays: Int = 0,
    val lastCheckInAt: String? = null,
    val checkedInToday: Boolean = false,
    val league: ProgressionTierDto? = null
)
