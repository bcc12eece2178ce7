/*
 * Carries a shortfall reason and minutes, suggested extra weekly minutes and removable topics, all
 * defaulting to empty or zero.
 */
package com.example.domain.model

data class BudgetCorrectionDomainModel(
    val reason: String = "",
    val shortfallMinutes: Int = 0,
    val suggestedExtraMinutesPerWeek: Int = 0,
    val removableTopicSuggestions: List<RemovableTopicSuggestionDomainModel> = emptyList(),
)
