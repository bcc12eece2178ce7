/*
 * Holds three weekly integer totals, each defaulting to zero.
 */
package com.example.network

data class WeeklyStatsDto(
    val points: Int = 0,
    val studyMinutes: Int = 0,
    val testCount: Int = 0
)
