/*
 * Holds topic IDs to defer and per-topic phase overrides, both empty by default.
 */
package com.example.domain.model

data class BudgetAdjustmentDomainModel(
    val deferredTopicIds: List<String> = emptyList(),
    val topicOverrides: List<TopicPhaseOverrideDomainModel> = emptyList(),
)
