/*
 * Groups confirmed hours, a budget status string and optional selected topic ids as JSON-mapped
 * fields.
 */
package com.example.network

import com.squareup.moshi.Json

/**
 * With no arguments, the hours list is empty, the status is ON_BUDGET and the topic ids are null.
 */
data class WizardPersonalizationPreviewDto(
    @Json(name = "confirmedHoursAfter") val confirmedHoursAfter: List<ConfirmedHourRequestDto> = emptyList(),
    @Json(name = "budgetStatusAfter") val budgetStatusAfter: String = "ON_BUDGET",
    @Json(name = "selectedTopicIdsAfter") val selectedTopicIdsAfter: List<String>? = null
)
