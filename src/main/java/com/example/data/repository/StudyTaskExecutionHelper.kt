/*
 * Queues study-run events in a local outbox and updates the matching task's execution state in the
 * same Room transaction, so the UI reflects an event before the server sees it.
 * recordExecutionEvent handles one event and is idempotent per clientEventId.
 * submitExecutionEventBatch first writes every event of a request to the outbox, then sends the
 * batch outside any transaction, then reconciles on success. Reconciling deletes acknowledged
 * rows, merges server active seconds into tasks, marks rejected rows RETRY_WAIT or BLOCKED, and
 * recomputes each task's sync state. Outbox rows and tasks are scoped by ownerUserId, and new rows
 * get a per-owner queueOrdinal one above the current maximum.
 */
package com.example.data.repository

import androidx.room.withTransaction
import com.squareup.moshi.Moshi

/**
 * The owner id is read from ownerUserIdProvider on each call rather than stored, and both public
 * methods reject a blank result before touching the database.
 */
class StudyTaskExecutionHelper(
    private val apiService: com.example.network.ApiService,
    private val taskDao: com.example.data.local.dao.ManualStudyTaskDao,
    private val outboxDao: com.example.data.local.dao.OutboxDao,
    private val database: com.example.data.AppDatabase,
    private val moshi: Moshi = Moshi.Builder().add(com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory()).build(),
    private val ownerUserIdProvider: () -> String = { "" }
) {
    // Built once and shared by both methods, so the same DTO always serializes to the same JSON.
    // The duplicate check in recordExecutionEvent relies on that when it compares payload strings.
    private val runEventDtoAdapter = moshi.adapter(com.example.network.StudyRunEventDto::class.java)

    // Writes one event to the outbox and advances the local task, all in one transaction. Calling
    // it again with the same clientEventId and identical fields does nothing. Calling it with the
    // same id and a different payload throws, and the transaction rolls back.
    suspend fun recordExecutionEvent(
        clientEventId: String,
        taskId: String,
        runSequence: Int,
        eventType: String,
        targetSeconds: Int?,
        durationSeconds: Int?,
        occurredAt: String,
        occurredAtEpochMs: Long,
        targetType: String = "MANUAL",
        targetId: String = taskId,
        ownerUserId: String = ownerUserIdProvider(),
        forceCompleteTask: Boolean = false
    ) {
        require(ownerUserId.isNotBlank()) { "ownerUserId cannot be blank" }
        require(targetType == "MANUAL" || targetType == "PLAN_ITEM") { "Invalid targetType: $targetType" }
        // Exactly one of manualTaskId and planItemId is non-null in the payload, chosen by
        // targetType. The outbox row stores targetId in both targetId and taskId.
        val manualTaskId = if (targetType == "MANUAL") targetId else null
        val planItemId = if (targetType == "PLAN_ITEM") targetId else null

        // A null targetSeconds becomes 1 in the JSON payload only. The outbox row below still
        // stores the raw, possibly null, value.
        val finalTargetSeconds = targetSeconds ?: 1
        // An eventType string that is not a RunEventType constant is sent as START in the payload.
        // The outbox row and the status logic below still use the raw string, so such an event
        // falls into the else branch and yields ACTIVE.
        val enumEventType = try {
            com.example.network.RunEventType.valueOf(eventType)
        } catch (e: Exception) {
            com.example.network.RunEventType.START
        }

        val dto = com.example.network.StudyRunEventDto(
            clientEventId = clientEventId,
            manualTaskId = manualTaskId,
            planItemId = planItemId,
            runSequence = runSequence,
            targetSeconds = finalTargetSeconds,
            eventType = enumEventType,
            occurredAt = occurredAt,
            durationSeconds = durationSeconds
        )

        // Serialized before the transaction so that the string compared with existing.payloadJson
        // is built exactly as the stored one was.
        val jsonStr = runEventDtoAdapter.toJson(dto)
        database.withTransaction {
            val existing = outboxDao.getExecutionEventById(clientEventId, ownerUserId)
            if (existing != null) {
                if (existing.payloadJson != null && existing.payloadJson != jsonStr) {
                    throw IllegalStateException("Cannot replace existing event $clientEventId with different payload")
                }
                // Leaves the whole transaction block, so a duplicate event neither inserts a row
                // nor re-applies its duration to the task.
                return@withTransaction
            } else {
                // Ordinals start at 1 for an owner with no rows; with a current maximum of 7 the
                // new row gets 8. Reading the maximum inside the transaction keeps ordinals in
                // insertion order.
                val nextOrdinal = (outboxDao.getMaxExecutionQueueOrdinal(ownerUserId) ?: 0L) + 1
                val entity = com.example.data.local.entity.ExecutionEventOutboxEntity(
                    clientEventId = clientEventId,
                    targetId = targetId,
                    targetType = targetType,
                    taskId = targetId,
                    ownerUserId = ownerUserId,
                    queueOrdinal = nextOrdinal,
                    syncStatus = "PENDING",
                    payloadJson = jsonStr,
                    runSequence = runSequence,
                    eventType = eventType,
                    targetSeconds = targetSeconds,
                    durationSeconds = durationSeconds,
                    occurredAt = occurredAt,
                    occurredAtEpochMs = occurredAtEpochMs,
                    createdAt = System.currentTimeMillis()
                )
                outboxDao.insertExecutionEvent(entity)
            }

            // Update local task state immediately
            val task = taskDao.getTaskByIdDirect(targetId, ownerUserId)
            // If no task matches targetId for this owner, the outbox row is still kept, but no
            // local state changes.
            if (task != null) {
                val currentExecution = task.execution
                // Planned time is per-period minutes times the number of periods, with at least
                // one period. For example, 25 minutes and 2 periods give 3000 seconds. If
                // minutesPerPeriod is not positive, plannedMinutes is used instead.
                val plannedSeconds = if (task.minutesPerPeriod > 0) {
                    task.minutesPerPeriod * task.periodCount.coerceAtLeast(1) * 60
                } else {
                    task.plannedMinutes * 60
                }
                val newActiveSeconds = (currentExecution?.activeSeconds ?: 0) + (durationSeconds ?: 0)

                // A COMPLETE event finishes the task only when forced or when runSequence reaches
                // periodCount. With periodCount 3, a COMPLETE at runSequence 2 does not finish it
                // unless forceCompleteTask is set.
                val isCompleteEventAndFinalPeriod = eventType == "COMPLETE" && (forceCompleteTask || runSequence >= task.periodCount)
                val wasCompleted = task.status == "COMPLETED"
                val isCompleted = isCompleteEventAndFinalPeriod || wasCompleted
                val isThresholdMet = newActiveSeconds >= plannedSeconds

                // A task already COMPLETED stays COMPLETED in every branch. A COMPLETE event gives
                // COMPLETED only when the task is also finished and has reached its planned time.
                // For example, 1500 of 3000 planned seconds yields PARTIAL.
                val statusResolved = when (eventType) {
                    "START" -> if (wasCompleted) "COMPLETED" else "ACTIVE"
                    "STOP" -> if (wasCompleted) "COMPLETED" else "PAUSED"
                    "RESET" -> if (wasCompleted) "COMPLETED" else "READY"
                    "COMPLETE" -> if (isCompleted && isThresholdMet) "COMPLETED" else "PARTIAL"
                    else -> if (wasCompleted) "COMPLETED" else "ACTIVE"
                }

                // On completion, eventSequence is raised to at least periodCount.
                // completionPercent uses integer division capped at 100: 1500 of 3000 gives 50,
                // and 3600 of 3000 gives 100. With no planned time it is 100 only when finished
                // and threshold met, otherwise 0.
                val newExecution = com.example.network.StudyTaskExecutionDto(
                    id = currentExecution?.id ?: java.util.UUID.randomUUID().toString(),
                    status = statusResolved,
                    eventSequence = if (isCompleted) maxOf(runSequence, task.periodCount.coerceAtLeast(1)) else runSequence,
                    activeSeconds = newActiveSeconds,
                    completionPercent = if (plannedSeconds > 0) minOf(100, newActiveSeconds * 100 / plannedSeconds) else (if (isCompleted && isThresholdMet) 100 else 0),
                    startedAt = currentExecution?.startedAt ?: occurredAt,
                    activeSinceAt = if (statusResolved == "ACTIVE") occurredAt else currentExecution?.activeSinceAt,
                    stoppedAt = if (statusResolved == "PAUSED") occurredAt else currentExecution?.stoppedAt,
                    finishedAt = if (isCompleted) occurredAt else currentExecution?.finishedAt,
                    timerSeconds = newActiveSeconds,
                    manualSeconds = currentExecution?.manualSeconds ?: 0
                )

                // Task status differs from the execution status. Finished tasks become COMPLETED
                // or PARTIAL, NOT_STARTED becomes IN_PROGRESS, and anything else is left as it
                // was. Only a finishing event moves syncState from SYNCED to PENDING_COMPLETE.
                taskDao.updateTask(
                    task.copy(
                        status = if (isCompleted && isThresholdMet) "COMPLETED" else if (isCompleted) "PARTIAL" else if (task.status == "NOT_STARTED") "IN_PROGRESS" else task.status,
                        syncState = if (isCompleted && task.syncState == "SYNCED") "PENDING_COMPLETE" else task.syncState,
                        lastModifiedAt = System.currentTimeMillis(),
                        execution = newExecution
                    )
                )
            }
        }
    }

    // Persists the request's events locally, sends them to the server, and applies the server's
    // per-event verdicts. Network Error and Exception results leave every new row PENDING and are
    // returned re-wrapped.
    suspend fun submitExecutionEventBatch(
        request: com.example.network.SubmitStudyExecutionEventBatchDto
    ): com.example.network.NetworkResult<com.example.network.StudyExecutionBatchResponseDto> {
        val ownerUserId = ownerUserIdProvider()
        require(ownerUserId.isNotBlank()) { "ownerUserId cannot be blank" }
        // This transaction commits before the network call, so queued events survive if the
        // request fails or the process dies.
        database.withTransaction {
        // Physical outbox persistence first
        for (event in request.events) {
            // A non-blank planItemId makes the target a plan item; otherwise the target is
            // manualTaskId, or empty if that is null.
            val targetType = if (!event.planItemId.isNullOrBlank()) "PLAN_ITEM" else "MANUAL"
            val targetId = if (targetType == "PLAN_ITEM") event.planItemId!! else event.manualTaskId ?: ""
            // The request DTO is serialized as received, with no defaulting of targetSeconds or
            // eventType as recordExecutionEvent does.
            val payloadJson = runEventDtoAdapter.toJson(event)
            
            val existing = outboxDao.getExecutionEventById(event.clientEventId, ownerUserId)
            // An existing event is skipped without comparing payloads, and the task update below
            // does not run for it.
            if (existing != null) continue
            if (existing == null) {
                // Each insert raises the owner's maximum, so events in one batch receive
                // consecutive ordinals in request order.
                val nextOrdinal = (outboxDao.getMaxExecutionQueueOrdinal(ownerUserId) ?: 0L) + 1
                // occurredAtEpochMs is the local clock at insertion, not a value derived from
                // event.occurredAt.
                val entity = com.example.data.local.entity.ExecutionEventOutboxEntity(
                    clientEventId = event.clientEventId,
                    targetId = targetId,
                    targetType = targetType,
                    taskId = targetId,
                    ownerUserId = ownerUserId,
                    queueOrdinal = nextOrdinal,
                    syncStatus = "PENDING",
                    payloadJson = payloadJson,
                    runSequence = event.runSequence,
                    eventType = event.eventType.name,
                    targetSeconds = event.targetSeconds,
                    durationSeconds = event.durationSeconds,
                    occurredAt = event.occurredAt,
                    occurredAtEpochMs = System.currentTimeMillis(),
                    createdAt = System.currentTimeMillis()
                )
                outboxDao.insertExecutionEvent(entity)
            }
            
            // Optimistic update
            val task = taskDao.getTaskByIdDirect(targetId, ownerUserId)
            if (task != null) {
                // Unlike recordExecutionEvent, there is no force flag and no planned-time check. A
                // COMPLETE at or past the final period marks the task COMPLETED whatever its
                // active seconds.
                val isCompleteEventAndFinalPeriod = event.eventType.name == "COMPLETE" && event.runSequence >= task.periodCount
                val wasCompleted = task.status == "COMPLETED"
                val isCompleted = isCompleteEventAndFinalPeriod || wasCompleted
                
                val statusResolved = when (event.eventType.name) {
                    "START" -> if (wasCompleted) "COMPLETED" else "ACTIVE"
                    "STOP" -> if (wasCompleted) "COMPLETED" else "PAUSED"
                    "RESET" -> if (wasCompleted) "COMPLETED" else "READY"
                    "COMPLETE" -> if (isCompleted) "COMPLETED" else "PARTIAL"
                    else -> if (wasCompleted) "COMPLETED" else "ACTIVE"
                }

                val currentExecution = task.execution
                // completionPercent is carried over unchanged, and eventSequence is not raised on
                // completion. timerSeconds grows from its own previous value rather than being set
                // to activeSeconds.
                val newExecution = com.example.network.StudyTaskExecutionDto(
                    id = currentExecution?.id ?: java.util.UUID.randomUUID().toString(),
                    status = statusResolved,
                    eventSequence = event.runSequence,
                    activeSeconds = (currentExecution?.activeSeconds ?: 0) + (event.durationSeconds ?: 0),
                    completionPercent = currentExecution?.completionPercent,
                    startedAt = currentExecution?.startedAt ?: event.occurredAt,
                    activeSinceAt = if (statusResolved == "ACTIVE") event.occurredAt else currentExecution?.activeSinceAt,
                    stoppedAt = if (statusResolved == "PAUSED") event.occurredAt else currentExecution?.stoppedAt,
                    finishedAt = if (isCompleted) event.occurredAt else currentExecution?.finishedAt,
                    timerSeconds = (currentExecution?.timerSeconds ?: 0) + (event.durationSeconds ?: 0),
                    manualSeconds = currentExecution?.manualSeconds ?: 0,
                    timeSourceMode = currentExecution?.timeSourceMode
                )

                taskDao.updateTask(
                    task.copy(
                        status = if (isCompleted) "COMPLETED" else if (task.status == "NOT_STARTED") "IN_PROGRESS" else task.status,
                        syncState = if (isCompleted && task.syncState == "SYNCED") "PENDING_COMPLETE" else task.syncState,
                        lastModifiedAt = System.currentTimeMillis(),
                        execution = newExecution
                    )
                )
            }
        }
    }
        
        // Runs after the persistence transaction, with no transaction open during the request.
        val networkResult = com.example.network.safeApiCall {
            apiService.submitStudyExecutionEventBatch(request)
        }
        
        return when (networkResult) {
            is com.example.network.NetworkResult.Success -> {
                val responseData = networkResult.data
                database.withTransaction {
                    // Update Room Outbox after network response
                    val successfulIds = responseData.succeeded.map { it.clientEventId }.filter { it.isNotBlank() }.toSet()
                    val failedMap = responseData.failed.associateBy { it.clientEventId }
                    
                    // Delete successful
                    if (successfulIds.isNotEmpty()) {
                        outboxDao.deleteExecutionEvents(successfulIds.toList(), ownerUserId)
                    
                        // Update canonical state for successful events that returned server state
                        for (succeededDto in responseData.succeeded) {
                            // Only acknowledged events that report runActiveSeconds update task
                            // state; other acknowledged events are just removed from the outbox.
                            if (succeededDto.runActiveSeconds != null) {
                                val reqEvent = request.events.find { it.clientEventId == succeededDto.clientEventId }
                                // Looks up manualTaskId before planItemId, the reverse of the
                                // preference used when the rows were written. An event with
                                // neither, or whose task is missing, is skipped.
                                val targetId = reqEvent?.manualTaskId ?: reqEvent?.planItemId ?: continue
                                val task = taskDao.getTaskByIdDirect(targetId, ownerUserId) ?: continue
                                
                                val isCompleted = task.status == "COMPLETED"
                                
                                val execution = task.execution
                                val plannedSeconds = if (task.minutesPerPeriod > 0) {
                                    task.minutesPerPeriod * task.periodCount.coerceAtLeast(1) * 60
                                } else {
                                    task.plannedMinutes * 60
                                }
                                val serverActiveSeconds = succeededDto.runActiveSeconds ?: 0
                                val localActiveSeconds = execution?.activeSeconds ?: 0
                                // The larger of the local and server totals wins, so a lagging
                                // server cannot shrink local progress. For example, local 1200 and
                                // server 1500 give 1500.
                                val maxActiveSeconds = maxOf(localActiveSeconds, serverActiveSeconds)
                                val isThresholdMet = maxActiveSeconds >= plannedSeconds

                                // Falls back to the local execution status, then ACTIVE. A server
                                // COMPLETED is downgraded to PARTIAL if the merged seconds are
                                // below plan.
                                val rawServerStatus = succeededDto.runStatus ?: task.execution?.status ?: "ACTIVE"
                                val serverStatus = if (rawServerStatus == "COMPLETED" && !isThresholdMet) {
                                    "PARTIAL"
                                } else {
                                    rawServerStatus
                                }

                                // If the task has no execution, this is null and the update stores
                                // a null execution. Otherwise, percent, active and timer seconds
                                // follow the merged total.
                                val updatedExecution = execution?.copy(
                                    status = if (isCompleted) "COMPLETED" else serverStatus,
                                    completionPercent = if (plannedSeconds > 0) minOf(100, maxActiveSeconds * 100 / plannedSeconds) else execution.completionPercent,
                                    activeSeconds = maxActiveSeconds,
                                    timerSeconds = maxActiveSeconds
                                )

                                // A locally COMPLETED task stays COMPLETED. Otherwise only a
                                // PARTIAL server status changes the task's status.
                                taskDao.updateTask(
                                    task.copy(
                                        status = if (isCompleted) "COMPLETED" else if (serverStatus == "PARTIAL") "PARTIAL" else task.status,
                                        execution = updatedExecution
                                    )
                                )
                            }
                        }
                    }
                    
                    // Update BLOCKED / RETRY_WAIT for failed
                    for ((clientId, failedDto) in failedMap) {
                        if (clientId.isNotBlank()) {
                            // A missing retryable flag counts as false, so the row becomes
                            // BLOCKED. errorCode defaults to BLOCKED_BY_SERVER when the server
                            // gives none.
                            val isRetryable = failedDto.retryable == true
                            val blockStatus = if (isRetryable) "RETRY_WAIT" else "BLOCKED"
                            val errorCode = failedDto.code ?: "BLOCKED_BY_SERVER"
                            outboxDao.updateExecutionEventStatus(
                                clientEventId = clientId,
                                syncStatus = blockStatus,
                                errorCode = errorCode,
                                lastError = failedDto.reason,
                                ownerUserId = ownerUserId
                            )
                        }
                    }
                    
                    // Recalculate task sync state based on remaining outbox entries
                    val taskIds = request.events.mapNotNull { it.manualTaskId ?: it.planItemId }.distinct()
                    // Sync state is recomputed from every remaining event and task mutation for
                    // the owner, not just this batch. Any BLOCKED row marks the task BLOCKED. No
                    // rows at all marks it SYNCED. Remaining PENDING or RETRY_WAIT rows leave the
                    // state unchanged.
                    val allEvents = outboxDao.getAllExecutionEventsIncludingBlocked(ownerUserId)
                    val allMutations = outboxDao.getAllTaskMutationsForOwner(ownerUserId)
                    for (taskId in taskIds) {
                        val taskEvents = allEvents.filter { it.taskId == taskId }
                        val taskMutations = allMutations.filter { it.taskId == taskId }
                        val isBlocked = taskEvents.any { it.syncStatus == "BLOCKED" } ||
                                taskMutations.any { it.syncStatus == "BLOCKED" }
                        if (isBlocked) {
                            taskDao.updateSyncState(taskId, "BLOCKED", ownerUserId)
                        } else if (taskEvents.isEmpty() && taskMutations.isEmpty()) {
                            taskDao.updateSyncState(taskId, "SYNCED", ownerUserId)
                        }
                    }
                }
                // Returns the server data in a new Success after the reconciliation transaction
                // has committed.
                com.example.network.NetworkResult.Success(responseData)
            }
            is com.example.network.NetworkResult.Error -> {
                com.example.network.NetworkResult.Error(networkResult.code, networkResult.message)
            }
            is com.example.network.NetworkResult.Exception -> {
                com.example.network.NetworkResult.Exception(networkResult.throwable)
            }
        }
    }
}
