/*
 * Error payload for a topic selection over capacity, carrying required, available and deficit
 * minutes, suggested daily minutes and droppable topics.
 */
package com.example.network

data class CapacityDeficitErrorDto(
    val code: String = "SELECTION_EXCEEDS_CAPACITY",
    val message: String = "",
    val requiredMinutes: Int = 0,
    val availableMinutes: Int = 0,
    val deficitMinutes: Int = 0,
    val suggestedDailyMinutes: Int = 0,
    val droppableTopics: List<DroppableTopicDto> = emptyList()
)
