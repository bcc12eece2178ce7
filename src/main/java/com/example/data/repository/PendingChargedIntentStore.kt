package com.example.data.repository

/**
 * Durable store of pending user-initiated charged-action intents.
 */
interface PendingChargedIntentStore {
    /**
     * Persist [record] for its owner and feature.
     */
    suspend fun saveIntent(record: PendingChargedIntentRecord)

    /**
     * Return the pending intents for [ownerId], optionally limited to
     * [feature] (all features when [feature] is null).
     */
    suspend fun getPendingIntents(
        ownerId: String,
        feature: String? = null
    ): List<PendingChargedIntentRecord>

    /**
     * Remove the intent matching (ownerId, feature, operationKey).
     */
    suspend fun removeIntent(ownerId: String, feature: String, operationKey: String)

    /**
     * Remove every pending intent whose age exceeds TTL_MS.
     */
    suspend fun prune(nowMs: Long = System.currentTimeMillis())

    /**
     * TTL_MS works out to 604,800,000 ms, so prune drops a record once nowMs minus
     * createdAtEpochMs exceeds that. FUTURE_TOLERANCE_MS lets createdAtEpochMs lie up to 60,000 ms
     * ahead of now before the record counts as invalid.
     */
    companion object {
        /** Pending intents are retained for 7 days. */
        const val TTL_MS: Long = 7L * 24L * 60L * 60L * 1000L

        /**
         * How far in the future a createdAtEpochMs may lie before the
         * record is treated as invalid.
         */
        const val FUTURE_TOLERANCE_MS: Long = 60_000L

        /** Preferences file name. */
        const val PREFS_NAME: String = "quota_pending_intents"
    }
}
