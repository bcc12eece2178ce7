/*
 * Holds the weekly AI study plan screen's state as one immutable value, with defaults giving an
 * empty, idle screen in hourly mode with degraded connectivity.
 */
package com.example.ui.features.studyplan.ai

import com.example.domain.connectivity.PlanningConnectivity
import com.example.domain.model.GenerationProgressMetadataDomainModel
import com.example.domain.model.GenerationProgressState
import com.example.domain.model.WeeklyPlanPrePlannerSummary

/**
 * Every field has a default, so the no-argument constructor gives a valid starting state;
 * selectedDayIndex 0 is not checked against days.
 */
data class WeeklyPlanUiState(
    val days: List<AiWeeklyDay> = emptyList(),
    val selectedDayIndex: Int = 0,
    val isLoading: Boolean = false,
    val hasPlan: Boolean = false,
    val isPlanBuilding: Boolean = false,
    val showPlanReadyNotification: Boolean = false,
    val publishedPlan: PublishedPlanState = PublishedPlanState(),
    val planningMode: String = "HOURLY",
    val generationError: String? = null,
    val loadError: String? = null,
    val connectivity: PlanningConnectivity = PlanningConnectivity.DEGRADED,
    val generationProgressState: GenerationProgressState? = null,
    val generationProgress: GenerationProgressMetadataDomainModel? = null,
    val prePlannerSummary: WeeklyPlanPrePlannerSummary? = null
) {
    /**
     * Recomputed on each read and not part of equals or copy; "box" or "Boxed" give true, while
     * "HOURLY" gives false.
     */
    val isBoxedMode: Boolean
        get() = planningMode.equals("BOX", ignoreCase = true) || planningMode.equals("BOXED", ignoreCase = true)
}
