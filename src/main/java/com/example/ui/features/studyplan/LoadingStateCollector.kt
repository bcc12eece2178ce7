/*
 * Tracks connectivity: each emission sets isOffline to its negation, and a change from offline to
 * true launches a pending-data sync, a cache clear and a background day reload.
 */
package com.example.ui.features.studyplan

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LoadingStateCollector(
    private val viewModel: StudyPlanViewModel,
    private val scope: CoroutineScope,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Read before the update so the offline-to-online change can still be detected.
        val wasOffline = viewModel._state.value.isOffline
        viewModel._state.update { it.copy(isOffline = !value) }
        if (value && wasOffline) {
            scope.launch {
                viewModel.repository.syncPendingData()
                StudyPlanDataCache.invalidate()
                viewModel.loadDayInternal(showLoadingFlag = false, background = true, invalidateCache = true)
            }
        }
    }
}
