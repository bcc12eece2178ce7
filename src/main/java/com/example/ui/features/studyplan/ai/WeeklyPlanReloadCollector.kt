/*
 * Treats each value the flow emits as a signal to reload the view model's weekly plan.
 */
package com.example.ui.features.studyplan.ai

import kotlinx.coroutines.flow.FlowCollector

 internal class WeeklyPlanReloadCollector(
     private val viewModel: AiWeeklyPlanViewModel
 ) : FlowCollector<Unit> {
     override suspend fun emit(value: Unit) {
         viewModel.loadWeeklyPlan()
     }
 }
