/*
 * Records one execution event. It resolves which user owns the event, then passes every field held
 * since construction to the repository's execution helper. Because the action already holds all
 * the event data, record() takes no arguments.
 */
package com.example.data.repository

internal class RecordExecutionEventAction(
    private val repository: StudyTaskRepositoryImpl,
    private val ownerUserId: String,
    private val clientEventId: String,
    private val taskId: String,
    private val runSequence: Int,
    private val eventType: String,
    private val targetSeconds: Int?,
    private val durationSeconds: Int?,
    private val occurredAt: String,
    private val occurredAtEpochMs: Long,
    private val targetType: String,
    private val targetId: String,
    private val forceCompleteTask: Boolean
) {
    suspend fun record() {
        // A blank owner id, whether empty or whitespace only, is replaced by the repository's
        // current user id before the event is passed on.
        val effectiveUserId = ownerUserId.ifBlank { repository.currentUserId() }
        repository.executionHelper.recordExecutionEvent(
            clientEventId = clientEventId,
            taskId = taskId,
            runSequence = runSequence,
            eventType = eventType,
            targetSeconds = targetSeconds,
            durationSeconds = durationSeconds,
            occurredAt = occurredAt,
            occurredAtEpochMs = occurredAtEpochMs,
            targetType = targetType,
            targetId = targetId,
            ownerUserId = effectiveUserId,
            forceCompleteTask = forceCompleteTask
        )
    }
}
