/*
 * Reacts to background sync events: a failed mutation sets the state error to a localized message,
 * and a completed sync clears the cache and reloads the day in the background. Other events are
 * ignored.
 */
package com.example.ui.features.studyplan

import android.app.Application
import com.example.R
import com.example.data.worker.SyncEvent
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class SyncEventCollector(
    private val viewModel: StudyPlanViewModel,
) : FlowCollector<SyncEvent> {
    override suspend fun emit(value: SyncEvent) {
        when (value) {
            is SyncEvent.MutationFailed ->
                viewModel._state.update { it.copy(error = viewModel.getApplication<Application>().getString(R.string.study_task_sync_failed_msg)) }
            is SyncEvent.SyncCompleted -> {
                // Skipped while a refresh or load is running, so that load is not duplicated.
                if (!viewModel._state.value.refreshing && !viewModel._state.value.loading) {
                    StudyPlanDataCache.invalidate()
                    viewModel.loadDayInternal(showLoadingFlag = false, background = true, invalidateCache = true)
                }
            }
            else -> {}
        }
    }
}
