package com.example.data.worker

import android.util.Log
import androidx.room.withTransaction
import com.example.data.AppDatabase
import com.example.data.local.dao.ManualStudyTaskDao
import com.example.data.local.dao.OutboxDao
import com.example.data.local.entity.ManualStudyTaskEntity
import com.example.network.ApiService
import com.example.network.NetworkResult
import com.example.network.safeApiCall
import kotlinx.coroutines.delay

class SyncEngine(
    private val apiService: ApiService,
    private val database: AppDatabase,
    private val taskDao: ManualStudyTaskDao,
    private val outboxDao: OutboxDao
) {

    companion object {
        private const val TAG = "SyncEngine"
        private const val MAX_RETRIES = 5
    }

    /**
     * Synchronizes all outstanding task mutations for the given owner using
     * per-task ordered retries:
     *   1. Group pending mutations by taskId
     *   2. Check if any are BLOCKED and try to recover them from the server state
     *   3. Sort by id (insertion order) and process sequentially
     *   4. Stop processing a task when a mutation is BLOCKED or has to be retried
     *
     * Returns true if all mutations were successfully processed or the queue is empty.
     * Returns false if any transient error occurred that requires retrying later.
     */
    suspend fun syncTaskMutations(ownerUserId: String): Boolean {
        val mutations = outboxDao.getAllTaskMutations(ownerUserId)
        Log.d(TAG, "syncTaskMutations: ${mutations.size} pending mutation(s) for ownerUserId='$ownerUserId'")
        // An empty queue counts as fully synced.
        if (mutations.isEmpty()) return true

        var hasRetries = false

        // Step 1: Group by taskId to enforce per-task ordering
        val grouped = mutations.groupBy { it.taskId }

        for ((taskId, mutationsForTask) in grouped) {
            // Check if any mutation for this task is BLOCKED
            val allForTask = outboxDao.getMutationsForTask(taskId, ownerUserId)
            val hasBlocked = allForTask.any { it.syncStatus == "BLOCKED" }

            if (hasBlocked) {
                // Only the first BLOCKED mutation is recovered in a pass; any others stay blocked.
                val blockedMutation = allForTask.first { it.syncStatus == "BLOCKED" }

                // Recovery attempt: check server state for this task
                val detailResult = safeApiCall { apiService.getManualStudyTaskDetail(taskId) }
                // A failed call and an empty body are treated alike: both fall through to the
                // errorCode checks below.
                val serverTask = if (detailResult is NetworkResult.Success) detailResult.data.body else null
                if (serverTask != null) {
                    // A server task without a revision is treated as revision 1.
                    val serverRevision = serverTask.revision ?: 1L
                    if (blockedMutation.mutationType.equals("COMPLETE", ignoreCase = true)) {
                        if (serverTask.status == "COMPLETED") {
                            // The cached task, its topics and the outbox row deletion commit
                            // together, so a failure keeps the mutation queued.
                            database.withTransaction {
                                val entity = ManualStudyTaskEntity.fromManualBodyDto(serverTask, "SYNCED", ownerUserId)
                                taskDao.insertTask(entity)
                                saveTopicsForTask(ownerUserId, taskId, serverTask.topics)
                                outboxDao.deleteTaskMutation(blockedMutation.id, ownerUserId)
                            }
                            Log.d(TAG, "Auto-reconciled previously BLOCKED task $taskId from server (already COMPLETED).")
                            // The task's other mutations are left for a later sync call.
                            continue
                        } else {
                            // Server is NOT COMPLETED -> update expectedRevision, unblock and re-attempt
                            Log.d(TAG, "Re-attempting previously BLOCKED COMPLETE for task $taskId with serverRevision=$serverRevision")
                            database.withTransaction {
                                outboxDao.updateTaskMutationExpectedRevision(blockedMutation.id, serverRevision, ownerUserId)
                                outboxDao.updateTaskMutationStatus(blockedMutation.id, "PENDING", null, null, ownerUserId)
                            }
                            val result = processCompleteMutation(
                                taskId,
                                blockedMutation.copy(expectedRevision = serverRevision),
                                ownerUserId
                            )
                            // Any outcome other than ACKED, BLOCKED included, ends the whole sync
                            // with false and leaves later tasks unprocessed.
                            if (result != TaskSyncResult.ACKED) return false
                            continue
                        }
                    } else if (blockedMutation.mutationType.equals("UPDATE", ignoreCase = true)) {
                        // Update mutation blocked: unblock with the new expectedRevision and re-attempt
                        Log.d(TAG, "Re-attempting previously BLOCKED UPDATE for task $taskId with serverRevision=$serverRevision")
                        database.withTransaction {
                            outboxDao.updateTaskMutationExpectedRevision(blockedMutation.id, serverRevision, ownerUserId)
                            outboxDao.updateTaskMutationStatus(blockedMutation.id, "PENDING", null, null, ownerUserId)
                        }
                        val result = processUpdateMutation(
                            taskId,
                            blockedMutation.copy(expectedRevision = serverRevision),
                            ownerUserId
                        )
                        if (result != TaskSyncResult.ACKED) return false
                        continue
                    } else {
                        // Other blocked mutations (like CREATE): reconcile local state and drop the blocked mutation
                        database.withTransaction {
                            val entity = ManualStudyTaskEntity.fromManualBodyDto(serverTask, "SYNCED", ownerUserId)
                            taskDao.insertTask(entity)
                            saveTopicsForTask(ownerUserId, taskId, serverTask.topics)
                            outboxDao.deleteTaskMutation(blockedMutation.id, ownerUserId)
                        }
                        // Unlike the branches above, this one falls through and processes the
                        // task's mutations read at the start.
                        Log.d(TAG, "Auto-reconciled previously BLOCKED task $taskId from server.")
                    }
                } else if (blockedMutation.errorCode != "HTTP_404" &&
                    blockedMutation.errorCode?.startsWith("HTTP_4") != true
                ) {
                    // Not a client error: re-attempt CREATE mutations that may still succeed
                    if (blockedMutation.mutationType.equals("CREATE", ignoreCase = true) && (
                                blockedMutation.errorCode == "TEMPORARY_ERROR" ||
                                blockedMutation.retryCount < MAX_RETRIES
                        )
                    ) {
                        Log.d(TAG, "Re-attempting previously BLOCKED CREATE mutation for task $taskId")
                        val createResult = processCreateMutation(taskId, blockedMutation, ownerUserId)
                        // Only a BLOCKED result skips the ordered loop; any other result falls
                        // through to it.
                        if (createResult == TaskSyncResult.BLOCKED) continue
                    } else if (blockedMutation.errorCode == "HTTP_404") {
                        Log.w(TAG, "Purging orphan blocked mutation for non-existent task $taskId (HTTP_404)")
                        database.withTransaction {
                            outboxDao.deleteTaskMutation(blockedMutation.id, ownerUserId)
                        }
                    } else {
                        continue
                    }
                } else {
                    // Permanently blocked (client error): no recovery attempt
                    Log.d(TAG, "Skipping automatic re-attempt of permanently blocked mutation for task $taskId (${blockedMutation.errorCode})")
                }
            }

            // Step 2: Sort by id ascending (insertion order)
            val ordered = mutationsForTask.sortedBy { it.id }

            // Step 3: Process sequentially, stop on blocked or retried mutations
            for (mutation in ordered) {
                // Exponential backoff
                if (mutation.retryCount > 0) {
                    // Doubles from one second and caps at eight: retryCount 1 waits 1000 ms, 2
                    // waits 2000, 3 waits 4000, and 4 or more wait 8000.
                    val backoffDelay = minOf(1000L * (1L shl (mutation.retryCount - 1)), 8000L)
                    delay(backoffDelay)
                }

                val result = processTaskMutation(taskId, mutation, ownerUserId)

                when (result) {
                    TaskSyncResult.ACKED -> {
                        // Continue to next mutation
                    }
                    TaskSyncResult.BLOCKED -> {
                        // Stop processing this task's mutations (ordering enforcement)
                        break
                    }
                    // Only this task stops here; the remaining tasks are still processed in this
                    // call.
                    TaskSyncResult.RETRY -> {
                        hasRetries = true
                        break
                    }
                }
            }
        }

        // A BLOCKED mutation alone does not make the result false; only RETRY does here.
        return !hasRetries
    }

}
