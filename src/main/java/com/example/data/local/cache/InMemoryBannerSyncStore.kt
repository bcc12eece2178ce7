/*
 * Keeps the last synced version and sync time in two plain fields, so every new instance starts at
 * version -1 and time 0, the same values clear restores.
 */
package com.example.data.local.cache

/**
 * In-memory [BannerSyncStore]; state is lost when the process dies.
 */
class InMemoryBannerSyncStore : BannerSyncStore {
    private var version: Long = -1L

    private var syncedAtMs: Long = 0L

    override fun getLastSyncedVersion(): Long = version

    override fun getLastSyncedAtMs(): Long = syncedAtMs

    /**
     * Changes only the time; the stored version stays as it was.
     */
    override fun setLastSyncedAtMs(timestampMs: Long) {
        syncedAtMs = timestampMs
    }

    override fun updateSyncState(version: Long, syncedAtMs: Long) {
        this.version = version
        this.syncedAtMs = syncedAtMs
    }

    override fun clear() {
        version = -1L
        syncedAtMs = 0L
    }
}
