package com.example.data.repository

import android.os.SystemClock
import androidx.room.withTransaction
import com.example.data.local.entity.ExecutionEventOutboxEntity
import com.example.data.worker.SyncWorker
import com.example.network.RunEventType
import com.example.network.StudyRunEventDto
import com.example.network.StudyTaskExecutionDto
import kotlinx.coroutines.withContext
import java.util.UUID

class FocusSessionRepositoryImpl {

    override suspend fun resetSession(ownerUserId: String) = withContext(ioDispatcher) {
        // A blank owner returns null without touching storage.
        if (ownerUserId.isBlank()) return@withContext null
        val current = sessionDao.getSessionDirect(ownerUserId) ?: return@withContext null
        val now = SystemClock.elapsedRealtime()
        val nowUtc = nowIsoUtc()

        // Seconds of the open segment, capped at four hours
        val elapsed = if (current.status == "ACTIVE" && current.segmentStartElapsedRealtimeMs > 0L) {
            (((now - current.segmentStartElapsedRealtimeMs) / 1000L).toInt())
                .coerceIn(0, 14400)
        } else {
            // Paused or unstarted sessions add no seconds to the RESET event.
            0
        }

        val reset = current.copy(
            baseSeconds = 0,
            segmentStartElapsedRealtimeMs = 0L,
            stateChangedElapsedRealtimeMs = now,
            stateChangedAtUtc = nowUtc,
            status = "READY",
            updatedAt = System.currentTimeMillis()
        )

        // The same id goes into the JSON payload and the outbox row, tying the two together.
        val clientEventId = UUID.randomUUID().toString()

        // The session reset, the outbox RESET event and the task execution update commit together
        // or not at all.
        database.withTransaction {
            sessionDao.upsertSession(reset)

            if (current.mode == "FOCUS") {
                // At most one of these ids is set; other target types send both as null.
                val manualId = if (current.targetType == "MANUAL") current.targetId else null
                val planItemId = if (current.targetType == "PLAN_ITEM") current.targetId else null

                val dto = StudyRunEventDto(
                    clientEventId = clientEventId,
                    userManualTaskId = manualId,
                    planItemId = planItemId,
                    sequence = current.runSequence,
                    targetSeconds = current.targetSeconds,
                    eventType = RunEventType.RESET,
                    occurredAtUtc = nowUtc,
                    segmentElapsedSeconds = elapsed
                )
                val payload = runEventDtoAdapter.toJson(dto)

                // Reading the max ordinal inside the transaction keeps the new event queued after
                // every earlier one for this owner.
                val maxOrdinal = outboxDao.getMaxExecutionQueueOrdinal(ownerUserId) + 1L

                outboxDao.insertExecutionEvent(
                    ExecutionEventOutboxEntity(
                        clientEventId = clientEventId,
                        itemId = current.targetId,
                        targetType = current.targetType,
                        targetId = current.targetId,
                        ownerUserId = ownerUserId,
                        queueOrdinal = maxOrdinal,
                        status = "PENDING",
                        lastError = null,
                        requestPayload = payload,
                        sequence = current.runSequence,
                        eventType = "RESET",
                        targetSeconds = current.targetSeconds,
                        segmentElapsedSeconds = elapsed,
                        createdAtUtc = nowUtc,
                        createdAtMillis = System.currentTimeMillis(),
                        updatedAtMillis = System.currentTimeMillis()
                    )
                )

                if (current.targetType == "MANUAL") {
                    val task = taskDao.getTaskByIdDirect(current.targetId, ownerUserId)
                    task?.let {
                        val execution = it.execution
                        // Resetting folds the open segment into the task's total active seconds
                        // and keeps the existing execution id when there is one.
                        val newExec = StudyTaskExecutionDto(
                            id = execution?.id ?: UUID.randomUUID().toString(),
                            runState = "READY",
                            sequence = current.runSequence,
                            activeSeconds = (execution?.activeSeconds ?: 0) + elapsed,
                            pressedBudgetSeconds = 0,
                            startedAt = execution?.startedAt,
                            clientCompletedAtUtc = null,
                            version = nowUtc,
                            pausedAtUtc = null
                        )
                        val updated = it.copy(updatedAt = System.currentTimeMillis(), execution = newExec)
                        taskDao.updateTask(updated)
                    }
                }
            }
        }

        // Enqueued only after the transaction commits, so the worker can see the new outbox row.
        SyncWorker.enqueue(context)
        reset
    }

    override suspend fun restoreSession(ownerUserId: String) = withContext(ioDispatcher) {
        if (ownerUserId.isBlank()) return@withContext null
        val current = sessionDao.getSessionDirect(ownerUserId) ?: return@withContext null

        val currentBootId = getBootId()

        // elapsedRealtime restarts at boot, so a segment start from another boot is meaningless;
        // the session is paused and that open segment's time is not added to baseSeconds.
        if (current.status == "ACTIVE" && current.bootId != currentBootId) {
            val fallback = current.copy(
                bootId = currentBootId,
                segmentStartElapsedRealtimeMs = 0L,
                status = "PAUSED",
                updatedAt = System.currentTimeMillis()
            )
            sessionDao.upsertSession(fallback)
            return@withContext fallback
        }

        if (current.status == "ACTIVE" && current.segmentStartElapsedRealtimeMs > 0L) {
            val now = SystemClock.elapsedRealtime()
            val newElapsed = (((now - current.segmentStartElapsedRealtimeMs) / 1000L).toInt()).coerceAtLeast(0)
            // On overflow the session pauses without adding the open segment: base 14000 with 600
            // s open gives 14600 > 14400, so it stays PAUSED at 14000.
            if (current.baseSeconds + newElapsed > 14400) {
                val timedOut = current.copy(
                    baseSeconds = minOf(14400, current.baseSeconds),
                    segmentStartElapsedRealtimeMs = 0L,
                    status = "PAUSED",
                    updatedAt = System.currentTimeMillis()
                )
                sessionDao.upsertSession(timedOut)
                return@withContext timedOut
            }
        }

        current
    }
}
