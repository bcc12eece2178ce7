package com.example.data.worker

import android.content.Context
import android.util.Log
import com.example.data.local.AppDatabase
import com.example.network.ApiClient
import com.example.network.TokenManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// Runs full sync passes under a shared mutex: pushes pending work, pulls
// server data when asked, and reports completion.
class SyncEngine(
    private val database: AppDatabase,
    private val context: Context
) {

    private val tokenManager: TokenManager? = ApiClient.getTokenManager(context)

    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    private val outboxDao = database.outboxDao()

    suspend fun syncAll(pullAfterFlush: Boolean = true): Boolean = withContext(ioDispatcher) {
        // The constructor-time lookup can return null, so the shared ApiClient manager is tried
        // here; if both are null, the login and owner checks are skipped entirely.
        val tm = tokenManager ?: ApiClient.tokenManager
        val ownerUserId = getCurrentOwnerUserId()
        
        // Login is only required when a token manager is available.
        if (tm != null && (!tm.isLoggedIn() || ownerUserId.isBlank())) {
            Log.w("SyncEngine", "syncAll skipped: isLoggedIn=${tm.isLoggedIn()}, ownerUserId='$ownerUserId'")
            // A skipped pass reports true, so callers cannot tell it apart from a successful sync.
            return@withContext true 
        }
        
        syncMutex.withLock {
            // These counts are taken before any push so the completion check below compares
            // against pre-sync sizes.
            val initialTaskPending = outboxDao.getAllTaskMutations(ownerUserId)
            val initialEventPending = outboxDao.getAllExecutionEvents(ownerUserId)
            val hadPendingWork = initialTaskPending.isNotEmpty() || initialEventPending.isNotEmpty()
            
            Log.d("SyncEngine", "syncAll: starting for ownerUserId='$ownerUserId', hadPendingWork=$hadPendingWork")

            reconcileBlockedMutations(ownerUserId)

            // 1. Sync Task Mutations
            var taskOk = syncTaskMutations(ownerUserId)

            // 2. Sync Execution Events
            var eventOk = syncExecutionEvents(ownerUserId)

            // 3. Retry task mutations that are still pending after events synced
            if (eventOk) {
                val remainingTaskMutations = outboxDao.getAllTaskMutations(ownerUserId)
                if (remainingTaskMutations.isNotEmpty()) {
                    // This second pass replaces the first result, so taskOk reflects only the
                    // retry.
                    taskOk = syncTaskMutations(ownerUserId)
                }
            }

            // 4. Sync time entry mutations
            val timeOk = try {
                timeRepo.syncTimeEntryMutations(ownerUserId)
            } catch (e: Exception) {
                // Any exception from time-entry sync counts as failure instead of aborting the
                // pass.
                false
            }

            val success = taskOk && eventOk && timeOk
            Log.d("SyncEngine", "syncAll: finished ok=$success (taskSyncOk=$taskOk, eventSyncOk=$eventOk, timeSyncOk=$timeOk)")

            // 5. Pull latest server data after a successful flush
            if (success && pullAfterFlush) {
                // The pull result is ignored; success reflects only the push steps.
                pullLatestServerData(ownerUserId)
            }

            // Emit completion only when there was pending work and it shrank or the task queue drained.
            val finalTaskPending = outboxDao.getAllTaskMutations(ownerUserId)
            val finalEventPending = outboxDao.getAllExecutionEvents(ownerUserId)
            val workDecreased = finalTaskPending.size < initialTaskPending.size || finalEventPending.size < initialEventPending.size
            // For example, with 0 tasks and 2 events before and after, this still emits because
            // the task queue is empty.
            if (success && hadPendingWork && (workDecreased || finalTaskPending.isEmpty())) {
                SyncEventBus.emit(SyncEvent.SyncCompleted)
            }

            success
        }
    }

    companion object {
        // Serializes sync passes across all engine instances.
        private val syncMutex = Mutex()
    }
}
