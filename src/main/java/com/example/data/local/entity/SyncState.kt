/*
 * Lists the string values a sync status can hold.
 */
package com.example.data.local.entity

object SyncState {
    /**
     * Each value equals its constant's name, so stored text reads back unchanged.
     */
    const val SYNCED = "SYNCED"
    const val PENDING_CREATE = "PENDING_CREATE"
    const val PENDING_UPDATE = "PENDING_UPDATE"
    const val PENDING_COMPLETE = "PENDING_COMPLETE"
    const val PENDING_CANCEL = "PENDING_CANCEL"
    const val RETRY_WAIT = "RETRY_WAIT"
    const val BLOCKED = "BLOCKED"
    /**
     * FAILED and SYNC_FAILED are distinct strings, so checks must match the exact one.
     */
    const val FAILED = "FAILED"
    const val SYNC_FAILED = "SYNC_FAILED"
}
