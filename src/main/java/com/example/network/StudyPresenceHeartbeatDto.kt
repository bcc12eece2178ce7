/*
 * Holds optional run, task and subject fields, each null unless set.
 */
package com.example.network

data class StudyPresenceHeartbeatDto(
    val runId: String? = null,
    val manualTaskId: String? = null,
    val planItemId: String? = null,
    val taskTitle: String? = null,
    val subjectName: String? = null
)
