package com.example.data.repository

import android.util.Log
import androidx.room.withTransaction
import com.example.data.AppDatabase
import com.example.data.local.dao.ManualStudyTaskDao
import com.example.data.local.dao.OutboxDao
import com.example.data.local.entity.ManualStudyTaskEntity
import com.example.data.local.entity.TaskMutationOutboxEntity
import com.example.network.CompleteManualStudyTaskDto
import com.example.network.CreateManualStudyTaskDto
import com.example.network.ManualStudyTaskBodyDto
import com.example.network.NetworkResult
import com.example.network.StudyTaskExecutionDto
import com.example.network.currentIsoUtcTimestamp
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.UUID

// This file shows part 7 of 10 of the StudyTaskRepositoryImpl class. This part holds
// completeManualTask, which saves a manual study task locally first, then queues it for sync.
// Members used here but declared in other parts:
//   private fun triggerBackgroundSync()
//   fun currentUserId(): String
class StudyTaskRepositoryImpl(
    private val database: AppDatabase,
    private val taskDao: ManualStudyTaskDao,
    private val outboxDao: OutboxDao,
    private val moshi: Moshi
) : StudyTaskRepository {

    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    override suspend fun completeManualTask(
        taskId: String,
        actualTestCount: Int?,
        correctTestCount: Int?,
        incorrectTestCount: Int?,
        durationSeconds: Int?,
        isTimerCompletion: Boolean
    ): NetworkResult<ManualStudyTaskBodyDto> = withContext(ioDispatcher) {
        val ownerId = currentUserId()
        val existing = taskDao.getTaskByIdDirect(taskId, ownerId)
        val currentTimerSeconds = existing?.execution?.timerSeconds ?: 0
        // Timer seconds are sent only for a timer completion, falling back to the stored timer
        // value; zero or negative becomes null, so the payload omits them.
        val effectiveDurationSeconds = if (isTimerCompletion) durationSeconds ?: currentTimerSeconds else null
        val effectiveTimerSeconds = if (effectiveDurationSeconds != null && effectiveDurationSeconds > 0) effectiveDurationSeconds else null

        val payload = CompleteManualStudyTaskDto(
            actualTestCount = actualTestCount,
            correctTestCount = correctTestCount,
            incorrectTestCount = incorrectTestCount,
            timerSeconds = effectiveTimerSeconds
        )
        Log.d(
            "StudyTaskRepo",
            "completeManualTask local-first: taskId=$taskId, ownerId='$ownerId', actual=$actualTestCount, correct=$correctTestCount, incorrect=$incorrectTestCount, durationSeconds=$durationSeconds, isTimerCompletion=$isTimerCompletion"
        )

        // An unknown task returns 404 before anything is written or queued.
        if (existing == null) {
            return@withContext NetworkResult.Error(404, "تسک یافت نشد")
        }

        val existingMutations = outboxDao.getPendingMutationsForTask(taskId, ownerId)
        // A task without a server revision is treated as revision 1.
        val baseRevision = existing.serverRevision ?: 1L
        // Each pending UPDATE is expected to bump the server revision by one; COMPLETE and other
        // types are not counted. Example: serverRevision 3 with two pending UPDATEs gives 5.
        val optimisticRevision = baseRevision + existingMutations.count { it.mutationType.equals("UPDATE", ignoreCase = true) }
        val mutationId = UUID.randomUUID().toString()
        val previousSnapshotJson = moshi.adapter(ManualStudyTaskEntity::class.java).toJson(existing)
        val targetPeriods = existing.periodCount.coerceAtLeast(1)
        val currentTimer = existing.execution?.timerSeconds ?: 0
        val currentManual = existing.execution?.manualSeconds ?: 0
        val currentEventSequence = existing.execution?.eventSequence ?: 0
        val minutesPerPeriod = existing.minutesPerPeriod.takeIf { it > 0 }
        // Example: 25 minutes per period over 2 periods gives 3000 seconds; without a per-period
        // value, plannedMinutes * 60 is used.
        val plannedDuration = if (minutesPerPeriod != null) minutesPerPeriod * targetPeriods * 60 else existing.plannedMinutes * 60

        val timerSec: Int
        val manualSec: Int
        if (isTimerCompletion) {
            timerSec = durationSeconds ?: currentTimer
            manualSec = currentManual
        } else {
            timerSec = currentTimer
            // A manual completion with no positive duration falls back to earlier manual seconds,
            // then to the planned duration, so it always reaches the planned total.
            manualSec = if (durationSeconds != null && durationSeconds > 0) {
                durationSeconds
            } else if (currentManual > 0) {
                currentManual
            } else {
                plannedDuration
            }
        }

        val cumulativeDuration = timerSec + manualSec
        val source = when {
            timerSec > 0 && manualSec > 0 -> "HYBRID"
            timerSec > 0 -> "TIMER_ONLY"
            manualSec > 0 -> "MANUAL_ONLY"
            else -> "NONE"
        }
        val fullyCompleted = cumulativeDuration >= plannedDuration
        // Only a timer completion can be PARTIAL; a manual completion is always COMPLETED.
        val nextSessionStatus = if (isTimerCompletion && !fullyCompleted) "PARTIAL" else "COMPLETED"
        // The event sequence never moves backwards and is at least the number of periods.
        val nextEventSequence = maxOf(currentEventSequence, targetPeriods)
        val progressPercent = when {
            // Integer percentage capped at 100. Example: 1500 of 3000 seconds gives 50.
            plannedDuration > 0 -> minOf(100, cumulativeDuration * 100 / plannedDuration)
            // With no planned duration, any non-negative total counts as fully completed.
            fullyCompleted -> 100
            else -> 0
        }
        // Reuse the existing execution id so the completion updates the same execution instead of
        // adding one.
        val completedExecutionId = existing.execution?.id ?: UUID.randomUUID().toString()

        val completedExecution = StudyTaskExecutionDto(
            id = completedExecutionId,
            sessionStatus = nextSessionStatus,
            eventSequence = nextEventSequence,
            durationSeconds = cumulativeDuration,
            progressPercent = progressPercent,
            startedAt = existing.execution?.startedAt,
            lastResumedAt = null,
            completedAt = null,
            finishedAt = existing.execution?.finishedAt ?: currentIsoUtcTimestamp(),
            timerSeconds = timerSec,
            manualSeconds = manualSec,
            durationSource = source
        )

        // Null counts keep the stored values. A task still waiting to be created stays
        // PENDING_CREATE so the create is not lost.
        val finalizedLocalTask = existing.copy(
            status = nextSessionStatus,
            actualTestCount = actualTestCount ?: existing.actualTestCount,
            correctTestCount = correctTestCount ?: existing.correctTestCount,
            incorrectTestCount = incorrectTestCount ?: existing.incorrectTestCount,
            execution = completedExecution,
            updatedAtEpochMillis = System.currentTimeMillis(),
            userId = ownerId,
            syncState = if (existing.syncState == "PENDING_CREATE") "PENDING_CREATE" else "PENDING_COMPLETE"
        )

        // Store the finalized task and its outbox mutation atomically.
        database.withTransaction {
            if (finalizedLocalTask.syncState == "PENDING_CREATE") {
                taskDao.upsertTask(finalizedLocalTask)
                // A task not yet created on the server has its create mutation stored under the
                // task id. The completion is folded into that create payload with the new status
                // instead of queuing a separate COMPLETE, and its retry state is reset.
                val pendingCreateOutbox = outboxDao.getMutationById(taskId)
                outboxDao.upsertMutation(
                    pendingCreateOutbox!!.copy(
                        payloadJson = moshi.adapter(CreateManualStudyTaskDto::class.java).toJson(
                            CreateManualStudyTaskDto(
                                id = finalizedLocalTask.id,
                                studentId = finalizedLocalTask.studentId,
                                planId = finalizedLocalTask.planId,
                                category = finalizedLocalTask.category,
                                title = finalizedLocalTask.title,
                                plannedMinutes = finalizedLocalTask.plannedMinutes,
                                periodCount = finalizedLocalTask.periodCount,
                                minutesPerPeriod = finalizedLocalTask.minutesPerPeriod,
                                notes = finalizedLocalTask.notes,
                                status = finalizedLocalTask.status
                            )
                        ),
                        updatedAtEpochMillis = System.currentTimeMillis(),
                        attemptCount = 0,
                        lastErrorType = null,
                        lastErrorMessage = null
                    )
                )
            } else {
                taskDao.updateTaskSyncState(
                    taskId = taskId,
                    syncState = "PENDING_COMPLETE",
                    updatedAtEpochMillis = System.currentTimeMillis(),
                    userId = ownerId,
                    serverRevision = optimisticRevision,
                    lastErrorType = null,
                    lastErrorMessage = null,
                    syncedAtEpochMillis = null
                )
                taskDao.upsertTask(finalizedLocalTask)
                // A fresh mutation id per call, so repeated completions queue separate mutations.
                // The snapshot holds the task as it was before this completion.
                outboxDao.upsertMutation(
                    TaskMutationOutboxEntity(
                        mutationId = mutationId,
                        userId = ownerId,
                        entityType = "STUDY_TASK",
                        entityId = taskId,
                        mutationType = "COMPLETE",
                        baseRevisionFromUi = finalizedLocalTask.serverRevision,
                        optimisticRevisionAfterMutation = optimisticRevision,
                        payloadJson = moshi.adapter(CompleteManualStudyTaskDto::class.java).toJson(payload),
                        previousSnapshotJson = previousSnapshotJson,
                        attemptCount = 0,
                        createdAtEpochMillis = System.currentTimeMillis(),
                        updatedAtEpochMillis = System.currentTimeMillis(),
                        lastErrorType = null,
                        lastErrorMessage = null
                    )
                )
            }
        }

        // Sync is started only after the transaction commits, so the task row and its outbox entry
        // are both visible.
        triggerBackgroundSync()

        // Success reflects the local write only; the server has not confirmed it yet.
        return@withContext NetworkResult.Success(finalizedLocalTask.toManualStudyTaskBodyDto())
    }
}
