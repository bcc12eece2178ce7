/*
 * Applies one execution-event batch result to the outbox of one owner. Succeeded ids are deleted,
 * and failed ids are deleted, retried or blocked according to their code. The outbox is then
 * reread, and the sync state of every task in the batch is recomputed from the rows that remain.
 */
package com.example.data.worker

import com.example.data.local.entity.ExecutionEventOutboxEntity
import com.example.network.BatchFailedExecutionEventDto

internal class SyncExecutionEventsBatch(
    private val succeededIds: Set<String>,
    private val engine: SyncEngine,
    private val ownerUserId: String,
    private val failedMap: Map<String, BatchFailedExecutionEventDto>,
    private val events: List<ExecutionEventOutboxEntity>,
) {
    // Applies the batch result to the outbox, then refreshes the sync state of the affected tasks.
    suspend fun execute() {
        val dao = engine.outboxDao
        val taskDao = engine.taskDao

        // Delete succeeded events from the outbox
        if (succeededIds.isNotEmpty()) {
            dao.deleteExecutionEvents(succeededIds.toList(), ownerUserId)
        }

        // Process explicitly failed events in the batch
        for ((eventId, failure) in failedMap) {
            // Blank ids are skipped, so those rows keep whatever status they already had.
            if (eventId.isNotBlank()) {
                val code = failure.code ?: "BLOCKED_BY_SERVER"
                if (code == "RUN_ALREADY_FINISHED" || code == "DUPLICATE_CLIENT_EVENT_ID") {
                    // Already applied on the server — treat as done locally.
                    dao.deleteExecutionEvent(eventId, ownerUserId)
                } else {
                    // A null retryable counts as false, so a failure with no code and no retryable
                    // flag is stored as BLOCKED with the code BLOCKED_BY_SERVER.
                    val newStatus = if (failure.retryable == true) "RETRY_WAIT" else "BLOCKED"
                    dao.updateExecutionEventStatus(eventId, newStatus, code, failure.reason, ownerUserId)
                }
            }
        }

        val taskIds = events.map { it.taskId }.filter { it.isNotBlank() }.distinct()
        // This read comes after the writes above, so the checks below see the updated statuses,
        // including BLOCKED rows.
        val allEventsNow = dao.getAllExecutionEventsIncludingBlocked(ownerUserId)
        val allMutations = dao.getAllTaskMutationsForOwner(ownerUserId)

        for (taskId in taskIds) {
            val isBlocked = allEventsNow.any { it.taskId == taskId && it.syncStatus == "BLOCKED" } ||
                            allMutations.any { it.taskId == taskId && it.syncStatus == "BLOCKED" }
            
            val hasPending = allEventsNow.any { it.taskId == taskId } ||
                             allMutations.any { it.taskId == taskId }

            // BLOCKED takes priority over pending. A task that has only RETRY_WAIT rows left keeps
            // its current sync state, and SYNCED is set only when no event or mutation remains for
            // it.
            if (isBlocked) {
                taskDao.updateSyncState(taskId, "BLOCKED", ownerUserId)
            } else if (!hasPending) {
                taskDao.updateSyncState(taskId, "SYNCED", ownerUserId)
            }
        }
    }
}
