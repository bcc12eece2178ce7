package com.example.data.worker

import androidx.room.withTransaction
import com.example.data.AppDatabase
import com.example.data.local.dao.ManualStudyTaskDao
import com.example.data.local.dao.OutboxDao
import com.example.data.local.entity.TaskMutationOutboxEntity
import com.example.network.ApiService
import com.example.network.ManualStudyTaskResponseDto
import com.example.network.NetworkResult
import com.example.network.UpdateManualStudyTaskDto
import com.example.network.safeApiCall
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.util.UUID

class SyncEngine(
    private val apiService: ApiService,
    private val database: AppDatabase,
    private val taskDao: ManualStudyTaskDao,
    private val outboxDao: OutboxDao,
    moshi: Moshi
) {
    private val updateDtoAdapter: JsonAdapter<UpdateManualStudyTaskDto> = moshi.adapter(UpdateManualStudyTaskDto::class.java)

    // Sends one queued task update to the server, then records the result: success, a conflict,
    // a client error, or a transient failure.
    private suspend fun processUpdateMutation(taskId: String, mutation: TaskMutationOutboxEntity, ownerUserId: String): TaskSyncResult {
        // Any parse exception becomes null, so malformed JSON and a JSON null payload are both
        // blocked.
        val dto = try {
            updateDtoAdapter.fromJson(mutation.payloadJson)
        } catch (e: Exception) { null }

        // A bad payload would fail the same way on every attempt, so it is blocked rather than
        // retried.
        if (dto == null) {
            outboxDao.updateTaskMutationStatus(mutation.id, "BLOCKED", "INVALID_PAYLOAD", "Invalid payload", ownerUserId)
            taskDao.updateSyncState(taskId, "BLOCKED", ownerUserId)
            SyncEventBus.emit(SyncEvent.MutationFailed(taskId, "Invalid payload"))
            return TaskSyncResult.BLOCKED
        }

        // A blank stored operationId gets a fresh UUID that is not written back here, so each
        // attempt with a blank id sends a different one.
        val opId = if (mutation.operationId.isBlank()) UUID.randomUUID().toString() else mutation.operationId
        // HTTP entity tags are quoted strings, so the revision is wrapped in double quotes;
        // revision 7 is sent as "7" with the quotes included.
        val ifMatch = "\"${mutation.expectedRevision}\""

        when (val result = safeApiCall { apiService.updateManualStudyTask(taskId, dto, opId, ifMatch) }) {
            is NetworkResult.Success -> {
                val body = result.data.body
                if (body != null && body.id == taskId) {
                    // The task row and its outbox entry are updated together, so neither is left
                    // half applied.
                    database.withTransaction {
                        applyUpdatedMutation(body, taskDao, outboxDao, taskId, ownerUserId, mutation)
                    }
                    return TaskSyncResult.ACKED
                } else {
                    // A 2xx without a valid body or matching taskId is retried later.
                    database.withTransaction {
                        outboxDao.updateTaskMutationError(mutation.id, "RETRY_WAIT", "INVALID_SERVER_RESPONSE", null, "Server returned 2xx without valid body or matching taskId", ownerUserId)
                    }
                    return TaskSyncResult.RETRY
                }
            }
            is NetworkResult.Error -> {
                // A 401 returns RETRY without changing the outbox row or the task's sync state.
                if (result.code == 401) {
                    return TaskSyncResult.RETRY
                } else if (result.code == 409) {
                    // A server business code wins; otherwise any conflict hint, even a message
                    // merely containing "409", maps to a revision conflict.
                    val errorCode = result.businessCode ?: if (result.message.contains("REVISION_CONFLICT", ignoreCase = true) || result.errorBody?.contains("MANUAL_TASK_REVISION_CONFLICT") == true || result.message.contains("409")) {
                        "MANUAL_TASK_REVISION_CONFLICT"
                    } else "HTTP_409"
                    
                    database.withTransaction {
                        outboxDao.updateTaskMutationError(mutation.id, "BLOCKED", "HTTP_409", errorCode, result.message, ownerUserId)
                        taskDao.updateSyncState(taskId, "BLOCKED", ownerUserId)
                    }
                    // Request the server's current copy of the conflicting task.
                    safeApiCall { apiService.getManualStudyTaskDetail(taskId) }
                    SyncEventBus.emit(SyncEvent.MutationFailed(taskId, result.message))
                    return TaskSyncResult.BLOCKED
                } else if (result.code in 400..499 && result.code != 408 && result.code != 429) {
                    database.withTransaction {
                        outboxDao.updateTaskMutationError(mutation.id, "BLOCKED", "HTTP_${result.code}", null, result.message, ownerUserId)
                        taskDao.updateSyncState(taskId, "BLOCKED", ownerUserId)
                    }
                    SyncEventBus.emit(SyncEvent.MutationFailed(taskId, result.message))
                    return TaskSyncResult.BLOCKED
                } else {
                    return handleTransientMutationError(taskId, mutation, ownerUserId, "HTTP_${result.code}", result.message)
                }
            }
            is NetworkResult.Exception -> {
                return handleTransientMutationError(taskId, mutation, ownerUserId, "TEMPORARY_ERROR", result.throwable.message, isException = true)
            }
        }
    }
}
