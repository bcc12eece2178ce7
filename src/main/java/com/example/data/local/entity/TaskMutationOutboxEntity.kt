package com.example.data.local.entity

/**
 * Durable offline mutation queue for tasks.
 */
data class TaskMutationOutboxEntity(
    val id: Long = 0,
    val taskId: String,
    val mutationType: String,
    val payloadJson: String,
    val createdAt: Long = System.currentTimeMillis(),
    val retryCount: Int = 0,
    val lastError: String? = null,
    val ownerUserId: String = "",
    val syncStatus: String = "PENDING",
    val errorCode: String? = null,
    val operationId: String = "",
    val expectedRevision: Long = 1L,
    val baseSnapshotJson: String? = null,
    val serverErrorCode: String? = null
)
