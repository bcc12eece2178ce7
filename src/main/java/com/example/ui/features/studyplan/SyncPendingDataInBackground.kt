/*
 * Runs a repository sync and discards any exception it throws.
 */
package com.example.ui.features.studyplan

internal suspend fun syncPendingDataInBackground(viewModel: FocusTimerViewModel) {
    try {
        viewModel.repository.syncPendingData()
    } catch (_: Exception) {
        // Sync failures are ignored
    }
}
