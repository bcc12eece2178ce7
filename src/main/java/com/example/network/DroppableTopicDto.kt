/*
 * Carries a topic's id, title, required minutes and weighted score.
 */
package com.example.network

data class DroppableTopicDto(
    val topicId: String = "",
    val topicTitle: String = "",
    val requiredMinutes: Int = 0,
    val weightedScore: Double = 0.0
)
