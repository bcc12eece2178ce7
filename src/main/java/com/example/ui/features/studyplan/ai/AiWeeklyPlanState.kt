package com.example.ui.features.studyplan.ai

 /**
  * Screen state for the AI weekly plan experience, combining the weekly plan,
  * planning wizard and plan edit states.
  */
 data class AiWeeklyPlanState(
     val weeklyPlan: WeeklyPlanUiState = WeeklyPlanUiState(),
     val wizard: PlanningWizardUiState = PlanningWizardUiState(),
     val edit: PlanEditUiState = PlanEditUiState()
 ) {
     /**
      * Each update returns a new state with only that section replaced; the receiver is left
      * unchanged, so callers must keep the returned value.
      */
     fun updateWeeklyPlan(update: (WeeklyPlanUiState) -> WeeklyPlanUiState): AiWeeklyPlanState =
         copy(weeklyPlan = update(weeklyPlan))

     fun updateWizard(update: (PlanningWizardUiState) -> PlanningWizardUiState): AiWeeklyPlanState =
         copy(wizard = update(wizard))

     fun updateEdit(update: (PlanEditUiState) -> PlanEditUiState): AiWeeklyPlanState =
         copy(edit = update(edit))
 }
