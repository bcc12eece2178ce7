/*
 * Describes one queued execution event awaiting sync, with its target, sync status, retry state
 * and timing.
 */
package com.example.data.local.entity

/**
 * targetId defaults to taskId and targetType to MANUAL. A new event starts PENDING with zero
 * retries, and createdAt is its construction time in epoch milliseconds.
 */
data class ExecutionEventOutboxEntity(
    val clientEventId: String,
    val taskId: String,
    val targetType: String = "MANUAL",
    val targetId: String = taskId,
    val ownerUserId: String = "",
    val queueOrdinal: Long = 0L,
    val syncStatus: String = "PENDING",
    val errorCode: String? = null,
    val payloadJson: String? = null,
    val runSequence: Int,
    val eventType: String,
    val targetSeconds: Int? = null,
    val durationSeconds: Int? = null,
    val occurredAt: String,
    val occurredAtEpochMs: Long,
    val createdAt: Long = System.currentTimeMillis(),
    val retryCount: Int = 0,
    val lastError: String? = null
)
