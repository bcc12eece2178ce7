/*
 * Creates a flow collector that passes each emitted day index to the view model's selectDay,
 * skipping any index equal to the day already selected in state.
 */
package com.example.ui.features.studyplan

import androidx.compose.runtime.State

import com.example.ui.features.studyplan.ai.AiWeeklyPlanState
import com.example.ui.features.studyplan.ai.AiWeeklyPlanViewModel

import kotlinx.coroutines.flow.FlowCollector

private fun SelectedDayCollector(
    viewModel: AiWeeklyPlanViewModel,
    state: State<AiWeeklyPlanState>,
): FlowCollector<Int> = FlowCollector { index: Int ->
    if (index != state.value.weeklyPlan.selectedDayIndex) {
        viewModel.selectDay(index)
    }
}
