/*
 * Records a deferred exam topic: estimated minutes, an optional week it moves to, and a
 * may-miss-exam flag.
 */
package com.example.domain.model

data class DeferredExamTopicDomainModel(
    val topicId: String,
    val estimatedMinutes: Int = 0,
    val deferredToWeek: Int? = null,
    val mayMissExam: Boolean = false,
)
