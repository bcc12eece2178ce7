package com.example.service

/**
 * Snapshot of the state of an active focus timer.
 */
data class ActiveTimerInfo(
    val taskId: String,
    val taskTitle: String,
    val bookName: String,
    val isRunning: Boolean,
    val elapsedSeconds: Int,
    val remainingSeconds: Int,
    val isOvertime: Boolean,
    val completedRounds: Int = 0,
    val periodCount: Int = 1,
    val currentMode: String = "FOCUS"
)
