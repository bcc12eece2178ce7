/*
 * Holds one topic disposition; basis defaults to "ESTIMATE_ONLY" and both lists default to empty.
 */
package com.example.network

data class TopicDispositionDto(
    val basis: String = "ESTIMATE_ONLY",
    val recommendedThisWeekTopicIds: List<String> = emptyList(),
    val deferredExamTopics: List<DeferredExamTopicDto> = emptyList()
)
