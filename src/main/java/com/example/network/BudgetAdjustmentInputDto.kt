/*
 * Holds optional deferred topic IDs and per-topic phase overrides, both defaulting to null.
 */
package com.example.network

data class BudgetAdjustmentInputDto(
    val deferredTopicIds: List<String>? = null,
    val topicOverrides: List<TopicPhaseOverrideDto>? = null
)
