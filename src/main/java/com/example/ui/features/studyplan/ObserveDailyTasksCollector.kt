/*
 * Copies the total seconds from each emitted time-summary cache row into the view model's
 * study-plan state.
 */
package com.example.ui.features.studyplan

import com.example.data.local.entity.TimeSummaryCacheEntity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class ObserveDailyTasksCollector(private val model: StudyPlanViewModel) : FlowCollector<TimeSummaryCacheEntity?> {
    override suspend fun emit(value: TimeSummaryCacheEntity?) {

                // A null emission sets the total to 0 instead of keeping the previous value.
                model._state.update { it.copy(
                    totalStudySeconds = value?.totalSeconds ?: 0
                ) }

    }

}
