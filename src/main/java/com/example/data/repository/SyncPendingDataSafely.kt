package com.example.data.repository

/**
 * Never rethrows a failed sync, so callers continue whatever the outcome.
 */
internal suspend fun StudyTaskRepositoryImpl.syncPendingDataSafely() {
    try {
        syncPendingData()
    } catch (e: Exception) {
        // Sync failures are ignored; pending data is retried later
    }
}
