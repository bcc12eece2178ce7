package com.example.data.repository

import android.os.SystemClock
import androidx.room.withTransaction
import com.example.data.local.entity.ExecutionEventOutboxEntity
import com.example.data.local.entity.FocusSessionEntity
import com.example.data.worker.SyncWorker
import com.example.network.RunEventType
import com.example.network.StudyRunEventDto
import com.example.network.StudyTaskExecutionDto
import java.util.UUID
import kotlin.ranges.coerceIn

internal suspend fun FocusSessionRepositoryImpl.pauseSession(ownerUserId: String): FocusSessionEntity? {
    if (ownerUserId.isBlank()) return null
    val s = sessionDao.getSessionDirect(ownerUserId) ?: return null
    if (s.status != "ACTIVE") return s
    // Elapsed realtime is monotonic and unaffected by wall-clock changes, so segment length uses
    // it; the wall-clock ISO time is only stored.
    val now = SystemClock.elapsedRealtime()
    val nowIso = nowIsoUtc()
    // Seconds of the open segment, clamped to at most four hours
    val segMs = if (s.segmentStartElapsedRealtimeMs > 0L) {
        ((now - s.segmentStartElapsedRealtimeMs) / 1000L).toInt().coerceIn(0, 14400)
    } else {
        // A zero segment start means no open segment, so nothing is added.
        0
    }
    // With 600 base seconds and a 90-second segment, 690 is stored.
    val accumulated = s.baseSeconds + segMs
    val evtId = UUID.randomUUID().toString()
    val paused = s.copy(
        status = "PAUSED",
        baseSeconds = accumulated,
        segmentStartElapsedRealtimeMs = 0L,
        pausedAtElapsedRealtimeMs = now,
        lastSyncAtUtc = nowIso,
        updatedAt = System.currentTimeMillis()
    )
    // The session row, outbox event and task update commit together or not at all.
    database.withTransaction {
        sessionDao.upsertSession(paused)
        // Only focus time with a positive segment produces a STOP event.
        if (s.mode != "FOCUS" || segMs <= 0) return@withTransaction
        val mId = if (s.targetType == "MANUAL") s.targetId else null
        val pId = if (s.targetType == "PLAN_ITEM") s.targetId else null
        // The queue ordinal is one past this user's current maximum, read inside the transaction.
        runEventDtoAdapter.toJson(
            StudyRunEventDto(
                clientEventId = evtId,
                manualTaskId = mId,
                planItemId = pId,
                runSequence = s.runSequence,
                targetSeconds = s.targetSeconds,
                eventType = RunEventType.STOP,
                occurredAtUtc = nowIso,
                deltaActiveSeconds = segMs
            )
        ).let { json ->
            outboxDao.insertExecutionEvent(
                ExecutionEventOutboxEntity(
                    clientEventId = evtId,
                    eventUuid = s.targetId,
                    entityType = s.targetType,
                    entityId = s.targetId,
                    payloadUserId = ownerUserId,
                    queueOrdinal = outboxDao.getMaxExecutionQueueOrdinal(ownerUserId) + 1L,
                    status = "PENDING",
                    lastError = null,
                    payloadJson = json,
                    runSequence = s.runSequence,
                    eventType = "STOP",
                    targetSeconds = s.targetSeconds,
                    deltaActiveSeconds = segMs,
                    occurredAtUtc = nowIso,
                    createdAt = System.currentTimeMillis(),
                    updatedAt = System.currentTimeMillis()
                )
            )
        }
        if (s.targetType == "MANUAL") {
            taskDao.getTaskByIdDirect(s.targetId, ownerUserId)?.let { oldrel ->
                val ce = oldrel.execution
                // Without an existing execution a new id is made; active and timer seconds both
                // grow by the segment, so 300 plus 90 gives 390.
                val taskEx = StudyTaskExecutionDto(
                    id = ce?.id ?: UUID.randomUUID().toString(),
                    state = "PAUSED",
                    runSequence = s.runSequence,
                    activeSeconds = (ce?.activeSeconds ?: 0) + segMs,
                    completionPercent = ce?.completionPercent,
                    startedAt = ce?.startedAt ?: nowIso,
                    activeSinceAt = ce?.activeSinceAt,
                    pausedAt = nowIso,
                    finishedAt = ce?.finishedAt,
                    timerSeconds = (ce?.timerSeconds ?: 0) + segMs,
                    manualSeconds = ce?.manualSeconds ?: 0,
                    timeSourceMode = ce?.timeSourceMode ?: "TIMER_ONLY"
                )
                taskDao.updateTask(
                    oldrel.copy(
                        execution = taskEx,
                        updatedAt = System.currentTimeMillis()
                    )
                )
            }
        }
    }
    // Sync is queued after the commit, even when no event was written.
    SyncWorker.enqueue(context)
    return paused
}
