/*
 * Immutable value pairing a basis label with this week's recommended topic ids and any deferred
 * exam topics.
 */
package com.example.domain.model

data class TopicDispositionDomainModel(
    val basis: String = "ESTIMATE_ONLY",
    val recommendedThisWeekTopicIds: List<String> = emptyList(),
    val deferredExamTopics: List<DeferredExamTopicDomainModel> = emptyList()
)
