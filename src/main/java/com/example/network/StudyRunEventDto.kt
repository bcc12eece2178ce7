/*
 * Holds one study-run event; the task, plan-item, duration and expected-sequence fields may be
 * null and default to null.
 */
package com.example.network

data class StudyRunEventDto(
    val clientEventId: String,
    val manualTaskId: String? = null,
    val planItemId: String? = null,
    val runSequence: Int,
    val targetSeconds: Int,
    val eventType: RunEventType,
    val occurredAt: String,
    val durationSeconds: Int? = null,
    val expectedSequence: Int? = null
)
