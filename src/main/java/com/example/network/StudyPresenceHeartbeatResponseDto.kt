/*
 * Holds a studying flag, false by default, plus optional run, task, subject and start time.
 */
package com.example.network

data class StudyPresenceHeartbeatResponseDto(
    val isStudying: Boolean = false,
    val runId: String? = null,
    val taskTitle: String? = null,
    val subjectName: String? = null,
    val startedAt: String? = null
)
