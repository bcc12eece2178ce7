/*
 * Starts a focus session for one user and returns the stored session row. It checks the target,
 * keeps base seconds from an existing session row only when the target and run sequence match, and
 * writes a new ACTIVE row. In FOCUS mode, the same Room transaction also queues a START run event
 * in the execution outbox and, for manual targets, marks the stored task's execution as active.
 * After the transaction, a sync worker is enqueued. Callers pass every value through the
 * constructor and then call invoke.
 */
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
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope

internal class StartSessionAction(
    private val repository: FocusSessionRepositoryImpl,
    private val ownerUserId: String,
    private val targetType: String,
    private val targetId: String,
    private val runSequence: Int,
    private val mode: String,
    private val targetSeconds: Int,
    private val totalRounds: Int,
    private val completedRounds: Int,
    private val taskTitle: String,
    private val bookName: String,
    private val chapterSubtitle: String,
    private val scheduledDate: String?
) {
    suspend operator fun invoke(scope: CoroutineScope): FocusSessionEntity {
        require(ownerUserId.isNotBlank()) { "ownerUserId cannot be blank" }
        require(targetType == "MANUAL" || targetType == "PLAN_ITEM") { "Invalid targetType: $targetType" }
        // Both clocks are read once, so the segment start and the first checkpoint share the same
        // instant.
        val localStartElapsed = SystemClock.elapsedRealtime()
        val localStartUtc = repository.nowIsoUtc()
        val bootId = repository.getBootId()
        // This one id serves as the session's clientEventIds, the run event id and the outbox row
        // id.
        val sessionId = UUID.randomUUID().toString()
        
        // Keep the stored base seconds when the existing session is for the same target and run sequence
        val existingSession = repository.sessionDao.getSessionDirect(ownerUserId)
        // The match checks targetId and runSequence but not targetType; any other case restarts at
        // 0.
        val baseSeconds = if (existingSession != null && existingSession.targetId == targetId && existingSession.runSequence == runSequence) {
            existingSession.baseSeconds
        } else {
            0
        }

        val focusSessionEntity = FocusSessionEntity(
            ownerUserId = ownerUserId,
            targetType = targetType,
            targetId = targetId,
            runSequence = runSequence,
            bootId = bootId,
            baseSeconds = baseSeconds,
            segmentStartElapsedRealtimeMs = localStartElapsed,
            segmentStartUtc = localStartUtc,
            lastCheckpointElapsedRealtimeMs = localStartElapsed,
            lastCheckpointUtc = localStartUtc,
            mode = mode,
            status = "ACTIVE",
            clientEventIds = sessionId,
            targetSeconds = targetSeconds,
            totalRounds = totalRounds,
            completedRounds = completedRounds,
            taskTitle = taskTitle,
            bookName = bookName,
            chapterSubtitle = chapterSubtitle,
            scheduledDate = scheduledDate.orEmpty(),
            updatedAt = System.currentTimeMillis()
        )
        
        // The session upsert, the outbox insert and the task update either all commit together or
        // none do.
        repository.database.withTransaction {
            repository.sessionDao.upsertSession(focusSessionEntity)
            
            if (mode == "FOCUS") {
                // max(1, targetSeconds) sends at least 1 second, so a target of 0 goes out as 1,
                // while the outbox row below keeps the raw value.
                val startDto = StudyRunEventDto(
                    sessionId,
                    if (targetType == "MANUAL") targetId else null,
                    if (targetType == "PLAN_ITEM") targetId else null,
                    runSequence,
                    max(1, targetSeconds),
                    RunEventType.START,
                    localStartUtc,
                    0
                )
                val payloadJson = repository.runEventDtoAdapter.toJson(startDto)
                
                // Ordinals grow by one per user, so a current maximum of 4 gives 5, and an empty
                // outbox gives 1. Reading and inserting inside the transaction keeps the two steps
                // together.
                val nextOrdinal = (repository.outboxDao.getMaxExecutionQueueOrdinal(ownerUserId) ?: 0L) + 1
                val outboxDto = ExecutionEventOutboxEntity(
                    sessionId,
                    targetId,
                    targetType,
                    targetId,
                    ownerUserId,
                    nextOrdinal,
                    "PENDING",
                    null,
                    payloadJson,
                    runSequence,
                    "START",
                    targetSeconds,
                    0,
                    localStartUtc,
                    System.currentTimeMillis(),
                    System.currentTimeMillis()
                )
                repository.outboxDao.insertExecutionEvent(outboxDto)
                
                // The task row is changed only for MANUAL targets that exist for this owner; a
                // missing task is skipped without error.
                if (targetType == "MANUAL") {
                    val manualTask = repository.taskDao.getTaskByIdDirect(targetId, ownerUserId)
                    if (manualTask != null) {
                        val currentExec = manualTask.execution
                        // Stored totals and earlier timestamps are kept. activeSinceAt is always
                        // reset to this start, and startedAt is set only when it was empty.
                        val updatedExec = StudyTaskExecutionDto(
                            id = currentExec?.id ?: UUID.randomUUID().toString(),
                            status = "ACTIVE",
                            eventSequence = runSequence,
                            activeSeconds = currentExec?.activeSeconds ?: 0,
                            completionPercent = currentExec?.completionPercent,
                            startedAt = currentExec?.startedAt ?: localStartUtc,
                            activeSinceAt = localStartUtc,
                            stoppedAt = currentExec?.stoppedAt,
                            finishedAt = currentExec?.finishedAt,
                            timerSeconds = currentExec?.timerSeconds ?: 0,
                            manualSeconds = currentExec?.manualSeconds ?: 0,
                            timeSourceMode = currentExec?.timeSourceMode ?: "TIMER_ONLY"
                        )
                        // Only NOT_STARTED moves to IN_PROGRESS; any other status stays as it is.
                        val updatedTask = manualTask.copy(
                            status = if (manualTask.status == "NOT_STARTED") "IN_PROGRESS" else manualTask.status,
                            lastModifiedAt = System.currentTimeMillis(),
                            execution = updatedExec
                        )
                        repository.taskDao.updateTask(updatedTask)
                    }
                }
            }
        }
        
        // Enqueued after the commit, so the worker can see the new outbox row.
        SyncWorker.enqueue(repository.context)
        return focusSessionEntity
    }
}
