package com.example.data.worker

import com.example.data.local.dao.OutboxDao

class SyncEngine(private val outboxDao: OutboxDao) {

    /**
     * Syncs the pending execution events for an owner. Manual events whose task is still awaiting
     * creation or is blocked are held back.
     */
    suspend fun syncExecutionEvents(ownerUserId: String = getCurrentOwnerUserId()): Boolean {
        // Takes at most 50 events per call.
        val batch = outboxDao.getExecutionEventsBatch(50, ownerUserId)
        if (batch.isEmpty()) return true

        val taskMutations = outboxDao.getAllTaskMutationsForOwner(ownerUserId)
        val pendingCreates = taskMutations
            .filter { it.mutationType.equals("CREATE", ignoreCase = true) }
            .map { it.taskId }
            .toSet()
        val blockedTaskIds = taskMutations
            .filter { it.syncStatus == "BLOCKED" }
            .map { it.taskId }
            .toSet()

        // Only MANUAL events are held back, when their task still has a CREATE or BLOCKED
        // mutation; all other target types always pass through.
        val safeBatch = batch.filterNot { event ->
            if (event.targetType.equals("MANUAL", ignoreCase = true)) {
                // A blank target id falls back to the event's task id
                val canonicalTaskId = if (event.targetId.isNotBlank()) event.targetId else event.taskId
                canonicalTaskId in pendingCreates || canonicalTaskId in blockedTaskIds
            } else {
                false
            }
        }
        // Returns true when every event was held back, the same result as an empty batch.
        if (safeBatch.isEmpty()) return true

        return syncExecutionEventsBatch(safeBatch, ownerUserId)
    }

}
