/*
 * Suggests a topic to remove and how many minutes removing it frees.
 */
package com.example.network

data class RemovableTopicSuggestionDto(
    val topicId: String = "",
    val topicTitle: String = "",
    val freesMinutes: Int = 0
)
