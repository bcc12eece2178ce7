package com.example.ui.features.studyplan.ai

import com.example.domain.model.WeeklyPlanPrePlannerSummary

/**
 * The published weekly plan as last loaded: its id and version, date range, mapped days and
 * status. The default instance stands for no plan loaded yet (blank id).
 */
data class PublishedPlanState(
    val planId: String = "",
    val version: String? = null,
    val startsOn: String = "",
    val endsOn: String = "",
    val days: List<AiWeeklyDay> = emptyList(),
    val status: String = "",
    val prePlannerSummary: WeeklyPlanPrePlannerSummary? = null
)
