/*
 * Carries one topic advisory, with a code, message, optional minutes and affected topic ids; not
 * blocking by default.
 */
package com.example.domain.model

data class PlanningTopicAdvisoryDomainModel(
    val code: String,
    val blocking: Boolean = false,
    val messageFa: String,
    val minutes: Int? = null,
    val topicIds: List<String> = emptyList()
)
