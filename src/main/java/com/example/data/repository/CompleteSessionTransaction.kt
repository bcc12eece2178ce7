/*
 * Applies every database write for a completed session and is run inside the caller's Room
 * transaction. The session row is upserted first; non-FOCUS sessions stop there. FOCUS sessions
 * also get a PENDING outbox event sharing the caller's clientEventId, occurredAt and duration,
 * ordered after the owner's highest queue ordinal. A MANUAL target then also has its task's
 * execution state and status advanced.
 */
package com.example.data.repository

import com.example.data.local.entity.FocusSessionEntity

internal suspend fun FocusSessionRepositoryImpl.completeSessionTransaction(
    updatedSession: FocusSessionEntity,
    session: FocusSessionEntity,
    clientEventId: String,
    nowUtc: String,
    openSegmentSeconds: Int,
    ownerUserId: String,
    isFinalRound: Boolean
) {
    sessionDao.upsertSession(updatedSession)

    // Only FOCUS sessions emit outbox rows and advance task execution state.
    if (session.mode != "FOCUS") {
        return
    }

    // 1. Assemble the run event payload
    val dto = com.example.network.StudyRunEventDto(
        clientEventId = clientEventId,
        manualTaskId = if (session.targetType == "MANUAL") session.targetId else null,
        planItemId = if (session.targetType == "PLAN_ITEM") session.targetId else null,
        runSequence = session.runSequence,
        targetSeconds = session.targetSeconds,
        eventType = com.example.network.RunEventType.COMPLETE,
        occurredAt = nowUtc,
        durationSeconds = openSegmentSeconds
    )

    // 2. Serialize the payload to JSON
    val payloadJson = runEventDtoAdapter.toJson(dto)

    // Next queue ordinal after the owner's current maximum
    val nextOrdinal = (outboxDao.getMaxExecutionQueueOrdinal(ownerUserId) ?: 0L) + 1L

    // 3. Insert the outbox row
    val outboxEntity = com.example.data.local.entity.ExecutionEventOutboxEntity(
        clientEventId = clientEventId,
        taskId = session.targetId, // Mapped to targetId for manual tasks, and planItemId for plan items
        targetType = session.targetType,
        targetId = session.targetId,
        ownerUserId = ownerUserId,
        queueOrdinal = nextOrdinal,
        syncStatus = "PENDING",
        lastError = null,
        payloadJson = payloadJson,
        runSequence = session.runSequence,
        eventType = "COMPLETE",
        targetSeconds = session.targetSeconds,
        durationSeconds = openSegmentSeconds,
        occurredAt = nowUtc,
        occurredAtEpochMs = System.currentTimeMillis(),
        createdAt = System.currentTimeMillis()
    )
    // queueOrdinal is the owner's current maximum plus one, so an empty outbox yields 1 and a
    // maximum of 7 yields 8.
    outboxDao.insertExecutionEvent(outboxEntity)

    // Update the manual task's status and execution state.
    if (session.targetType == "MANUAL") {
        // A missing task skips only this update; the session and outbox writes still stand.
        val task = taskDao.getTaskByIdDirect(session.targetId, ownerUserId) ?: return

        val executionState = task.execution
        // A task with no prior execution state gets a fresh random id and starts at zero counters.
        val executionId = executionState?.id ?: java.util.UUID.randomUUID().toString()

        val nextRunSequence = session.runSequence
        // For example, a prior 1200 active seconds plus a 600-second open segment gives 1800;
        // timerSeconds grows by the same 600, and manualSeconds is carried over.
        val newActiveSeconds = (executionState?.activeSeconds ?: 0) + openSegmentSeconds
        
        // Map completion percent
        val newCompletionPercent = when {
            // Non-final rounds keep the previous percent, which stays null if none was recorded.
            isFinalRound -> 100
            else -> executionState?.completionPercent
        }

        // Construct updated execution state
        val updatedExecution = com.example.network.StudyTaskExecutionDto(
            id = executionId,
            status = if (isFinalRound) "COMPLETED" else "PARTIAL",
            eventSequence = nextRunSequence,
            activeSeconds = newActiveSeconds,
            completionPercent = newCompletionPercent,
            startedAt = executionState?.startedAt ?: nowUtc,
            activeSinceAt = null,
            stoppedAt = null,
            finishedAt = if (isFinalRound) nowUtc else executionState?.finishedAt,
            timerSeconds = (executionState?.timerSeconds ?: 0) + openSegmentSeconds,
            manualSeconds = executionState?.manualSeconds ?: 0,
            timeSourceMode = executionState?.timeSourceMode
        )

        // On the final round the task becomes COMPLETED and a synced task is flagged for upload
        val newStatus = if (isFinalRound) "COMPLETED" else task.status
        // A task whose sync state is not SYNCED, or any task on a non-final round, keeps its sync
        // state.
        val newSyncState = if (isFinalRound && task.syncState == "SYNCED") {
            "PENDING_COMPLETE"
        } else {
            task.syncState
        }

        val updatedTask = task.copy(
            status = newStatus,
            syncState = newSyncState,
            lastModifiedAt = System.currentTimeMillis(),
            execution = updatedExecution,
        )
        // The stored execution is PARTIAL unless this is the final round, and it always has
        // activeSinceAt and stoppedAt cleared.
        taskDao.updateTask(updatedTask)
    }
}
