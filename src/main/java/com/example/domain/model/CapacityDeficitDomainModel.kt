/*
 * Reports required, available and deficit minutes with a suggested daily amount; only the
 * droppable topics list has a default.
 */
package com.example.domain.model

data class CapacityDeficitDomainModel(
    val code: String,
    val message: String,
    val requiredMinutes: Int,
    val availableMinutes: Int,
    val deficitMinutes: Int,
    val suggestedDailyMinutes: Int,
    val droppableTopics: List<DroppableTopicDomainModel> = emptyList(),
)
