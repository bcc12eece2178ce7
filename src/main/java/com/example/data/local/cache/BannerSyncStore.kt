package com.example.data.local.cache

/**
 * Keeps the version and time of the last home banner sync.
 */
interface BannerSyncStore {
    fun getLastSyncedVersion(): Long

    fun getLastSyncedAtMs(): Long

    fun setLastSyncedAtMs(timestampMs: Long)

    fun updateSyncState(version: Long, syncedAtMs: Long)

    fun clear()
}
