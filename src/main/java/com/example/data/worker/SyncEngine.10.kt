package com.example.data.worker

import androidx.room.withTransaction
import com.example.data.AppDatabase
import com.example.data.local.dao.ManualStudyTaskDao
import com.example.data.local.dao.ManualStudyTaskTopicDao
import com.example.data.local.dao.OutboxDao
import com.example.data.local.entity.TaskMutationOutboxEntity
import com.example.network.ApiService
import com.example.network.NetworkResult
import com.example.network.safeApiCall
import javax.inject.Inject

class SyncEngine @Inject constructor(
    private val apiService: ApiService,
    private val database: AppDatabase,
    private val taskDao: ManualStudyTaskDao,
    private val manualStudyTaskTopicDao: ManualStudyTaskTopicDao,
    private val outboxDao: OutboxDao
) {
    private suspend fun processCancelMutation(taskId: String, mutation: TaskMutationOutboxEntity, ownerUserId: String): TaskSyncResult {
        // A cancel waits until this task's pending execution events have been sent, so it returns
        // RETRY while any remain.
        val hasPendingEvents = outboxDao.getPendingExecutionEventsForTask(taskId, ownerUserId).isNotEmpty()
        if (hasPendingEvents) return TaskSyncResult.RETRY

        // A stored operationId stays the same on every retry; a blank one gets a new random id on
        // each attempt.
        val finalOpId = mutation.operationId.takeIf { it.isNotBlank() } ?: java.util.UUID.randomUUID().toString()
        // The revision goes in quotes as an HTTP entity tag, so revision 7 is sent as "7" with the
        // quotes.
        val ifMatch = "\"${mutation.expectedRevision}\""
        when (val result = safeApiCall { apiService.cancelManualStudyTask(taskId, finalOpId, ifMatch) }) {
            is NetworkResult.Success -> {
                database.withTransaction {
                    taskDao.deleteTaskById(taskId, ownerUserId)
                    manualStudyTaskTopicDao.deleteTopicsForTask(ownerUserId, taskId)
                    outboxDao.deleteTaskMutation(mutation.id, ownerUserId)
                }
                return TaskSyncResult.ACKED
            }
            is NetworkResult.Error -> {
                // A 401 is retried and does not block the mutation.
                if (result.code == 401) return TaskSyncResult.RETRY
                if (result.code == 409) {
                    val isBlocked = result.businessCode == "MANUAL_TASK_HAS_STUDY_HISTORY" || 
                                    result.message.contains("STUDY_HISTORY", ignoreCase = true) || 
                                    result.message.contains("HISTORY", ignoreCase = true) ||
                                    (result.errorBody?.contains("MANUAL_TASK_HAS_STUDY_HISTORY") == true)
                    if (isBlocked) {
                        database.withTransaction {
                            // When study history blocks the cancel, the tombstone is cleared with
                            // state BLOCKED, so the task stays local.
                            taskDao.clearTombstone(taskId, ownerUserId, "BLOCKED")
                            outboxDao.updateTaskMutationError(mutation.id, "BLOCKED", "HTTP_409", "MANUAL_TASK_HAS_STUDY_HISTORY", result.message, ownerUserId)
                        }
                        SyncEventBus.emit(SyncEvent.MutationFailed(taskId, result.message))
                        return TaskSyncResult.BLOCKED
                    }
                    // A 409 without a business code counts as a revision conflict.
                    val businessCode = result.businessCode ?: "MANUAL_TASK_REVISION_CONFLICT"
                    // An active run is a temporary conflict, so this case goes to transient
                    // handling instead of blocking.
                    if (businessCode == "MANUAL_TASK_RUN_ACTIVE_CANNOT_COMPLETE") {
                        return handleTransientMutationError(taskId, mutation, ownerUserId, "HTTP_409", result.message)
                    } else {
                        database.withTransaction {
                            outboxDao.updateTaskMutationError(mutation.id, "BLOCKED", "HTTP_409", businessCode, result.message, ownerUserId)
                            taskDao.updateSyncState(taskId, "BLOCKED", ownerUserId)
                        }
                        SyncEventBus.emit(SyncEvent.MutationFailed(taskId, result.message))
                        return TaskSyncResult.BLOCKED
                    }
                }
                // A 404 means the task no longer exists on the server, so it is cleaned up locally
                // just like a success.
                if (result.code == 404) {
                    database.withTransaction {
                        taskDao.deleteTaskById(taskId, ownerUserId)
                        manualStudyTaskTopicDao.deleteTopicsForTask(ownerUserId, taskId)
                        outboxDao.deleteTaskMutation(mutation.id, ownerUserId)
                    }
                    return TaskSyncResult.ACKED
                }
                // 408 and 429 are excluded from the permanent 4xx group, so they, 5xx and other
                // codes are treated as transient.
                if (result.code in 400..499 && result.code != 408 && result.code != 429) {
                    database.withTransaction {
                        outboxDao.updateTaskMutationError(mutation.id, "BLOCKED", "HTTP_${result.code}", null, result.message, ownerUserId)
                        taskDao.updateSyncState(taskId, "BLOCKED", ownerUserId)
                    }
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
