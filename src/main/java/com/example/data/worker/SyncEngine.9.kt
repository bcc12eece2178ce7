package com.example.data.worker

import androidx.room.withTransaction
import com.example.data.AppDatabase
import com.example.data.local.dao.ManualStudyTaskDao
import com.example.data.local.dao.OutboxDao
import com.example.data.local.entity.TaskMutationOutboxEntity
import com.example.network.ApiService
import com.example.network.CompleteManualStudyTaskDto
import com.example.network.NetworkResult
import com.example.network.safeApiCall
import com.squareup.moshi.JsonAdapter
import java.util.UUID

class SyncEngine(
    private val apiService: ApiService,
    private val database: AppDatabase,
    private val taskDao: ManualStudyTaskDao,
    private val outboxDao: OutboxDao,
    private val completeDtoAdapter: JsonAdapter<CompleteManualStudyTaskDto>
) {
    // Sends a pending "complete" mutation to the server and records the outcome.
    private suspend fun processCompleteMutation(
        taskId: String,
        mutation: TaskMutationOutboxEntity,
        ownerUserId: String
    ): TaskSyncResult {
        // Completion is retried while execution events for the task are still pending
        val pendingEvents = outboxDao.getPendingExecutionEventsForTask(taskId, ownerUserId)
        if (pendingEvents.isNotEmpty()) {
            return TaskSyncResult.RETRY
        }

        // A payload that fails to parse, or parses to null, falls back to a default DTO instead of
        // blocking the mutation.
        val completeDto = try {
            completeDtoAdapter.fromJson(mutation.payloadJson)
        } catch (e: Exception) {
            null
        } ?: CompleteManualStudyTaskDto()
        // A blank operationId gets a fresh UUID on every attempt, so retries of that mutation
        // never share an id.
        val finalOperationId = mutation.operationId.ifBlank { UUID.randomUUID().toString() }

        val response = safeApiCall {
            apiService.completeManualStudyTask(
                taskId,
                completeDto,
                finalOperationId,
                "\"${mutation.expectedRevision}\""
            )
        }

        return when (response) {
            is NetworkResult.Success -> {
                val body = response.data.body
                // The server task and the outbox acknowledgement are written in one transaction,
                // so neither lands without the other.
                database.withTransaction {
                    applyCompletedMutation(
                        serverTask = body,
                        taskId = taskId,
                        mutation = mutation,
                        ownerUserId = ownerUserId
                    )
                }
                TaskSyncResult.ACKED
            }
            is NetworkResult.Error -> {
                // A 401 is retried without recording an error on the mutation.
                if (response.code == 401) {
                    TaskSyncResult.RETRY
                } else if (response.code == 409) {
                    // Revision conflict
                    val bCode = response.businessCode ?: (if (response.message.contains("REVISION_CONFLICT", true)) {
                        "MANUAL_TASK_REVISION_CONFLICT"
                    } else if (response.errorBody?.contains("MANUAL_TASK_REVISION_CONFLICT") == true) {
                        "MANUAL_TASK_REVISION_CONFLICT"
                    } else "HTTP_409")
                    // errorCode is always HTTP_409. The business code comes from the server first,
                    // then a case-insensitive message match, then a case-sensitive error-body
                    // match.
                    database.withTransaction {
                        outboxDao.updateTaskMutationError(
                            mutationId = mutation.id,
                            state = "BLOCKED",
                            errorCode = "HTTP_409",
                            businessCode = bCode,
                            errorMessage = response.message,
                            ownerUserId = ownerUserId
                        )
                        taskDao.updateSyncState(taskId, "BLOCKED", ownerUserId)
                    }
                    // Emitted only after the outbox row and the task are both marked BLOCKED.
                    SyncEventBus.emit(SyncEvent.MutationFailed(taskId, response.message))
                    TaskSyncResult.BLOCKED
                } else if (response.code in 400..499 && response.code != 408 && response.code != 429) {
                    // Other client errors block the mutation instead of retrying
                    database.withTransaction {
                        outboxDao.updateTaskMutationError(
                            mutationId = mutation.id,
                            state = "BLOCKED",
                            errorCode = "HTTP_${response.code}",
                            businessCode = null,
                            errorMessage = response.message,
                            ownerUserId = ownerUserId
                        )
                        taskDao.updateSyncState(taskId, "BLOCKED", ownerUserId)
                    }
                    SyncEventBus.emit(SyncEvent.MutationFailed(taskId, response.message))
                    TaskSyncResult.BLOCKED
                } else {
                    // 408, 429, codes outside 400..499 and other non-blocking codes are treated as
                    // transient.
                    handleTransientMutationError(taskId, mutation, ownerUserId, "HTTP_${response.code}", response.message)
                }
            }
            is NetworkResult.Exception -> {
                // Exceptions carry no HTTP code, and the message may be null.
                handleTransientMutationError(taskId, mutation, ownerUserId, "TEMPORARY_ERROR", response.throwable.message, isException = true)
            }
        }
    }

}
