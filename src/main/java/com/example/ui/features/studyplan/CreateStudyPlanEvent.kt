/*
 * Sealed set of two events: an error carrying message text, or a stateless signal that the plan
 * was saved.
 */
package com.example.ui.features.studyplan

sealed interface CreateStudyPlanEvent {
    data class ShowError(val message: String) : CreateStudyPlanEvent
    object PlanSaved : CreateStudyPlanEvent
}
