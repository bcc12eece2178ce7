/*
 * Describes an exam topic deferred to a later week, with default values.
 */
package com.example.network

data class DeferredExamTopicDto(
    val topicId: String = "",
    val estimatedMinutes: Int = 0,
    val deferredToWeek: Int? = null,
    val mayMissExam: Boolean = false
)
