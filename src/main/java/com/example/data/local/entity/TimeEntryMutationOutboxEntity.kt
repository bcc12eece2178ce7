package com.example.data.local.entity

/**
 * Durable offline mutation queue for time entries.
 */
data class TimeEntryMutationOutboxEntity(
    val id: Long = 0,
    val entryId: String,
    val ownerUserId: String,
    val operationId: String,
    val requestId: String,
    val mutationType: String,
    val expectedRevision: Long? = null,
    val payloadJson: String,
    val syncStatus: String = "PENDING",
    val errorCode: String? = null,
    val serverErrorCode: String? = null,
    val lastError: String? = null,
    val baseSnapshotJson: String? = null,
    val retryCount: Int = 0,
    val createdAt: Long = System.currentTimeMillis()
)
