/*
 * Holds a topic's required minutes and its weighted score, which defaults to 0.0.
 */
package com.example.domain.model

data class DroppableTopicDomainModel(
    val topicId: String,
    val topicTitle: String,
    val requiredMinutes: Int,
    val weightedScore: Double = 0.0
)
