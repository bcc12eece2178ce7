/*
 * Pushes one owner's queued local changes to the server and can then pull fresh data back. The
 * local changes are task mutations and study execution events, both held in Room outbox tables.
 * syncAll is the entry point and holds a mutex shared by every instance. Inside it, the steps run
 * in a fixed order: reconcile blocked rows, flush task mutations, flush execution events, flush
 * task mutations a second time, flush time entries, then pull. Each mutation handler returns
 * ACKED, BLOCKED or RETRY and writes that outcome to both the outbox row and the task's sync
 * state, inside a database transaction. Failures and completions are announced on SyncEventBus.
 * Execution events go up in batches of at most 50, and a rejected batch is split in halves until
 * single events remain.
 */
package com.example.data.worker

import android.util.Log
import androidx.room.withTransaction
import com.example.data.AppDatabase
import com.example.data.local.entity.ExecutionEventOutboxEntity
import com.example.data.local.entity.ManualStudyTaskEntity
import com.example.data.local.entity.ManualStudyTaskTopicEntity
import com.example.data.local.entity.TaskMutationOutboxEntity
import com.example.data.repository.StudyTaskRepository
import com.example.data.repository.StudyTaskRepositoryImpl
import com.example.data.repository.StudyTimeRepository
import com.example.data.repository.StudyTimeRepositoryImpl
import com.example.domain.date.DateTransformer
import com.example.network.ApiClient
import com.example.network.ApiService
import com.example.network.CompleteManualStudyTaskDto
import com.example.network.CreateManualStudyTaskDto
import com.example.network.NetworkResult
import com.example.network.RunEventType
import com.example.network.StudyRunEventDto
import com.example.network.StudyTaskTopicRefDto
import com.example.network.SubmitStudyExecutionEventBatchDto
import com.example.network.TokenManager
import com.example.network.UpdateManualStudyTaskDto
import com.example.network.safeApiCall
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.time.LocalDate
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * All collaborators come in through the constructor. The three nullable dependencies default to
 * null and are then resolved later: the repositories are built lazily, and the token manager falls
 * back to the one held by ApiClient.
 */
class SyncEngine(
    private val apiService: ApiService,
    private val database: AppDatabase,
    private val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    // If null, fall back to lazy creation
    private val studyTaskRepository: StudyTaskRepository? = null,
    private val tokenManager: TokenManager? = null,
    private val studyTimeRepository: StudyTimeRepository? = null,
) {
    /**
     * The DAOs are fetched from the database once when the engine is built and shared by every
     * sync step. They are internal rather than private; the helper objects created below receive
     * this engine instance.
     */
    internal val taskDao = database.manualStudyTaskDao()
    internal val manualStudyTaskTopicDao = database.manualStudyTaskTopicDao()
    internal val outboxDao = database.outboxDao()

    /** Trimmed user id of the current owner; falls back to [ApiClient]'s token manager, else empty. */
    private fun getCurrentOwnerUserId(): String =
        tokenManager?.getUserId()?.trim().takeIf { !it.isNullOrBlank() }
            ?: ApiClient.tokenManager?.getUserId()?.trim() ?: ""

    /**
     * Used only by pullLatestServerData, so a repository built here is created only on the first
     * pull after a successful flush.
     */
    private val repository: StudyTaskRepository by lazy {
        studyTaskRepository ?: StudyTaskRepositoryImpl(
            apiService, database, moshi, ioDispatcher, tokenManager
        )
    }

    /**
     * The built implementation receives null as its first constructor argument. This repository is
     * only asked to flush time entry mutations in step 4 of syncAll.
     */
    private val timeRepo: StudyTimeRepository by lazy {
        studyTimeRepository
            ?: StudyTimeRepositoryImpl(
                null,
                apiService,
                database,
                ioDispatcher,
                moshi
            )
    }

    /**
     * The companion holds process-wide constants and the lock, so they are shared by every
     * SyncEngine instance.
     */
    companion object {
        /**
         * Because it lives in the companion, two engine instances cannot run syncAll at the same
         * time. Kotlin's Mutex is not reentrant, so nothing running inside the locked block may
         * wait on it again.
         */
        private val syncMutex = Mutex()

        private const val TAG = "SyncEngine"
        /**
         * Checked only when re-attempting a BLOCKED CREATE: a retryCount below 5 allows another
         * try.
         */
        private const val MAX_RETRIES = 5
        /**
         * Caps transient failures per mutation. Retry counts 0 and 1 move on to RETRY_WAIT, and
         * the failure that would make the count 3 blocks the mutation instead.
         */
        private const val MAX_MUTATION_RETRIES = 3
        /**
         * These two constants are compared case-sensitively in syncExecutionEventsBatch, while
         * syncExecutionEvents matches "MANUAL" ignoring case.
         */
        private const val TARGET_TYPE_MANUAL = "MANUAL"
        private const val TARGET_TYPE_PLAN_ITEM = "PLAN_ITEM"
    }

    /**
     * These adapters decode the payloadJson stored on outbox rows back into the request DTOs. They
     * are built once from the Moshi instance passed in or created by default.
     */
    private val createDtoAdapter: JsonAdapter<CreateManualStudyTaskDto> =
        moshi.adapter(CreateManualStudyTaskDto::class.java)
    private val updateDtoAdapter: JsonAdapter<UpdateManualStudyTaskDto> =
        moshi.adapter(UpdateManualStudyTaskDto::class.java)
    private val completeDtoAdapter: JsonAdapter<CompleteManualStudyTaskDto> =
        moshi.adapter(CompleteManualStudyTaskDto::class.java)
    private val runEventDtoAdapter: JsonAdapter<StudyRunEventDto> =
        moshi.adapter(StudyRunEventDto::class.java)

    /**
     * Returns true when every flush step succeeded and also when the sync is skipped for a
     * logged-out user, so callers cannot tell a skip from a completed sync. Pass pullAfterFlush =
     * false to push without refreshing local data afterwards.
     */
    suspend fun syncAll(pullAfterFlush: Boolean = true): Boolean = withContext(ioDispatcher) {
        // The same fallback order as getCurrentOwnerUserId: the injected token manager first, then
        // the one held by ApiClient.
        val tm = tokenManager ?: ApiClient.tokenManager
        val ownerUserId = getCurrentOwnerUserId()
        
        // Login is only required when a token manager is available.
        if (tm != null && (!tm.isLoggedIn() || ownerUserId.isBlank())) {
            // When neither token manager exists, this check is bypassed and the sync runs even
            // with a blank owner id.
            Log.w("SyncEngine", "syncAll skipped: isLoggedIn=${tm.isLoggedIn()}, ownerUserId='$ownerUserId'")
            // This early return happens before the mutex is taken, so a logged-out call never
            // waits for a running sync.
            return@withContext true 
        }
        
        // Everything below runs under the shared lock, including network calls and backoff delays,
        // so a second syncAll waits until this one finishes.
        syncMutex.withLock {
            // These snapshots are taken before any work and are compared with the final counts to
            // decide whether to emit SyncCompleted.
            val initialTaskPending = outboxDao.getAllTaskMutations(ownerUserId)
            val initialEventPending = outboxDao.getAllExecutionEvents(ownerUserId)
            val hadPendingWork = initialTaskPending.isNotEmpty() || initialEventPending.isNotEmpty()
            
            Log.d("SyncEngine", "syncAll: starting for ownerUserId='$ownerUserId', hadPendingWork=$hadPendingWork")

            // Reconciling first moves recoverable BLOCKED mutations back to PENDING, or removes
            // them, before the normal flush reads the queue.
            reconcileBlockedMutations(ownerUserId)

            // 1. Sync Task Mutations
            var taskOk = syncTaskMutations(ownerUserId)

            // 2. Sync Execution Events
            var eventOk = syncExecutionEvents(ownerUserId)

            // 3. Retry task mutations that are still pending after events synced
            if (eventOk) {
                // COMPLETE and CANCEL mutations return RETRY while their task still has pending
                // execution events. Once the events have been sent, a second pass can deliver them
                // in the same sync instead of waiting for the next one.
                val remainingTaskMutations = outboxDao.getAllTaskMutations(ownerUserId)
                if (remainingTaskMutations.isNotEmpty()) {
                    // This second result replaces the first one, so a retry from the first pass no
                    // longer counts if the second pass succeeds.
                    taskOk = syncTaskMutations(ownerUserId)
                }
            }

            // 4. Sync time entry mutations
            val timeOk = try {
                // Any exception from the time sync counts as a failure but does not stop the
                // remaining steps.
                timeRepo.syncTimeEntryMutations(ownerUserId)
            } catch (e: Exception) {
                false
            }

            // A BLOCKED mutation does not make taskOk false, because only RETRY outcomes do.
            // Permanently blocked work therefore still lets a sync report success.
            val success = taskOk && eventOk && timeOk
            Log.d("SyncEngine", "syncAll: finished ok=$success (taskSyncOk=$taskOk, eventSyncOk=$eventOk, timeSyncOk=$timeOk)")

            // 5. Pull latest server data after a successful flush
            if (success && pullAfterFlush) {
                // The pull swallows its own errors, so it never changes the value returned.
                pullLatestServerData(ownerUserId)
            }

            // Emit completion only when there was pending work and it shrank or the task queue drained.
            val finalTaskPending = outboxDao.getAllTaskMutations(ownerUserId)
            val finalEventPending = outboxDao.getAllExecutionEvents(ownerUserId)
            // Example: 3 task mutations and 2 events at the start, and 3 and 0 at the end. The
            // event count fell, so work decreased and the event is emitted.
            val workDecreased = finalTaskPending.size < initialTaskPending.size || finalEventPending.size < initialEventPending.size
            // An owner with an empty queue at the start never triggers SyncCompleted, even when
            // the sync succeeds.
            if (success && hadPendingWork && (workDecreased || finalTaskPending.isEmpty())) {
                SyncEventBus.emit(SyncEvent.SyncCompleted)
            }

            success
        }
    }

    // Re-checks mutations left in the BLOCKED state against the server and retries, reconciles or purges them.
    suspend fun reconcileBlockedMutations(ownerUserId: String) {
        // Blocked events with these three server codes are deleted outright rather than
        // re-attempted, so they stop holding back their tasks.
        outboxDao.deleteBlockedExecutionEventsByCode("RUN_ALREADY_FINISHED", ownerUserId)
        outboxDao.deleteBlockedExecutionEventsByCode("DUPLICATE_CLIENT_EVENT_ID", ownerUserId)
        outboxDao.deleteBlockedExecutionEventsByCode("RUN_SEQUENCE_CONFLICT", ownerUserId)

        // Both lists are read once here and used only for the task-state reset below. Rows changed
        // later in this method are not reflected in them.
        val execBlocked = outboxDao.getAllExecutionEventsIncludingBlocked(ownerUserId)
        val mutBlocked = outboxDao.getAllTaskMutations(ownerUserId)

        // 1. Reset task states if they are no longer blocked by ANY event or mutation
        val localTasksBlocked = taskDao.getPendingTasks(ownerUserId).filter { it.syncState == "BLOCKED" }
        // A task left in BLOCKED goes back to SYNCED once no blocked event and no blocked mutation
        // in the lists above still refers to it.
        for (task in localTasksBlocked) {
            val hasBlockedEvent = execBlocked.any { it.taskId == task.id && it.syncStatus == "BLOCKED" }
            val hasBlockedMutation = mutBlocked.any { it.taskId == task.id && it.syncStatus == "BLOCKED" }
            if (!hasBlockedEvent && !hasBlockedMutation) {
                taskDao.updateSyncState(task.id, "SYNCED", ownerUserId)
            }
        }

        // Each mutation in this list costs one detail request to the server.
        val blockedMutations = outboxDao.getBlockedTaskMutations(ownerUserId)
        if (blockedMutations.isEmpty()) {
            return
        }

        Log.d(TAG, "reconcileBlockedMutations: found ${blockedMutations.size} blocked mutation(s)")
        for (mutation in blockedMutations) {
            val taskId = mutation.taskId
            // The server's current copy of the task decides whether the blocked mutation is
            // dropped, re-sent, or purged.
            val detailResult = safeApiCall { apiService.getManualStudyTaskDetail(taskId) }
            if (detailResult is NetworkResult.Success) {
                val taskBodyDto = detailResult.data.body
                if (taskBodyDto != null) {
                    // A server copy without a revision is treated as revision 1.
                    val serverRevision = taskBodyDto.revision ?: 1L

                    // If the server already shows the task as COMPLETED, the completion has
                    // already taken effect. The server copy replaces the local row, and the
                    // mutation and the task's execution events are deleted together.
                    if (mutation.mutationType.equals("COMPLETE", ignoreCase = true)) {
                        if (taskBodyDto.status == "COMPLETED") {
                            database.withTransaction {
                                taskDao.insertTask(ManualStudyTaskEntity.fromManualBodyDto(taskBodyDto, "SYNCED", ownerUserId))
                                saveTopicsForTask(ownerUserId, taskId, taskBodyDto.topics)
                                outboxDao.deleteTaskMutation(mutation.id, ownerUserId)
                                outboxDao.deleteExecutionEventsForTask(taskId, ownerUserId)
                            }
                            Log.d(TAG, "Auto-reconciled previously BLOCKED task $taskId from server (already COMPLETED).")
                        } else {
                            Log.d(TAG, "Re-attempting previously BLOCKED COMPLETE for task $taskId with serverRevision=$serverRevision")
                            // The stored row gets the server revision and PENDING status. The
                            // re-send below uses an in-memory copy with the same revision, because
                            // the loaded entity still holds the old one.
                            database.withTransaction {
                                outboxDao.updateTaskMutationExpectedRevision(mutation.id, serverRevision, ownerUserId)
                                outboxDao.updateTaskMutationStatus(
                                    id = mutation.id,
                                    syncStatus = "PENDING",
                                    errorCode = null,
                                    lastError = null,
                                    ownerUserId = ownerUserId
                                )
                            }
                            val reRead = mutation.copy(expectedRevision = serverRevision)
                            // The outcome is not checked here; a new failure is recorded on the
                            // row by processCompleteMutation itself.
                            processCompleteMutation(taskId, reRead, ownerUserId)
                        }
                    } else if (mutation.mutationType.equals("UPDATE", ignoreCase = true)) {
                        Log.d(TAG, "Re-attempting previously BLOCKED UPDATE for task $taskId with serverRevision=$serverRevision")
                        database.withTransaction {
                            outboxDao.updateTaskMutationExpectedRevision(mutation.id, serverRevision, ownerUserId)
                            outboxDao.updateTaskMutationStatus(
                                id = mutation.id,
                                syncStatus = "PENDING",
                                errorCode = null,
                                lastError = null,
                                ownerUserId = ownerUserId
                            )
                        }
                        // The copy carries the fresh revision, so the If-Match header sent by
                        // processUpdateMutation matches the server's current revision.
                        val reRead = mutation.copy(expectedRevision = serverRevision)
                        processUpdateMutation(taskId, reRead, ownerUserId)
                    } else {
                        // Any other type, such as CREATE or CANCEL, whose task exists on the
                        // server: the local task is overwritten with the server copy and the
                        // mutation and its task's events are discarded.
                        database.withTransaction {
                            taskDao.insertTask(ManualStudyTaskEntity.fromManualBodyDto(taskBodyDto, "SYNCED", ownerUserId))
                            saveTopicsForTask(ownerUserId, taskId, taskBodyDto.topics)
                            outboxDao.deleteTaskMutation(mutation.id, ownerUserId)
                            outboxDao.deleteExecutionEventsForTask(taskId, ownerUserId)
                        }
                        Log.d(TAG, "Auto-reconciled previously BLOCKED task $taskId from server.")
                    }
                    // A readable server copy always ends handling for this mutation; the branches
                    // below apply only when the fetch failed or returned no body.
                    continue
                }
            }

            // If it was not successfully fetched from the server:
            val errCode = mutation.errorCode
            // A CREATE that was blocked with HTTP 400 gets a second chance: its retry count is
            // reset to 0 and it is sent again. This check sits before the general HTTP_4 skip
            // below so it takes precedence.
            if (mutation.mutationType.equals("CREATE", ignoreCase = true) && 
                (errCode == "HTTP_400")) {
                Log.i(TAG, "Re-attempting previously HTTP_400 blocked CREATE mutation for task $taskId")
                database.withTransaction {
                    outboxDao.updateTaskMutationRetry(
                        id = mutation.id,
                        retryCount = 0,
                        syncStatus = "PENDING",
                        errorCode = null,
                        serverErrorCode = null,
                        lastError = null,
                        ownerUserId = ownerUserId
                    )
                    taskDao.updateSyncState(taskId, "PENDING_CREATE", ownerUserId)
                }
                // The in-memory copy is updated to match what was just written, so the create
                // starts again from retry count 0.
                val reset = mutation.copy(retryCount = 0, syncStatus = "PENDING")
                processCreateMutation(taskId, reset, ownerUserId)
            } else if (errCode == "HTTP_404" || 
                      (errCode != null && errCode.startsWith("HTTP_4"))) {
                // Any other error code beginning with HTTP_4, including HTTP_404, leaves the
                // mutation blocked.
                Log.d(TAG, "Skipping automatic re-attempt of permanently blocked mutation for task $taskId ($errCode)")
            } else if (mutation.mutationType.equals("CREATE", ignoreCase = true) && (errCode == "TEMPORARY_ERROR" || mutation.retryCount < MAX_RETRIES)) {
                // Example: a CREATE blocked by handleTransientMutationError has retryCount 3 and
                // MAX_RETRIES_EXCEEDED. Since 3 is below 5, it is sent again here.
                Log.d(TAG, "Re-attempting previously BLOCKED CREATE mutation for task $taskId")
                processCreateMutation(taskId, mutation, ownerUserId)
            } else if (detailResult is NetworkResult.Error && detailResult.code == 404) {
                // This branch is reached only when the server answered 404 and the stored error
                // code does not start with HTTP_4. The local task, its topics, the mutation and
                // the task's events are then removed.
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

    // Pulls the catalog and today's daily tasks; any failure stops the pull silently.
    private suspend fun pullLatestServerData(ownerUserId: String) {
        try {
            // The catalog is loaded without forcing, so the repository may serve it from its own
            // cache.
            repository.getCatalog(forceRefresh = false)

            val todayIso = try {
                // Today's date is taken from the Jalali calendar and converted to a Gregorian ISO
                // date. If the conversion throws, the system's local date in ISO form is used
                // instead.
                DateTransformer.toGregorianIso(DateTransformer.getTodayJalali())
            } catch (e: Exception) {
                LocalDate.now().toString()
            }

            // Forced, so the day is read without the repository's own sync first: that sync waits
            // for syncMutex, which this pull (run inside syncAll) still holds.
            repository.getDailyTasks(todayIso, forceRefresh = true)
        } catch (e: Exception) {
            // Failures are ignored.
        }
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
        // Only rows this DAO query returns are grouped below. BLOCKED rows are looked up
        // separately for each task.
        val mutations = outboxDao.getAllTaskMutations(ownerUserId)
        Log.d(TAG, "syncTaskMutations: ${mutations.size} pending mutation(s) for ownerUserId='$ownerUserId'")
        // An empty queue counts as success.
        if (mutations.isEmpty()) return true

        // Only RETRY outcomes set this flag; BLOCKED results leave it false.
        var hasRetries = false

        // Step 1: Group by taskId to enforce per-task ordering
        val grouped = mutations.groupBy { it.taskId }

        // groupBy keeps keys in the order they first appear, so tasks are handled in the order
        // their earliest mutation was returned.
        for ((taskId, mutationsForTask) in grouped) {
            // Check if any mutation for this task is BLOCKED
            val allForTask = outboxDao.getMutationsForTask(taskId, ownerUserId)
            val hasBlocked = allForTask.any { it.syncStatus == "BLOCKED" }

            if (hasBlocked) {
                // Only the first blocked mutation of a task is examined on each pass.
                val blockedMutation = allForTask.first { it.syncStatus == "BLOCKED" }

                // Recovery attempt: check server state for this task
                val detailResult = safeApiCall { apiService.getManualStudyTaskDetail(taskId) }
                // A failed request and a success without a body both lead to the fallback branch
                // below.
                val serverTask = if (detailResult is NetworkResult.Success) detailResult.data.body else null
                if (serverTask != null) {
                    val serverRevision = serverTask.revision ?: 1L
                    if (blockedMutation.mutationType.equals("COMPLETE", ignoreCase = true)) {
                        if (serverTask.status == "COMPLETED") {
                            // Unlike reconcileBlockedMutations, this path keeps the task's
                            // execution events and deletes only the mutation.
                            database.withTransaction {
                                val entity = ManualStudyTaskEntity.fromManualBodyDto(serverTask, "SYNCED", ownerUserId)
                                taskDao.insertTask(entity)
                                saveTopicsForTask(ownerUserId, taskId, serverTask.topics)
                                outboxDao.deleteTaskMutation(blockedMutation.id, ownerUserId)
                            }
                            Log.d(TAG, "Auto-reconciled previously BLOCKED task $taskId from server (already COMPLETED).")
                            // The task's other queued mutations are not processed this pass; they
                            // wait for the next sync.
                            continue
                        } else {
                            // Server is NOT COMPLETED -> update expectedRevision, unblock and re-attempt
                            Log.d(TAG, "Re-attempting previously BLOCKED COMPLETE for task $taskId with serverRevision=$serverRevision")
                            database.withTransaction {
                                outboxDao.updateTaskMutationExpectedRevision(blockedMutation.id, serverRevision, ownerUserId)
                                outboxDao.updateTaskMutationStatus(blockedMutation.id, "PENDING", null, null, ownerUserId)
                            }
                            // The unblocked COMPLETE is sent straight away instead of through the
                            // ordered loop below.
                            val result = processCompleteMutation(
                                taskId,
                                blockedMutation.copy(expectedRevision = serverRevision),
                                ownerUserId
                            )
                            // A RETRY outcome makes the whole sync report false; later tasks are
                            // still processed.
                            if (result == TaskSyncResult.RETRY) hasRetries = true
                            continue
                        }
                    } else if (blockedMutation.mutationType.equals("UPDATE", ignoreCase = true)) {
                        // Update mutation blocked: unblock with the new expectedRevision and re-attempt
                        Log.d(TAG, "Re-attempting previously BLOCKED UPDATE for task $taskId with serverRevision=$serverRevision")
                        // The revision and status are written in one transaction, so the row is
                        // never PENDING with a stale revision.
                        database.withTransaction {
                            outboxDao.updateTaskMutationExpectedRevision(blockedMutation.id, serverRevision, ownerUserId)
                            outboxDao.updateTaskMutationStatus(blockedMutation.id, "PENDING", null, null, ownerUserId)
                        }
                        val result = processUpdateMutation(
                            taskId,
                            blockedMutation.copy(expectedRevision = serverRevision),
                            ownerUserId
                        )
                        // After the re-attempt the task is skipped for this pass whatever the
                        // outcome, so its later mutations wait for the next sync.
                        if (result == TaskSyncResult.RETRY) hasRetries = true
                        continue
                    } else {
                        // Other blocked mutations (like CREATE): reconcile local state and drop the blocked mutation
                        database.withTransaction {
                            val entity = ManualStudyTaskEntity.fromManualBodyDto(serverTask, "SYNCED", ownerUserId)
                            taskDao.insertTask(entity)
                            saveTopicsForTask(ownerUserId, taskId, serverTask.topics)
                            outboxDao.deleteTaskMutation(blockedMutation.id, ownerUserId)
                        }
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
                        // Only a BLOCKED outcome skips the task. ACKED or RETRY falls through to
                        // the ordered loop over the mutations read at the start.
                        val createResult = processCreateMutation(taskId, blockedMutation, ownerUserId)
                        if (createResult == TaskSyncResult.BLOCKED) continue
                    } else if (blockedMutation.errorCode == "HTTP_404") {
                        Log.w(TAG, "Purging orphan blocked mutation for non-existent task $taskId (HTTP_404)")
                        database.withTransaction {
                            outboxDao.deleteTaskMutation(blockedMutation.id, ownerUserId)
                        }
                    } else {
                        // A blocked non-CREATE mutation whose server copy is unavailable holds
                        // back its whole task until a later pass.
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
                    // The wait doubles with each retry and is capped at 8 seconds. Counts 1 to 4
                    // wait 1000, 2000, 4000 and 8000 ms, and anything higher stays at 8000 ms. The
                    // wait happens while syncAll's lock is held.
                    val backoffDelay = minOf(1000L * (1L shl (mutation.retryCount - 1)), 8000L)
                    delay(backoffDelay)
                }

                // The per-type handlers record their outcome on the outbox row themselves; this
                // loop only decides whether to go on.
                val result = processTaskMutation(taskId, mutation, ownerUserId)

                when (result) {
                    TaskSyncResult.ACKED -> {
                        // Continue to next mutation
                    }
                    // Stopping here keeps later mutations of the same task from reaching the
                    // server ahead of one that was refused.
                    TaskSyncResult.BLOCKED -> {
                        // Stop processing this task's mutations (ordering enforcement)
                        break
                    }
                    TaskSyncResult.RETRY -> {
                        // Mutations of other tasks still run after a retry; only this task's
                        // remaining mutations wait.
                        hasRetries = true
                        break
                    }
                }
            }
        }

        // The result is true unless some mutation asked to be retried.
        return !hasRetries
    }

    // Dispatches a queued mutation by its type; unknown types are dropped from the outbox.
    private suspend fun processTaskMutation(taskId: String, mutation: TaskMutationOutboxEntity, ownerUserId: String): TaskSyncResult {
        // Type names are upper-cased, so matching ignores case. An unknown type is deleted and
        // reported as ACKED so it cannot hold back the task's queue.
        return when (mutation.mutationType.uppercase()) {
            "CREATE" -> processCreateMutation(taskId, mutation, ownerUserId)
            "UPDATE" -> processUpdateMutation(taskId, mutation, ownerUserId)
            "COMPLETE" -> processCompleteMutation(taskId, mutation, ownerUserId)
            "CANCEL" -> processCancelMutation(taskId, mutation, ownerUserId)
            else -> {
                outboxDao.deleteTaskMutation(mutation.id, ownerUserId)
                TaskSyncResult.ACKED
            }
        }
    }

    // Replaces the locally stored topic rows of a task with the given topics, in list order.
    suspend fun saveTopicsForTask(ownerId: String, taskId: String, topics: List<StudyTaskTopicRefDto>) {
        // An empty list returns before the delete, so a server copy with no topics leaves the
        // existing local topic rows in place.
        if (topics.isEmpty()) return
        // Each topic's position in the list becomes its ordinal. Missing chapter or book data is
        // stored as empty strings rather than null.
        val topicEntities = topics.mapIndexed { index, topicDto ->
            ManualStudyTaskTopicEntity(
                ownerUserId = ownerId,
                taskId = taskId,
                ordinal = index,
                topicId = topicDto.id,
                topicName = topicDto.name,
                chapterId = topicDto.chapter?.id ?: "",
                chapterName = topicDto.chapter?.name ?: "",
                bookId = topicDto.chapter?.book?.id ?: "",
                bookName = topicDto.chapter?.book?.name ?: "",
            )
        }
        // Delete-then-insert replaces the whole set. Every caller in this class runs it inside
        // database.withTransaction, so the swap is atomic there.
        manualStudyTaskTopicDao.deleteTopicsForTask(ownerId, taskId)
        manualStudyTaskTopicDao.insertTopics(topicEntities)
    }

    private fun isPermanentError(code: Int): Boolean {
        return code in listOf(400, 403, 404, 422)
    }

    /**
     * Records one more failed attempt. The mutation and its task move to RETRY_WAIT until the
     * count reaches MAX_MUTATION_RETRIES; at that point both are BLOCKED. isException stores
     * TEMPORARY_ERROR instead of MAX_RETRIES_EXCEEDED, which later makes a blocked CREATE eligible
     * to be sent again.
     */
    private suspend fun handleTransientMutationError(
        taskId: String, mutation: TaskMutationOutboxEntity, ownerUserId: String,
        errorCode: String?, errorMessage: String?, isException: Boolean = false
    ): TaskSyncResult {
        val nextRetry = mutation.retryCount + 1
        // Example: retryCount 1 gives nextRetry 2, which is below 3, so the result is RETRY.
        // retryCount 2 gives nextRetry 3, which reaches the limit, so the mutation is blocked.
        if (nextRetry < MAX_MUTATION_RETRIES) {
            database.withTransaction {
                outboxDao.updateTaskMutationRetry(
                    mutation.id,
                    nextRetry,
                    "RETRY_WAIT",
                    errorCode,
                    null,
                    errorMessage,
                    ownerUserId
                )
                // The task row mirrors the mutation's state so it can show that a retry is
                // pending.
                taskDao.updateSyncState(taskId, "RETRY_WAIT", ownerUserId)
            }
            return TaskSyncResult.RETRY
        }

        // Retries are used up: block the mutation and the task.
        database.withTransaction {
            outboxDao.updateTaskMutationRetry(
                mutation.id,
                nextRetry,
                "BLOCKED",
                if (isException) "TEMPORARY_ERROR" else "MAX_RETRIES_EXCEEDED",
                null,
                "Max retries exceeded: $errorMessage",
                ownerUserId
            )
            taskDao.updateSyncState(taskId, "BLOCKED", ownerUserId)
        }
        // The failure event is emitted after the transaction has committed, so listeners see the
        // stored BLOCKED state.
        SyncEventBus.emit(SyncEvent.MutationFailed(taskId, errorMessage ?: "Max retries exceeded"))
        return TaskSyncResult.BLOCKED
    }

    /**
     * Sends a queued create and adopts the server's result. Invalid payloads and client errors
     * block the mutation, an existing task (409) is adopted from the server, and network or server
     * failures are counted toward the retry limit.
     */
    private suspend fun processCreateMutation(
        taskId: String,
        mutation: TaskMutationOutboxEntity,
        ownerUserId: String,
    ): TaskSyncResult {
        // A parse exception and a null result from the adapter are both treated as an invalid
        // payload.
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

        // safeApiCall turns the call into a NetworkResult, so transport failures arrive as the
        // Exception case rather than being thrown.
        val result = safeApiCall { apiService.createManualStudyTask(dto) }
        Log.d("SyncEngine", "processCreateMutation api response: taskId=$taskId, result=$result")

        return when (result) {
            is NetworkResult.Success -> {
                val body = result.data.body
                // The server must return the same task id the client created. A missing body or a
                // different id marks the row RETRY_WAIT without going through
                // handleTransientMutationError.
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
                    // Acknowledgement runs in one transaction, so local task changes and outbox
                    // cleanup cannot be half applied.
                    acknowledgeCreateMutation(body, taskId, ownerUserId, mutation)
                }
                TaskSyncResult.ACKED
            }

            is NetworkResult.Error -> {
                // A 401 returns RETRY without writing anything, so the row is unchanged for the
                // next pass.
                if (result.code == 401) {
                    return TaskSyncResult.RETRY
                }

                // A 409 on create means the id already exists on the server. The server copy is
                // adopted and the create is counted as done.
                if (result.code == 409) {
                    // The task already exists on the server: load it and adopt the server state
                    val detailResult = safeApiCall { apiService.getManualStudyTaskDetail(taskId) }
                    // If the existing task cannot be read back, the create is blocked with
                    // HTTP_409 rather than retried.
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
                    // A missing server revision is treated as 1.
                    val serverRev = serverBody.revision ?: 1L
                    database.withTransaction {
                        taskDao.insertTask(ManualStudyTaskEntity.fromManualBodyDto(serverBody, "SYNCED", ownerUserId))
                        saveTopicsForTask(ownerUserId, taskId, serverBody.topics)
                        // The next pending mutation of this task now has to expect the server revision
                        val mutations = outboxDao.getMutationsForTask(taskId, ownerUserId)
                        val nextMutation = mutations.firstOrNull { it.id != mutation.id }
                        if (nextMutation != null) {
                            outboxDao.updateTaskMutationExpectedRevision(nextMutation.id, serverRev, ownerUserId)
                        }
                        outboxDao.deleteTaskMutation(mutation.id, ownerUserId)
                    }
                    Log.d("SyncEngine", "409 reconciled: task $taskId exists on server. Synced locally.")
                    return TaskSyncResult.ACKED
                }

                val code = result.code
                // Client errors except 408 and 429 block the mutation for good; 401 and 409 were
                // handled above. So 422 becomes a BLOCKED HTTP_422, while 429, 408 and any 5xx go
                // through the retry counter.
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

                // The code is stored as HTTP_ followed by the status, such as HTTP_503, and
                // reconcile later checks that prefix.
                handleTransientMutationError(taskId, mutation, ownerUserId, "HTTP_${result.code}", result.message)
            }

            is NetworkResult.Exception -> handleTransientMutationError(
                taskId, mutation, ownerUserId, "TEMPORARY_ERROR", result.throwable.message, true
            )
        }
    }

    // Sends one queued task update to the server, then records the result: success, a conflict,
    // a client error, or a transient failure.
    private suspend fun processUpdateMutation(taskId: String, mutation: TaskMutationOutboxEntity, ownerUserId: String): TaskSyncResult {
        // A parse exception and a null result are both treated as an invalid payload.
        val dto = try {
            updateDtoAdapter.fromJson(mutation.payloadJson)
        } catch (e: Exception) { null }

        // An unreadable update can never succeed, so the mutation and its task are blocked at
        // once.
        if (dto == null) {
            outboxDao.updateTaskMutationStatus(mutation.id, "BLOCKED", "INVALID_PAYLOAD", "Invalid payload", ownerUserId)
            taskDao.updateSyncState(taskId, "BLOCKED", ownerUserId)
            SyncEventBus.emit(SyncEvent.MutationFailed(taskId, "Invalid payload"))
            return TaskSyncResult.BLOCKED
        }

        // A blank stored operation id is replaced by a new random UUID on each call. It is not
        // written back here.
        val opId = if (mutation.operationId.isBlank()) UUID.randomUUID().toString() else mutation.operationId
        // The expected revision is sent wrapped in double quotes, so revision 7 is sent as "7"
        // including the quotes.
        val ifMatch = "\"${mutation.expectedRevision}\""

        when (val result = safeApiCall { apiService.updateManualStudyTask(taskId, dto, opId, ifMatch) }) {
            is NetworkResult.Success -> {
                val body = result.data.body
                // The body must come back with the same task id before the update counts as
                // acknowledged.
                if (body != null && body.id == taskId) {
                    database.withTransaction {
                        acknowledgeUpdateMutation(body, taskId, ownerUserId, mutation)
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
                // A 401 leaves the row untouched and asks for a later retry.
                if (result.code == 401) {
                    return TaskSyncResult.RETRY
                } else if (result.code == 409) {
                    // A business code from the server wins. Otherwise the message or error body is
                    // checked, and a message that merely contains 409 also counts as a revision
                    // conflict. Example: no business code and the message "HTTP 409" give
                    // MANUAL_TASK_REVISION_CONFLICT.
                    val errorCode = result.businessCode ?: if (result.message.contains("REVISION_CONFLICT", ignoreCase = true) || result.errorBody?.contains("MANUAL_TASK_REVISION_CONFLICT") == true || result.message.contains("409")) {
                        "MANUAL_TASK_REVISION_CONFLICT"
                    } else "HTTP_409"
                    
                    database.withTransaction {
                        // The HTTP status is stored as the error code and the derived value as the
                        // server error code. Reconcile later re-sends blocked UPDATEs with the
                        // server's current revision.
                        outboxDao.updateTaskMutationError(mutation.id, "BLOCKED", "HTTP_409", errorCode, result.message, ownerUserId)
                        taskDao.updateSyncState(taskId, "BLOCKED", ownerUserId)
                    }
                    // Request the server's current copy of the conflicting task.
                    safeApiCall { apiService.getManualStudyTaskDetail(taskId) }
                    // Listeners are told about the conflict after both rows have been marked
                    // BLOCKED.
                    SyncEventBus.emit(SyncEvent.MutationFailed(taskId, result.message))
                    return TaskSyncResult.BLOCKED
                } else if (result.code in 400..499 && result.code != 408 && result.code != 429) {
                    // Other client errors, except 408 and 429, block the update and its task
                    // permanently.
                    database.withTransaction {
                        outboxDao.updateTaskMutationError(mutation.id, "BLOCKED", "HTTP_${result.code}", null, result.message, ownerUserId)
                        taskDao.updateSyncState(taskId, "BLOCKED", ownerUserId)
                    }
                    SyncEventBus.emit(SyncEvent.MutationFailed(taskId, result.message))
                    return TaskSyncResult.BLOCKED
                } else {
                    // 408, 429, 5xx and any other status go through the shared retry counter.
                    return handleTransientMutationError(taskId, mutation, ownerUserId, "HTTP_${result.code}", result.message)
                }
            }
            is NetworkResult.Exception -> {
                // Network exceptions are recorded as TEMPORARY_ERROR.
                return handleTransientMutationError(taskId, mutation, ownerUserId, "TEMPORARY_ERROR", result.throwable.message, isException = true)
            }
        }
    }

    // Sends a pending "complete" mutation to the server and records the outcome.
    private suspend fun processCompleteMutation(
        taskId: String,
        mutation: TaskMutationOutboxEntity,
        ownerUserId: String
    ): TaskSyncResult {
        // Completion is retried while execution events for the task are still pending
        val pendingEvents = outboxDao.getPendingExecutionEventsForTask(taskId, ownerUserId)
        // Returning RETRY here writes nothing and does not raise the retry count. The task is held
        // until its events are flushed, and syncAll's second pass picks it up.
        if (pendingEvents.isNotEmpty()) {
            return TaskSyncResult.RETRY
        }

        // A missing or unreadable payload falls back to a default CompleteManualStudyTaskDto, so a
        // COMPLETE is never blocked for an invalid payload, unlike CREATE and UPDATE.
        val completeDto = try {
            completeDtoAdapter.fromJson(mutation.payloadJson)
        } catch (e: Exception) {
            null
        } ?: CompleteManualStudyTaskDto()
        // As with updates, a blank operation id gets a new random UUID that is not stored.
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
                // The body may be null here and is passed on unchanged.
                val body = response.data.body
                database.withTransaction {
                    // The helper object is created and invoked immediately inside the transaction,
                    // with this engine passed in.
                    ProcessCompleteMutationBlock(
                        serverBody = body,
                        taskId = taskId,
                        syncEngine = this@SyncEngine,
                        ownerUserId = ownerUserId,
                        mutation = mutation
                    )()
                }
                TaskSyncResult.ACKED
            }
            is NetworkResult.Error -> {
                // A 401 returns RETRY without touching the outbox row.
                if (response.code == 401) {
                    TaskSyncResult.RETRY
                } else if (response.code == 409) {
                    // Revision conflict
                    val bCode = response.businessCode ?: (if (response.message.contains("REVISION_CONFLICT", true)) {
                        "MANUAL_TASK_REVISION_CONFLICT"
                    } else if (response.errorBody?.contains("MANUAL_TASK_REVISION_CONFLICT") == true) {
                        "MANUAL_TASK_REVISION_CONFLICT"
                    } else "HTTP_409")
                    // The mutation keeps HTTP_409 as its error code and the derived business code
                    // as its server error code. Its task is marked BLOCKED in the same
                    // transaction.
                    database.withTransaction {
                        outboxDao.updateTaskMutationError(
                            id = mutation.id,
                            syncStatus = "BLOCKED",
                            errorCode = "HTTP_409",
                            serverErrorCode = bCode,
                            lastError = response.message,
                            ownerUserId = ownerUserId
                        )
                        taskDao.updateSyncState(taskId, "BLOCKED", ownerUserId)
                    }
                    // The failure is announced after the transaction has committed.
                    SyncEventBus.emit(SyncEvent.MutationFailed(taskId, response.message))
                    TaskSyncResult.BLOCKED
                } else if (response.code in 400..499 && response.code != 408 && response.code != 429) {
                    // Other client errors block the mutation instead of retrying
                    database.withTransaction {
                        // Any other client error, except 408 and 429, blocks the completion
                        // without a server error code.
                        outboxDao.updateTaskMutationError(
                            id = mutation.id,
                            syncStatus = "BLOCKED",
                            errorCode = "HTTP_${response.code}",
                            serverErrorCode = null,
                            lastError = response.message,
                            ownerUserId = ownerUserId
                        )
                        taskDao.updateSyncState(taskId, "BLOCKED", ownerUserId)
                    }
                    SyncEventBus.emit(SyncEvent.MutationFailed(taskId, response.message))
                    TaskSyncResult.BLOCKED
                } else {
                    // 408, 429 and 5xx responses count toward MAX_MUTATION_RETRIES.
                    handleTransientMutationError(taskId, mutation, ownerUserId, "HTTP_${response.code}", response.message)
                }
            }
            is NetworkResult.Exception -> {
                // Network exceptions are stored as TEMPORARY_ERROR through isException.
                handleTransientMutationError(taskId, mutation, ownerUserId, "TEMPORARY_ERROR", response.throwable.message, isException = true)
            }
        }
    }

    /**
     * Sends a queued cancel. On success or 404, the task, its topics and the mutation are removed
     * locally. A 409 either blocks the cancel or, when a run is active, counts as a transient
     * failure.
     */
    private suspend fun processCancelMutation(taskId: String, mutation: TaskMutationOutboxEntity, ownerUserId: String): TaskSyncResult {
        // Like completion, a cancel waits while the task has pending execution events, without
        // raising its retry count.
        val hasPendingEvents = outboxDao.getPendingExecutionEventsForTask(taskId, ownerUserId).isNotEmpty()
        if (hasPendingEvents) return TaskSyncResult.RETRY

        // A blank operation id is replaced by a new random UUID that is not stored.
        val finalOpId = mutation.operationId.takeIf { it.isNotBlank() } ?: java.util.UUID.randomUUID().toString()
        val ifMatch = "\"${mutation.expectedRevision}\""
        when (val result = safeApiCall { apiService.cancelManualStudyTask(taskId, finalOpId, ifMatch) }) {
            is NetworkResult.Success -> {
                // Only the task, its topics and this mutation are deleted; the task's execution
                // events are not touched here.
                database.withTransaction {
                    taskDao.deleteTaskById(taskId, ownerUserId)
                    manualStudyTaskTopicDao.deleteTopicsForTask(ownerUserId, taskId)
                    outboxDao.deleteTaskMutation(mutation.id, ownerUserId)
                }
                return TaskSyncResult.ACKED
            }
            is NetworkResult.Error -> {
                if (result.code == 401) return TaskSyncResult.RETRY
                if (result.code == 409) {
                    // Any message containing HISTORY matches, which already covers STUDY_HISTORY.
                    val isBlocked = result.businessCode == "MANUAL_TASK_HAS_STUDY_HISTORY" || 
                                    result.message.contains("STUDY_HISTORY", ignoreCase = true) || 
                                    result.message.contains("HISTORY", ignoreCase = true) ||
                                    (result.errorBody?.contains("MANUAL_TASK_HAS_STUDY_HISTORY") == true)
                    if (isBlocked) {
                        database.withTransaction {
                            // The task is handed to clearTombstone with state BLOCKED instead of
                            // updateSyncState, in the same transaction as blocking the mutation.
                            taskDao.clearTombstone(taskId, ownerUserId, "BLOCKED")
                            outboxDao.updateTaskMutationError(mutation.id, "BLOCKED", "HTTP_409", "MANUAL_TASK_HAS_STUDY_HISTORY", result.message, ownerUserId)
                        }
                        SyncEventBus.emit(SyncEvent.MutationFailed(taskId, result.message))
                        return TaskSyncResult.BLOCKED
                    }
                    // A 409 without a business code is treated as a revision conflict.
                    val businessCode = result.businessCode ?: "MANUAL_TASK_REVISION_CONFLICT"
                    if (businessCode == "MANUAL_TASK_RUN_ACTIVE_CANNOT_COMPLETE") {
                        // An active run is counted as a transient failure, so the cancel is
                        // re-sent until the retry limit is reached.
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
                // A 404 means the task no longer exists on the server, so the cancel is handled
                // exactly like a success.
                if (result.code == 404) {
                    database.withTransaction {
                        taskDao.deleteTaskById(taskId, ownerUserId)
                        manualStudyTaskTopicDao.deleteTopicsForTask(ownerUserId, taskId)
                        outboxDao.deleteTaskMutation(mutation.id, ownerUserId)
                    }
                    return TaskSyncResult.ACKED
                }
                // Other client errors, except 408 and 429, block the cancel. Unlike the other
                // blocking paths, this one emits no MutationFailed event.
                if (result.code in 400..499 && result.code != 408 && result.code != 429) {
                    database.withTransaction {
                        outboxDao.updateTaskMutationError(mutation.id, "BLOCKED", "HTTP_${result.code}", null, result.message, ownerUserId)
                        taskDao.updateSyncState(taskId, "BLOCKED", ownerUserId)
                    }
                    return TaskSyncResult.BLOCKED
                } else {
                    // 408, 429 and 5xx responses go through the shared retry counter.
                    return handleTransientMutationError(taskId, mutation, ownerUserId, "HTTP_${result.code}", result.message)
                }
            }
            is NetworkResult.Exception -> {
                return handleTransientMutationError(taskId, mutation, ownerUserId, "TEMPORARY_ERROR", result.throwable.message, isException = true)
            }
        }
    }

    /**
     * Syncs the pending execution events for an owner. Manual events whose task is still awaiting
     * creation or is blocked are held back.
     */
    suspend fun syncExecutionEvents(ownerUserId: String = getCurrentOwnerUserId()): Boolean {
        // At most 50 events are sent per call; anything beyond that waits for the next sync.
        val batch = outboxDao.getExecutionEventsBatch(50, ownerUserId)
        if (batch.isEmpty()) return true

        val taskMutations = outboxDao.getAllTaskMutationsForOwner(ownerUserId)
        // A task with any CREATE mutation still queued, whatever its status, holds back its manual
        // events so they never refer to a task the server does not have yet.
        val pendingCreates = taskMutations
            .filter { it.mutationType.equals("CREATE", ignoreCase = true) }
            .map { it.taskId }
            .toSet()
        // Tasks with a blocked mutation also hold back their manual events.
        val blockedTaskIds = taskMutations
            .filter { it.syncStatus == "BLOCKED" }
            .map { it.taskId }
            .toSet()

        // Only MANUAL events can be held back; plan-item and other events always go through.
        val safeBatch = batch.filterNot { event ->
            if (event.targetType.equals("MANUAL", ignoreCase = true)) {
                // A blank target id falls back to the event's task id
                val canonicalTaskId = if (event.targetId.isNotBlank()) event.targetId else event.taskId
                canonicalTaskId in pendingCreates || canonicalTaskId in blockedTaskIds
            } else {
                false
            }
        }
        // A batch that is entirely held back counts as success.
        if (safeBatch.isEmpty()) return true

        return syncExecutionEventsBatch(safeBatch, ownerUserId)
    }

    suspend fun syncExecutionEventsBatch(events: List<ExecutionEventOutboxEntity>, ownerUserId: String): Boolean {
        if (events.isEmpty()) return true
        // Events that cannot be turned into a DTO are dropped by mapNotNull instead of failing the
        // batch.
        val runDtos = events.mapNotNull { event ->
            if (!event.payloadJson.isNullOrBlank()) {
                try {
                    // The stored JSON payload is used as-is when it parses.
                    return@mapNotNull runEventDtoAdapter.fromJson(event.payloadJson)
                } catch (_: Exception) {
                    // Unparseable payload: rebuild the event from its stored columns
                }
            }
            run {
                val parsedEventType = try {
                    // valueOf matches enum names exactly, including case. Any other name makes the
                    // event invalid.
                    RunEventType.valueOf(event.eventType)
                } catch (_: Exception) {
                    null
                }
                if (parsedEventType == null) {
                    // The invalid event is blocked right away, outside any transaction, and left
                    // out of the request.
                    outboxDao.updateExecutionEventStatus(
                        event.clientEventId,
                        "BLOCKED",
                        "INVALID_EVENT",
                        "Invalid eventType: ${event.eventType}",
                        ownerUserId
                    )
                    return@mapNotNull null
                }
                // Exactly one of the two ids is filled for MANUAL or PLAN_ITEM events, and neither
                // for other target types. Example: MANUAL with a blank targetId sends taskId as
                // manualTaskId and null as planItemId.
                val eventManualTaskClientId = if (event.targetType == TARGET_TYPE_MANUAL) {
                    event.targetId?.takeIf { it.isNotBlank() } ?: event.taskId
                } else {
                    null
                }
                val eventPlanItemId = if (event.targetType == TARGET_TYPE_PLAN_ITEM) {
                    event.targetId?.takeIf { it.isNotBlank() } ?: event.taskId
                } else {
                    null
                }
                // A missing target duration is sent as 1 second.
                StudyRunEventDto(
                    clientEventId = event.clientEventId,
                    manualTaskId = eventManualTaskClientId,
                    planItemId = eventPlanItemId,
                    runSequence = event.runSequence,
                    targetSeconds = event.targetSeconds ?: 1,
                    eventType = parsedEventType,
                    occurredAt = event.occurredAt,
                    durationSeconds = event.durationSeconds
                )
            }
        }
        // If every event was invalid, nothing is sent and the call counts as success.
        if (runDtos.isEmpty()) return true
        val response = safeApiCall {
            apiService.submitStudyExecutionEventBatch(SubmitStudyExecutionEventBatchDto(runDtos))
        }

        return when (response) {
            is NetworkResult.Success -> {
                val data = response.data
                // Blank ids in the success list are dropped. For failures, associateBy keeps the
                // last entry for any repeated clientEventId.
                val succeededIds = data.succeeded.map { it.clientEventId }.filter { it.isNotBlank() }.toSet()
                val failedById = data.failed.associateBy { it.clientEventId }

                database.withTransaction {
                    // The whole batch result is applied in one transaction through the helper,
                    // which receives this engine.
                    SyncExecutionEventsBatch(succeededIds, this@SyncEngine, ownerUserId, failedById, events).execute()
                }
                // success = true only if there are no retryable errors in the batch (soft errors)
                data.failed.none { it.retryable == true }
            }
            
            is NetworkResult.Error -> {
                // A 401 writes nothing and reports failure, so all events stay queued.
                if (response.code == 401) return false
                if (events.size > 1) {
                    // A rejected batch is split in two and each half is sent again, recursively,
                    // which isolates the events the server refuses. Example: 4 events that keep
                    // failing cost 1 + 2 + 4 = 7 requests.
                    val middle = events.size / 2
                    val firstHalfSuccess = syncExecutionEventsBatch(events.subList(0, middle), ownerUserId)
                    val secondHalfSuccess = syncExecutionEventsBatch(events.subList(middle, events.size), ownerUserId)
                    // Both halves are always sent before their results are combined, even if the
                    // first half failed.
                    return firstHalfSuccess && secondHalfSuccess
                } else {
                    val single = events.first()
                    // A single event refused with a client error, other than 408 or 429, is
                    // blocked permanently.
                    if (response.code in 400..499 && response.code != 408 && response.code != 429) {
                        database.withTransaction {
                            outboxDao.updateExecutionEventStatus(
                                single.clientEventId,
                                "BLOCKED",
                                "HTTP_${response.code}",
                                response.message,
                                ownerUserId
                            )
                        }
                        // The event is blocked for good, so this batch counts as handled
                        SyncEventBus.emit(SyncEvent.EventBatchFailed(response.message))
                        // Returning true lets the remaining halves count as success despite the
                        // blocked event.
                        return true
                    }
                    // Any other error, such as 408, 429 or 5xx, leaves the single event in
                    // RETRY_WAIT and reports failure.
                    database.withTransaction {
                        outboxDao.updateExecutionEventStatus(
                            single.clientEventId,
                            "RETRY_WAIT",
                            "HTTP_${response.code}",
                            response.message,
                            ownerUserId
                        )
                    }
                    return false
                }
            }
            
            is NetworkResult.Exception -> {
                // A network exception is not split up; the whole batch goes to the retry helper in
                // one transaction.
                database.withTransaction {
                    SyncExecutionEventsRetry(events, this@SyncEngine, response, ownerUserId).execute()
                }
                false
            }
        }
    }
}
