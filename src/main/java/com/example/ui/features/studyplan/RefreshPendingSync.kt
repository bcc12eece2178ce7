/*
 * Starts the repository's pending-data sync and discards any Exception it throws, so callers never
 * receive a failure.
 */
package com.example.ui.features.studyplan

internal class RefreshPendingSync(private val model: StudyPlanViewModel) {
    suspend operator fun invoke() {
        try {
            model.repository.syncPendingData()
        } catch (e: Exception) {
            // ignore
        }

    }

}
