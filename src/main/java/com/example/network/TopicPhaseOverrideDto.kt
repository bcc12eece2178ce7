/*
 * Holds a topic's minute overrides; each nullable phase field defaults to null when omitted.
 */
package com.example.network

data class TopicPhaseOverrideDto(
    val topicId: String,
    val studyMinutes: Int? = null,
    val practiceMinutes: Int? = null,
    val assessmentMinutes: Int? = null,
    val reviewMinutes: Int? = null
)
