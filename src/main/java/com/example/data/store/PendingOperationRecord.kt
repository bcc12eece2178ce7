package com.example.data.store

/**
 * Represents a pending operation.
 */
data class PendingOperationRecord(
    val ownerId: String,
    val feature: String,
    val operationKey: String,
    val targetId: String? = null,
    val createdAt: Long = System.currentTimeMillis()
)
