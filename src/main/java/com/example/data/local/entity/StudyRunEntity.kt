/*
 * Tracks one run of a task, with accumulated and target seconds.
 */
package com.example.data.local.entity

/**
 * Defaults give run 1, READY, zero seconds, no start time.
 */
data class StudyRunEntity(
    val taskId: String,
    val runSequence: Int = 1,
    val status: String = "READY",
    val accumulatedSeconds: Int = 0,
    val targetSeconds: Int = 0,
    val startedAtWallClock: Long? = null,
    val updatedAt: Long = System.currentTimeMillis()
)
