/*
 * Plain record of a timer session tied to one owner user, target type and target id, with no
 * behavior of its own.
 */
package com.example.data.local.entity

/**
 * A new instance starts READY in FOCUS mode with a 2700-second (45 × 60) target and one round.
 * updatedAt is read from the wall clock when the object is built, not when it is saved.
 */
data class FocusSessionEntity(
    val ownerUserId: String,
    val targetType: String,
    val targetId: String,
    val runSequence: Int = 1,
    val bootId: String = "1",
    val baseSeconds: Int = 0,
    val segmentStartElapsedRealtimeMs: Long = 0L,
    val segmentStartUtc: String = "",
    val lastCheckpointElapsedRealtimeMs: Long = 0L,
    val lastCheckpointUtc: String = "",
    val mode: String = "FOCUS",
    val status: String = "READY",
    val clientEventIds: String = "",
    val targetSeconds: Int = 45 * 60,
    val totalRounds: Int = 1,
    val completedRounds: Int = 0,
    val taskTitle: String = "",
    val bookName: String = "",
    val chapterSubtitle: String = "",
    val scheduledDate: String = "",
    val updatedAt: Long = System.currentTimeMillis(),
)
