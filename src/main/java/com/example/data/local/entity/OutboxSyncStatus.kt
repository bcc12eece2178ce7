package com.example.data.local.entity

/**
 * "PENDING" is the same text ManualTimeEntryEntity.syncStatus uses as its default.
 */
object OutboxSyncStatus {
    const val PENDING = "PENDING"
    const val RETRY_WAIT = "RETRY_WAIT"
    const val BLOCKED = "BLOCKED"
}
