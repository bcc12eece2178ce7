package com.example.data.local.entity

/**
 * Cached time summary for one owner and date.
 */
data class TimeSummaryCacheEntity(
    val ownerUserId: String,
    val date: String,
    val totalSeconds: Int = 0,
    val timerSeconds: Int = 0,
    val manualSeconds: Int = 0,
    val sessions: Int = 0,
    val cachedAt: Long = System.currentTimeMillis()
)
