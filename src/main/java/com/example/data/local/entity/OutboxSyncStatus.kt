package com.example.data.local.entity

/**
 * "PENDING" is the same text ManualTimeEntryEntity.syncStatus uses as its default.
 */
object OutboxSyncStatus {
    const val PENDING = "PENDING"
    const val RETRY_WAIT = "RETRY_WAIT"
    const val BLOCKED = "BLOCKED"

    /** The statuses a sync pass still sends, as an SQL IN list. */
    const val ACTIONABLE_SQL_LIST = "'$PENDING', '$RETRY_WAIT'"
}
