package com.example.ui.features.studyplan.ai

/**
 * Data class for a single day in the AI weekly plan.
 */
data class AiWeeklyDay(
    val id: String,
    val dayName: String,
    val dayNumberPersian: String, // e.g. "۳۰"
    val monthNamePersian: String, // e.g. "فروردین"
    val totalStudyHours: Int,
    val sessionCount: Int,
    val tasks: List<AiWeeklyStudyTask>,
    val aiInsight: String,
    val totalRestMinutes: Int = 0,
    val isPast: Boolean = false,
    val isReadOnly: Boolean = false,
    val dateIso: String = "",
    val availableMinutes: Int = 0,
    val dayRole: String = "MIXED"
)
