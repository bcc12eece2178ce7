/*
 * Carries minutes for each activity type, each defaulting to 0 when absent.
 */
package com.example.network

data class ActivityBreakdownDto(
    val initialLearningMinutes: Int = 0,
    val practiceMinutes: Int = 0,
    val reviewMinutes: Int = 0,
    val examMinutes: Int = 0,
)
