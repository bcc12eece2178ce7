/*
 * Describes a budget shortfall with a reason, suggested extra weekly minutes and removable topics;
 * fields default to empty or zero.
 */
package com.example.network

data class BudgetCorrectionDto(
    val reason: String = "",
    val shortfallMinutes: Int = 0,
    val suggestedExtraMinutesPerWeek: Int = 0,
    val removableTopicSuggestions: List<RemovableTopicSuggestionDto> = emptyList()
)
