/*
 * A task execution's state: status, event sequence, timer and manual seconds, completion percent
 * and timestamps kept as raw strings.
 */
package com.example.network

data class StudyTaskExecutionDto(
    val id: String,
    val status: String,
    val eventSequence: Int = 0,
    val activeSeconds: Int = 0,
    val completionPercent: Int? = null,
    val startedAt: String? = null,
    val activeSinceAt: String? = null,
    val stoppedAt: String? = null,
    val finishedAt: String? = null,
    val timerSeconds: Int = 0,
    val manualSeconds: Int = 0,
    val timeSourceMode: String? = null
)
