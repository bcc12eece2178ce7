/*
 * Reasons a weekly-plan edit can be refused, carried by WeeklyPlanMutationResult.Rejected.
 */
package com.example.ui.features.studyplan.ai

enum class WeeklyPlanMutationRejection {
    AI_APPLYING,
    DAY_NOT_FOUND,
    PAST_OR_READ_ONLY,
    EXECUTION_LOCKED,
    INVALID_TARGET
}
