/*
 * Collects a day's task list, drops repeated task ids, stores the result in StudyPlanDataCache
 * under the date and publishes it to the view model state with loading cleared. Null emissions
 * leave both the state and the cache untouched.
 */
package com.example.ui.features.studyplan

import com.example.network.DailyStudyTasksBodyDto
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class DailyTasksCollector(
    private val dateIso: String,
    private val viewModel: StudyPlanViewModel,
) : FlowCollector<DailyStudyTasksBodyDto?> {
    override suspend fun emit(value: DailyStudyTasksBodyDto?) {
        if (value != null) {
            // Drop tasks that repeat an earlier task's id.
            val dedupedItems = value.items.distinctBy { it.id }
            // A copy is made only when something was removed; otherwise the emitted object is kept
            // as is.
            val normalized = if (dedupedItems.size != value.items.size) {
                value.copy(items = dedupedItems)
            } else {
                value
            }
            StudyPlanDataCache.putTasks(dateIso, normalized)
            viewModel._state.update { it.copy(dailyTasks = normalized, loading = false) }
        }
    }
}
