package com.example.data.store

/**
 * Persistent storage for pending operations.
 */
interface PendingOperationStore {
    /**
     * Stores a pending operation with a 7-day TTL.
     */
    fun savePendingOperation(
        ownerId: String,
        feature: String,
        operationKey: String,
        targetId: String? = null,
        createdAt: Long = System.currentTimeMillis()
    )

    /**
     * Retrieves non-expired pending operations for the owner and feature.
     */
    fun getPendingOperations(ownerId: String, feature: String): List<PendingOperationRecord>

    /**
     * Removes a specific pending operation.
     */
    fun removePendingOperation(ownerId: String, feature: String, operationKey: String)

    /**
     * Removes all pending operations for the owner.
     */
    fun clearForOwner(ownerId: String)

    /**
     * Equals 604,800,000 ms. Records older than this are dropped on save and skipped on read; an
     * age of exactly the TTL still counts as active.
     */
    companion object {
        const val PREFS_NAME = "shetab_pending_operations_prefs"
        const val TTL_MS = 7L * 24L * 60L * 60L * 1000L // 7 days
    }
}
