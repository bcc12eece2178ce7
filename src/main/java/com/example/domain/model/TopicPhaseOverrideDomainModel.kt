/*
 * Holds optional minute counts for four phases of one topic, each defaulting to null.
 */
package com.example.domain.model

data class TopicPhaseOverrideDomainModel(
    val topicId: String,
    val studyMinutes: Int? = null,
    val practiceMinutes: Int? = null,
    val assessmentMinutes: Int? = null,
    val reviewMinutes: Int? = null
)
