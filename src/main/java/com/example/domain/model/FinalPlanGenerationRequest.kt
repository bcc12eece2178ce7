package com.example.domain.model

/**
 * Входная модель финальной генерации плана.
 */
data class FinalPlanGenerationRequest(
    val requestId: String,
    val mode: String = "FREE",
    val confirmedHours: List<ConfirmedDailyHour>,
    val selectedTopicIds: List<String> = emptyList()
)
