package com.example.data.worker

import android.util.Log
import androidx.room.withTransaction
import com.example.data.AppDatabase
import com.example.data.local.entity.ManualStudyTaskEntity
import com.example.data.local.entity.TaskMutationOutboxEntity
import com.example.network.ApiService
import com.example.network.CreateManualStudyTaskDto
import com.example.network.NetworkResult
import com.example.network.moshi
import com.example.network.safeApiCall
import com.squareup.moshi.JsonAdapter

class SyncEngine(
    private val apiService: ApiService,
    private val database: AppDatabase,
) {
    private val taskDao = database.manualStudyTaskDao()
    private val outboxDao = database.outboxDao()

    private val createDtoAdapter: JsonAdapter<CreateManualStudyTaskDto> =
        moshi.adapter(CreateManualStudyTaskDto::class.java)

    companion object

    /**
     * Sends one queued create and returns ACKED, RETRY or BLOCKED for the task.
     */
    private suspend fun processCreateMutation(
        taskId: String,
        mutation: TaskMutationOutboxEntity,
        ownerUserId: String,
    ): TaskSyncResult {
        // fromJson can throw on malformed JSON or return null for a JSON null; both cases count as
        // an unreadable payload.
        val dto = try {
            createDtoAdapter.fromJson(mutation.payloadJson)
        } catch (e: Exception) {
            null
        }

        // An unreadable payload can never succeed, so the mutation and the task are blocked
        if (dto == null) {
            outboxDao.updateTaskMutationStatus(mutation.id, "BLOCKED", "INVALID_PAYLOAD", "Invalid payload", ownerUserId)
            taskDao.updateSyncState(taskId, "BLOCKED", ownerUserId)
            SyncEventBus.emit(SyncEvent.MutationFailed(taskId, "Invalid payload"))
            return TaskSyncResult.BLOCKED
        }

        Log.d(
            "SyncEngine",
            "processCreateMutation: taskId=$taskId, ownerUserId='$ownerUserId', dtoTitle='${dto.title}', topicIds=${dto.topicIds}"
        )

        val result = safeApiCall { apiService.createManualStudyTask(dto) }
        Log.d("SyncEngine", "processCreateMutation api response: taskId=$taskId, result=$result")

        return when (result) {
            is NetworkResult.Success -> {
                val body = result.data.body
                // A 2xx body that is missing or carries another id cannot be stored as this task,
                // so the outbox row is kept for a retry instead of being acknowledged.
                if (body == null || body.id != taskId) {
                    database.withTransaction {
                        outboxDao.updateTaskMutationError(
                            mutation.id,
                            "RETRY_WAIT",
                            "INVALID_SERVER_RESPONSE",
                            null,
                            "Server returned 2xx without valid body or matching taskId",
                            ownerUserId
                        )
                    }
                    return TaskSyncResult.RETRY
                }

                database.withTransaction {
                    taskDao.insertTask(ManualStudyTaskEntity.fromManualBodyDto(body, "SYNCED", ownerUserId))
                    saveTopicsForTask(ownerUserId, taskId, body.topics)
                    outboxDao.deleteTaskMutation(mutation.id, ownerUserId)
                }
                TaskSyncResult.ACKED
            }

            is NetworkResult.Error -> {
                // A 401 leaves the outbox row and task state untouched, so the same mutation is
                // sent again on a later attempt.
                if (result.code == 401) {
                    return TaskSyncResult.RETRY
                }

                if (result.code == 409) {
                    // The task already exists on the server: load it and adopt the server state
                    val detailResult = safeApiCall { apiService.getManualStudyTaskDetail(taskId) }
                    // Without the server copy the 409 cannot be reconciled, so the task is blocked
                    // with the original 409 code and message.
                    if (detailResult !is NetworkResult.Success || detailResult.data.body == null) {
                        database.withTransaction {
                            outboxDao.updateTaskMutationError(
                                mutation.id, "BLOCKED", "HTTP_${result.code}", null, result.message, ownerUserId
                            )
                            taskDao.updateSyncState(taskId, "BLOCKED", ownerUserId)
                        }
                        SyncEventBus.emit(SyncEvent.MutationFailed(taskId, result.message))
                        return TaskSyncResult.BLOCKED
                    }

                    val serverBody = detailResult.data.body!!
                    // A server body without a revision is treated as revision 1.
                    val serverRev = serverBody.revision ?: 1L
                    database.withTransaction {
                        taskDao.insertTask(ManualStudyTaskEntity.fromManualBodyDto(serverBody, "SYNCED", ownerUserId))
                        saveTopicsForTask(ownerUserId, taskId, serverBody.topics)
                        // The next pending mutation of this task now has to expect the server revision
                        val mutations = outboxDao.getMutationsForTask(taskId, ownerUserId)
                        // Only the first other mutation, in the order getMutationsForTask returns
                        // them, gets the server revision as its expected revision.
                        val nextMutation = mutations.firstOrNull { it.id != mutation.id }
                        if (nextMutation != null) {
                            outboxDao.updateTaskMutationExpectedRevision(nextMutation.id, serverRev, ownerUserId)
                        }
                        // The delete shares the transaction with the local write, so a crash
                        // cannot leave the task synced while its create is still queued.
                        outboxDao.deleteTaskMutation(mutation.id, ownerUserId)
                    }
                    Log.d("SyncEngine", "409 reconciled: task $taskId exists on server. Synced locally.")
                    return TaskSyncResult.ACKED
                }

                val code = result.code
                // 408 and 429 are retried like server errors. Any other 4xx except 401 and 409,
                // which are handled above, blocks the task.
                if (code in 400..499 && result.code != 408 && result.code != 429) {
                    database.withTransaction {
                        outboxDao.updateTaskMutationError(
                            mutation.id, "BLOCKED", "HTTP_${result.code}", null, result.message, ownerUserId
                        )
                        taskDao.updateSyncState(taskId, "BLOCKED", ownerUserId)
                    }
                    SyncEventBus.emit(SyncEvent.MutationFailed(taskId, result.message))
                    return TaskSyncResult.BLOCKED
                }

                handleTransientMutationError(taskId, mutation, ownerUserId, "HTTP_${result.code}", result.message)
            }

            is NetworkResult.Exception -> handleTransientMutationError(
                taskId, mutation, ownerUserId, "TEMPORARY_ERROR", result.throwable.message, true
            )
        }
    }
}
