/*
 * Keeps one timer session row per owner in Room and turns pauses and resets into outbox events
 * that a sync worker sends later. Time is measured on the monotonic elapsedRealtime clock:
 * baseSeconds holds closed seconds, and segmentStartElapsedRealtimeMs marks the start of an open
 * ACTIVE segment, with 0 meaning none is open. Pause and reset close the open segment and write
 * the session row. For FOCUS mode they also queue a STOP or RESET event and, for MANUAL targets,
 * add the seconds to the task's execution, all in one transaction, and then enqueue SyncWorker.
 * Checkpoint and restore cap a session at 14400 seconds (four hours), and restore demotes an
 * ACTIVE session to PAUSED when the boot id has changed.
 */
package com.example.data.repository

import android.content.Context
import android.os.SystemClock
import android.provider.Settings
import androidx.room.withTransaction
import com.example.data.AppDatabase
import com.example.data.local.entity.ExecutionEventOutboxEntity
import com.example.data.local.entity.FocusSessionEntity
import com.example.data.worker.SyncWorker
import com.example.network.RunEventType
import com.example.network.StudyRunEventDto
import com.example.network.StudyTaskExecutionDto
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

/**
 * The DAOs, adapter and helpers are internal rather than private so that the pauseSessionBlock
 * extension below can use them. Every suspend override switches to ioDispatcher before it touches
 * the database.
 */
class FocusSessionRepositoryImpl(
    internal val context: Context,
    internal val database: AppDatabase,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val moshi: Moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
) : FocusSessionRepository {

    internal val sessionDao = database.focusSessionDao()
    internal val taskDao = database.manualStudyTaskDao()
    internal val outboxDao = database.outboxDao()
    /**
     * Serializes StudyRunEventDto into the payloadJson column of each outbox row.
     */
    internal val runEventDtoAdapter = moshi.adapter(StudyRunEventDto::class.java)
    /**
     * Reads the device boot counter, which defaults to 1 when the setting is absent; any exception
     * also yields "1". restoreSession compares this value because elapsedRealtime restarts from
     * zero on each boot.
     */
    internal fun getBootId(): String =
        try {
            Settings.Global.getInt(context.contentResolver, Settings.Global.BOOT_COUNT, 1).toString()
        } catch (e: Exception) {
            "1"
        }

    /**
     * Builds a new formatter on each call, so no SimpleDateFormat instance is shared across IO
     * threads. The result is UTC with milliseconds and a literal Z.
     */
    internal fun nowIsoUtc(): String {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(Date())
    }

    override fun getActiveSessionFlow(ownerUserId: String): Flow<FocusSessionEntity?> =
        sessionDao.getSessionFlow(ownerUserId)

    override suspend fun getActiveSession(ownerUserId: String): FocusSessionEntity? = withContext(ioDispatcher) {
        getActiveSessionBlock(ownerUserId)
    }

    override suspend fun startSession(
        ownerUserId: String,
        targetType: String,
        targetId: String,
        runSequence: Int,
        targetSeconds: Int,
        totalRounds: Int,
        completedRounds: Int,
        taskTitle: String,
        bookName: String,
        chapterSubtitle: String,
        scheduledDate: String,
        mode: String
    ): FocusSessionEntity? = withContext(ioDispatcher) {
        // Arguments are positional here, and mode is passed right after runSequence, which is not
        // where it sits in this method's own parameter list.
        StartSessionAction(this@FocusSessionRepositoryImpl, ownerUserId, targetType, targetId, runSequence, mode, targetSeconds, totalRounds, completedRounds, taskTitle, bookName, chapterSubtitle, scheduledDate)(this)
    }

    override suspend fun pauseSession(ownerUserId: String): FocusSessionEntity? = withContext(ioDispatcher) {
        pauseSessionBlock(ownerUserId)
    }

    override suspend fun resumeSession(ownerUserId: String): FocusSessionEntity? = withContext(ioDispatcher) {
        ResumeSessionBlock(ownerUserId, this@FocusSessionRepositoryImpl)(this)
    }

    override suspend fun resetSession(ownerUserId: String): FocusSessionEntity? = withContext(ioDispatcher) {
        // A blank owner or a missing row returns null and writes nothing.
        if (ownerUserId.isBlank()) return@withContext null
        val current = sessionDao.getSessionDirect(ownerUserId) ?: return@withContext null
        val now = SystemClock.elapsedRealtime()
        val nowUtc = nowIsoUtc()

        // Seconds of the open segment, capped at four hours
        val elapsed = if (current.status == "ACTIVE" && current.segmentStartElapsedRealtimeMs > 0L) {
            (((now - current.segmentStartElapsedRealtimeMs) / 1000L).toInt())
                .coerceIn(0, 14400)
        } else {
            0
        }

        // Reset zeroes baseSeconds and closes the segment but keeps the target, runSequence,
        // targetSeconds and mode.
        val reset = current.copy(
            baseSeconds = 0,
            segmentStartElapsedRealtimeMs = 0L,
            lastCheckpointElapsedRealtimeMs = now,
            lastCheckpointUtc = nowUtc,
            status = "READY",
            updatedAt = System.currentTimeMillis()
        )

        // The same id goes into the JSON payload and the outbox row, so both carry one
        // clientEventId.
        val clientEventId = UUID.randomUUID().toString()

        // The session row, the outbox event and the task update commit together or not at all.
        database.withTransaction {
            sessionDao.upsertSession(reset)

            // In non-FOCUS modes only the session row changes; no event is queued and no task is
            // touched.
            if (current.mode == "FOCUS") {
                val manualId = if (current.targetType == "MANUAL") current.targetId else null
                val planItemId = if (current.targetType == "PLAN_ITEM") current.targetId else null

                val dto = StudyRunEventDto(
                    clientEventId = clientEventId,
                    manualTaskId = manualId,
                    planItemId = planItemId,
                    runSequence = current.runSequence,
                    targetSeconds = current.targetSeconds,
                    eventType = RunEventType.RESET,
                    occurredAt = nowUtc,
                    durationSeconds = elapsed
                )
                val payload = runEventDtoAdapter.toJson(dto)

                // The next ordinal is the owner's current maximum plus one, so a max of 7 gives 8
                // and an empty queue gives 1. It is read inside the same transaction as the
                // insert.
                val maxOrdinal = (outboxDao.getMaxExecutionQueueOrdinal(ownerUserId) ?: 0L) + 1L

                outboxDao.insertExecutionEvent(
                    ExecutionEventOutboxEntity(
                        clientEventId = clientEventId,
                        taskId = current.targetId,
                        targetType = current.targetType,
                        targetId = current.targetId,
                        ownerUserId = ownerUserId,
                        queueOrdinal = maxOrdinal,
                        syncStatus = "PENDING",
                        lastError = null,
                        payloadJson = payload,
                        runSequence = current.runSequence,
                        eventType = "RESET",
                        targetSeconds = current.targetSeconds,
                        durationSeconds = elapsed,
                        occurredAt = nowUtc,
                        occurredAtEpochMs = System.currentTimeMillis(),
                        createdAt = System.currentTimeMillis()
                    )
                )

                // Only the open segment's seconds are added; baseSeconds from earlier segments is
                // not. For example, activeSeconds 300 plus 120 elapsed gives 420. The execution is
                // set to READY with completionPercent 0 and finishedAt null. If the task is
                // missing, nothing is updated.
                if (current.targetType == "MANUAL") {
                    val task = taskDao.getTaskByIdDirect(current.targetId, ownerUserId)
                    task?.let {
                        val execution = it.execution
                        val newExec = StudyTaskExecutionDto(
                            id = execution?.id ?: UUID.randomUUID().toString(),
                            status = "READY",
                            eventSequence = current.runSequence,
                            activeSeconds = (execution?.activeSeconds ?: 0) + elapsed,
                            completionPercent = 0,
                            startedAt = execution?.startedAt,
                            activeSinceAt = null,
                            stoppedAt = nowUtc,
                            finishedAt = null,
                            timerSeconds = (execution?.timerSeconds ?: 0) + elapsed,
                            manualSeconds = execution?.manualSeconds ?: 0,
                            timeSourceMode = execution?.timeSourceMode
                        )
                        val updated = it.copy(lastModifiedAt = System.currentTimeMillis(), execution = newExec)
                        taskDao.updateTask(updated)
                    }
                }
            }
        }

        // Enqueued after the transaction commits, even when no event was queued.
        SyncWorker.enqueue(context)
        reset
    }

    override suspend fun completeSession(ownerUserId: String, isOneTap: Boolean): FocusSessionEntity? = withContext(ioDispatcher) {
        completeSessionBlock(ownerUserId, isOneTap)
    }

    override suspend fun checkpointSession(ownerUserId: String): FocusSessionEntity? = withContext(ioDispatcher) {
        if (ownerUserId.isBlank()) return@withContext null
        val session = sessionDao.getSessionDirect(ownerUserId) ?: return@withContext null
        // A session that is not ACTIVE is returned unchanged and nothing is written.
        if (session.status != "ACTIVE") return@withContext session

        val elapsedNow = android.os.SystemClock.elapsedRealtime()
        val isoNow = nowIsoUtc()
        
        // Elapsed time is capped at four hours
        val segment = ((elapsedNow - session.segmentStartElapsedRealtimeMs) / 1000).toInt().coerceIn(0, 4 * 60 * 60)
        // For example, base 14000 plus a 600-second segment gives 14600, which reaches the 14400
        // cap.
        val nextBase = session.baseSeconds + segment

        if (nextBase >= 4 * 60 * 60) {
            // The open segment is trimmed to the seconds left under the cap and closed through the
            // pause path, which records it.
            sessionDao.upsertSession(session.copy(segmentStartElapsedRealtimeMs = elapsedNow - (4 * 60 * 60 - session.baseSeconds).coerceAtLeast(0) * 1000L))
            pauseSessionBlock(ownerUserId)
            // Pin to paused if capped
            val completedSession = session.copy(
                baseSeconds = 4 * 60 * 60,
                segmentStartElapsedRealtimeMs = 0L,
                lastCheckpointElapsedRealtimeMs = elapsedNow,
                lastCheckpointUtc = isoNow,
                status = "PAUSED",
                updatedAt = System.currentTimeMillis()
            )
            // This write replaces the row that pauseSessionBlock just wrote. It is built from the
            // snapshot read before the pause, with baseSeconds pinned to exactly 14400.
            sessionDao.upsertSession(completedSession)
            return@withContext completedSession
        }

        // Durable checkpoint; the session stays ACTIVE
        sessionDao.updateCheckpoint(ownerUserId, session.baseSeconds, elapsedNow, isoNow)
        session.copy(
            lastCheckpointElapsedRealtimeMs = elapsedNow,
            lastCheckpointUtc = isoNow
        )
    }

    override suspend fun restoreSession(ownerUserId: String): FocusSessionEntity? = withContext(ioDispatcher) {
        if (ownerUserId.isBlank()) return@withContext null
        val current = sessionDao.getSessionDirect(ownerUserId) ?: return@withContext null

        val currentBootId = getBootId()

        // After a reboot, the stored segment start belongs to the old clock and cannot be
        // measured. The open segment is therefore dropped without being added to baseSeconds and
        // without an outbox event, and the new boot id is stored.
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
            // For example, base 3600 with a segment started 11000 seconds ago gives 14600, which
            // is over the cap. The session is paused at base 3600, so the open segment's seconds
            // are discarded and no event is queued.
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

        // Otherwise the row is returned as stored, with no write.
        current
    }

    override suspend fun clearSession(ownerUserId: String): Unit = withContext(ioDispatcher) {
        // A blank owner makes this a no-op.
        if (ownerUserId.isNotBlank()) {
            sessionDao.deleteSession(ownerUserId)
        }
    }
}

/**
 * Runs on the caller's dispatcher; the callers in this file call it inside ioDispatcher. It reads
 * the current row itself, so a caller may rewrite the segment start just before calling it.
 */
internal suspend fun FocusSessionRepositoryImpl.pauseSessionBlock(ownerUserId: String): FocusSessionEntity? {
    if (ownerUserId.isBlank()) return null
    val s = sessionDao.getSessionDirect(ownerUserId) ?: return null
    // A session that is not ACTIVE is returned as is, with no write and no worker enqueued.
    if (s.status != "ACTIVE") return s
    val now = SystemClock.elapsedRealtime()
    val nowIso = nowIsoUtc()
    // Seconds of the open segment, clamped to at most four hours
    val segMs = if (s.segmentStartElapsedRealtimeMs > 0L) {
        ((now - s.segmentStartElapsedRealtimeMs) / 1000L).toInt().coerceIn(0, 14400)
    } else {
        0
    }
    val accumulated = s.baseSeconds + segMs
    val evtId = UUID.randomUUID().toString()
    // The open segment is folded into baseSeconds, so base 1200 plus 300 seconds becomes 1500.
    val paused = s.copy(
        status = "PAUSED",
        baseSeconds = accumulated,
        segmentStartElapsedRealtimeMs = 0L,
        lastCheckpointElapsedRealtimeMs = now,
        lastCheckpointUtc = nowIso,
        updatedAt = System.currentTimeMillis()
    )
    database.withTransaction {
        sessionDao.upsertSession(paused)
        // The paused row is always written. Returning early here also skips the MANUAL task update
        // below, so non-FOCUS modes and zero-second segments queue nothing and leave the task
        // untouched.
        if (s.mode != "FOCUS" || segMs <= 0) return@withTransaction
        val mId = if (s.targetType == "MANUAL") s.targetId else null
        val pId = if (s.targetType == "PLAN_ITEM") s.targetId else null
        // The queue ordinal is computed the same way as in resetSession: the owner's max plus one,
        // or 1 when the queue is empty.
        runEventDtoAdapter.toJson(
            StudyRunEventDto(
                clientEventId = evtId,
                manualTaskId = mId,
                planItemId = pId,
                runSequence = s.runSequence,
                targetSeconds = s.targetSeconds,
                eventType = RunEventType.STOP,
                occurredAt = nowIso,
                durationSeconds = segMs
            )
        ).let { json ->
            outboxDao.insertExecutionEvent(
                ExecutionEventOutboxEntity(
                    clientEventId = evtId,
                    taskId = s.targetId,
                    targetType = s.targetType,
                    targetId = s.targetId,
                    ownerUserId = ownerUserId,
                    queueOrdinal = (outboxDao.getMaxExecutionQueueOrdinal(ownerUserId) ?: 0L) + 1L,
                    syncStatus = "PENDING",
                    lastError = null,
                    payloadJson = json,
                    runSequence = s.runSequence,
                    eventType = "STOP",
                    targetSeconds = s.targetSeconds,
                    durationSeconds = segMs,
                    occurredAt = nowIso,
                    occurredAtEpochMs = System.currentTimeMillis(),
                    createdAt = System.currentTimeMillis()
                )
            )
        }
        // Unlike reset, the execution keeps completionPercent, activeSinceAt and finishedAt.
        // startedAt falls back to now and timeSourceMode falls back to TIMER_ONLY when the task
        // has no prior execution.
        if (s.targetType == "MANUAL") {
            taskDao.getTaskByIdDirect(s.targetId, ownerUserId)?.let { oldrel ->
                val ce = oldrel.execution
                val taskEx = StudyTaskExecutionDto(
                    id = ce?.id ?: UUID.randomUUID().toString(),
                    status = "PAUSED",
                    eventSequence = s.runSequence,
                    activeSeconds = (ce?.activeSeconds ?: 0) + segMs,
                    completionPercent = ce?.completionPercent,
                    startedAt = ce?.startedAt ?: nowIso,
                    activeSinceAt = ce?.activeSinceAt,
                    stoppedAt = nowIso,
                    finishedAt = ce?.finishedAt,
                    timerSeconds = (ce?.timerSeconds ?: 0) + segMs,
                    manualSeconds = ce?.manualSeconds ?: 0,
                    timeSourceMode = ce?.timeSourceMode ?: "TIMER_ONLY"
                )
                taskDao.updateTask(
                    oldrel.copy(
                        execution = taskEx,
                        lastModifiedAt = System.currentTimeMillis()
                    )
                )
            }
        }
    }
    // Runs after the transaction commits, even when no event was added.
    SyncWorker.enqueue(context)
    return paused
}
