package com.example.data.local.cache

import android.content.Context

/**
 * Persists sync state in a small SharedPreferences file. Survives process
 * death so that the version / timestamp metadata is preserved across cold
 * starts on Android.
 */
class SharedPreferencesBannerSyncStore(context: Context) : BannerSyncStore {
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Missing keys give -1 and 0, the same "never synced" state as a fresh
     * InMemoryBannerSyncStore.
     */
    override fun getLastSyncedVersion(): Long = prefs.getLong(KEY_LAST_SYNCED_VERSION, -1L)

    override fun getLastSyncedAtMs(): Long = prefs.getLong(KEY_LAST_SYNCED_AT_MS, 0L)

    override fun setLastSyncedAtMs(timestampMs: Long) {
        prefs.edit().putLong(KEY_LAST_SYNCED_AT_MS, timestampMs).apply()
    }

    override fun updateSyncState(version: Long, syncedAtMs: Long) {
        // Both keys go in one edit so they are committed together. apply() writes to disk
        // asynchronously.
        prefs.edit()
            .putLong(KEY_LAST_SYNCED_VERSION, version)
            .putLong(KEY_LAST_SYNCED_AT_MS, syncedAtMs)
            .apply()
    }

    override fun clear() {
        // Removes every key in this file, so the getters fall back to their defaults.
        prefs.edit().clear().apply()
    }

    companion object {
        private const val PREFS_NAME = "home_banners_sync_prefs"
        private const val KEY_LAST_SYNCED_VERSION = "last_synced_version"
        private const val KEY_LAST_SYNCED_AT_MS = "last_synced_at_ms"
    }
}
