package com.example.data.worker

import android.util.Log
import androidx.room.withTransaction
import com.example.data.AppDatabase
import com.example.data.local.dao.ManualStudyTaskDao
import com.example.data.local.dao.ManualStudyTaskTopicDao
import com.example.data.local.dao.OutboxDao
import com.example.data.local.entity.ManualStudyTaskEntity
import com.example.data.local.entity.TaskMutationOutboxEntity
import com.example.network.ApiService
import com.example.network.NetworkResult
import com.example.network.safeApiCall

class SyncEngine(
    private val apiService: ApiService,
    private val database: AppDatabase,
    private val taskDao: ManualStudyTaskDao,
    private val manualStudyTaskTopicDao: ManualStudyTaskTopicDao,
    private val outboxDao: OutboxDao
) {
    companion object {
        private const val TAG = "SyncEngine"
        private const val MAX_RETRIES = 5
    }

    // Re-checks mutations left in the BLOCKED state against the server and retries, reconciles or purges them.
    suspend fun reconcileBlockedMutations(ownerUserId: String) {
        // These blocked execution events are removed before the snapshots below, so they no longer
        // count as blocking a task in the reset loop.
        outboxDao.deleteBlockedExecutionEventsByCode("RUN_ALREADY_FINISHED", ownerUserId)
        outboxDao.deleteBlockedExecutionEventsByCode("DUPLICATE_CLIENT_EVENT_ID", ownerUserId)
        outboxDao.deleteBlockedExecutionEventsByCode("RUN_SEQUENCE_CONFLICT", ownerUserId)

        // Both lists are read once here and used only by the reset loop; later status changes in
        // this call are not reflected in them.
        val execBlocked = outboxDao.getAllExecutionEventsIncludingBlocked(ownerUserId)
        val mutBlocked = outboxDao.getAllTaskMutations(ownerUserId)

        // 1. Reset task states if they are no longer blocked by ANY event or mutation
        val localTasksBlocked = taskDao.getPendingTasks(ownerUserId).filter { it.syncState == "BLOCKED" }
        // A BLOCKED task goes back to SYNCED only when no event and no mutation for its id is
        // still BLOCKED.
        for (task in localTasksBlocked) {
            val hasBlockedEvent = execBlocked.any { it.taskId == task.id && it.syncStatus == "BLOCKED" }
            val hasBlockedMutation = mutBlocked.any { it.taskId == task.id && it.syncStatus == "BLOCKED" }
            if (!hasBlockedEvent && !hasBlockedMutation) {
                taskDao.updateSyncState(task.id, "SYNCED", ownerUserId)
            }
        }

        val blockedMutations = outboxDao.getBlockedTaskMutations(ownerUserId)
        if (blockedMutations.isEmpty()) {
            return
        }

        Log.d(TAG, "reconcileBlockedMutations: found ${blockedMutations.size} blocked mutation(s)")
        for (mutation in blockedMutations) {
            val taskId = mutation.taskId
            val detailResult = safeApiCall { apiService.getManualStudyTaskDetail(taskId) }
            if (detailResult is NetworkResult.Success) {
                val taskBodyDto = detailResult.data.body
                if (taskBodyDto != null) {
                    // A missing server revision is treated as 1.
                    val serverRevision = taskBodyDto.revision ?: 1L

                    // The mutation type is matched ignoring case, so "complete" and "COMPLETE"
                    // take the same path.
                    if (mutation.mutationType.equals("COMPLETE", ignoreCase = true)) {
                        if (taskBodyDto.status == "COMPLETED") {
                            // The server copy, its topics and the removal of the task's outbox
                            // rows commit together, so the task is never left SYNCED while its
                            // mutation remains.
                            database.withTransaction {
                                taskDao.insertTask(ManualStudyTaskEntity.fromManualBodyDto(taskBodyDto, "SYNCED", ownerUserId))
                                saveTopicsForTask(ownerUserId, taskId, taskBodyDto.topics)
                                outboxDao.deleteTaskMutation(mutation.id, ownerUserId)
                                outboxDao.deleteExecutionEventsForTask(taskId, ownerUserId)
                            }
                            Log.d(TAG, "Auto-reconciled previously BLOCKED task $taskId from server (already COMPLETED).")
                        } else {
                            Log.d(TAG, "Re-attempting previously BLOCKED COMPLETE for task $taskId with serverRevision=$serverRevision")
                            database.withTransaction {
                                outboxDao.updateTaskMutationExpectedRevision(mutation.id, serverRevision, ownerUserId)
                                outboxDao.updateTaskMutationStatus(
                                    mutationId = mutation.id,
                                    status = "PENDING",
                                    errorCode = null,
                                    errorMessage = null,
                                    ownerId = ownerUserId
                                )
                            }
                            // The database update does not change the in-memory mutation, so the
                            // new expected revision is passed by copy.
                            val reRead = mutation.copy(expectedRevision = serverRevision)
                            processCompleteMutation(taskId, reRead, ownerUserId)
                        }
                    } else if (mutation.mutationType.equals("UPDATE", ignoreCase = true)) {
                        Log.d(TAG, "Re-attempting previously BLOCKED UPDATE for task $taskId with serverRevision=$serverRevision")
                        database.withTransaction {
                            outboxDao.updateTaskMutationExpectedRevision(mutation.id, serverRevision, ownerUserId)
                            outboxDao.updateTaskMutationStatus(
                                mutationId = mutation.id,
                                status = "PENDING",
                                errorCode = null,
                                errorMessage = null,
                                ownerId = ownerUserId
                            )
                        }
                        val reRead = mutation.copy(expectedRevision = serverRevision)
                        processUpdateMutation(taskId, reRead, ownerUserId)
                    } else {
                        // For any other type, the server copy replaces the local row and the
                        // pending mutation and events are dropped.
                        database.withTransaction {
                            taskDao.insertTask(ManualStudyTaskEntity.fromManualBodyDto(taskBodyDto, "SYNCED", ownerUserId))
                            saveTopicsForTask(ownerUserId, taskId, taskBodyDto.topics)
                            outboxDao.deleteTaskMutation(mutation.id, ownerUserId)
                            outboxDao.deleteExecutionEventsForTask(taskId, ownerUserId)
                        }
                        Log.d(TAG, "Auto-reconciled previously BLOCKED task $taskId from server.")
                    }
                    // Only a successful fetch with a body skips the fallback below; a null body
                    // falls through to it.
                    continue
                }
            }

            // If it was not successfully fetched from the server:
            val errCode = mutation.errorCode
            // An HTTP_400 CREATE is checked before the general 4xx skip, so it alone among 4xx
            // codes is retried, with its retry count reset to 0.
            if (mutation.mutationType.equals("CREATE", ignoreCase = true) && 
                (errCode == "HTTP_400")) {
                Log.i(TAG, "Re-attempting previously HTTP_400 blocked CREATE mutation for task $taskId")
                database.withTransaction {
                    outboxDao.updateTaskMutationRetry(
                        mutationId = mutation.id,
                        retryCount = 0,
                        status = "PENDING",
                        nextAttemptAt = null,
                        errorCode = null,
                        errorMessage = null,
                        ownerId = ownerUserId
                    )
                    taskDao.updateSyncState(taskId, "PENDING_CREATE", ownerUserId)
                }
                // Mirrors the stored reset so the retry runs with the same count and status.
                val reset = mutation.copy(retryCount = 0, syncStatus = "PENDING")
                processCreateMutation(taskId, reset, ownerUserId)
            } else if (errCode == "HTTP_404" || 
                      (errCode != null && errCode.startsWith("HTTP_4"))) {
                Log.d(TAG, "Skipping automatic re-attempt of permanently blocked mutation for task $taskId ($errCode)")
            } else if (mutation.mutationType.equals("CREATE", ignoreCase = true) && (errCode == "TEMPORARY_ERROR" || mutation.retryCount < MAX_RETRIES)) {
                Log.d(TAG, "Re-attempting previously BLOCKED CREATE mutation for task $taskId")
                processCreateMutation(taskId, mutation, ownerUserId)
            } else if (detailResult is NetworkResult.Error && detailResult.code == 404) {
                Log.w(TAG, "Purging orphan blocked mutation for non-existent task $taskId (HTTP_404)")
                database.withTransaction {
                    taskDao.deleteTaskById(taskId, ownerUserId)
                    manualStudyTaskTopicDao.deleteTopicsForTask(ownerUserId, taskId)
                    outboxDao.deleteTaskMutation(mutation.id, ownerUserId)
                    outboxDao.deleteExecutionEventsForTask(taskId, ownerUserId)
                }
            }
        }
    }
}
