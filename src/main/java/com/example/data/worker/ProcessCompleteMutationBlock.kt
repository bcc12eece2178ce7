/*
 * Applies the server's reply to a completed task mutation and then removes that mutation from the
 * outbox. If the reply body is for this task and other mutations are still queued for it, only the
 * new server revision is carried forward to the local task and to the next queued mutation. If
 * this mutation is the only one queued, the task is rebuilt from the body, local execution
 * progress is merged in, and the topics are saved. Without a matching body, the task is only
 * marked synced.
 */
package com.example.data.worker

import com.example.data.local.entity.ManualStudyTaskEntity
import com.example.data.local.entity.TaskMutationOutboxEntity
import com.example.network.ManualStudyTaskBodyDto
import com.example.network.StudyTaskExecutionDto
import java.util.UUID

internal class ProcessCompleteMutationBlock(
    private val serverBody: ManualStudyTaskBodyDto?,
    private val taskId: String,
    private val syncEngine: SyncEngine,
    private val ownerUserId: String,
    private val mutation: TaskMutationOutboxEntity
) {
    suspend operator fun invoke() {
        val body = serverBody
        // A null body, or a body for another id, is treated as a plain acknowledgment.
        if (body != null && body.id == taskId) {
            val newRevision = body.revision
            val mutationsForTask = syncEngine.outboxDao.getMutationsForTask(taskId, ownerUserId)
            // The list still includes this mutation, since it is deleted only at the end, so a
            // size above 1 means later edits are still queued and the task is not overwritten.
            if (mutationsForTask.size > 1) {
                val localTask = syncEngine.taskDao.getTaskByIdDirect(taskId, ownerUserId)
                // A null revision in the reply leaves both the task and the queued mutation
                // unchanged.
                if (localTask != null && newRevision != null) {
                    val updated = localTask.copy(serverRevision = newRevision)
                    syncEngine.taskDao.updateTask(updated)
                }
                // Move the expected revision of the next pending mutation for this task to the server revision
                val nextMutation = mutationsForTask.find { it.id != mutation.id }
                if (nextMutation != null && newRevision != null) {
                    syncEngine.outboxDao.updateTaskMutationExpectedRevision(nextMutation.id, newRevision, ownerUserId)
                }
            } else {
                // Preserve local execution progress instead of overwriting with stale server data
                val localTask = syncEngine.taskDao.getTaskByIdDirect(taskId, ownerUserId)
                val serverEntity = ManualStudyTaskEntity.fromManualBodyDto(body, syncState = "SYNCED", ownerUserId = ownerUserId)
                // The count is clamped to at least 1, so a zero or negative count still counts as
                // one period.
                val periodCount = serverEntity.periodCount.coerceAtLeast(1)
                // For example, 25 minutes per period with 2 periods gives 50 minutes, which is
                // 3000 seconds. A non-positive per-period value falls back to plannedMinutes.
                val totalSec = (serverEntity.minutesPerPeriod.takeIf { it > 0 }?.let { it * periodCount } ?: serverEntity.plannedMinutes) * 60
                val mergedExecution = if (localTask?.execution != null && serverEntity.execution != null) {
                    // Merge: prefer local active time, take the larger of the counters
                    val local = localTask.execution!!
                    val srv = serverEntity.execution!!
                    // The sequence is the largest of server, local and period count. For example,
                    // server 3, local 5 and 2 periods give 5.
                    val localSeq = maxOf(srv.eventSequence, maxOf(local.eventSequence, periodCount))
                    // Local active time wins whenever it is nonzero, even if the server's is
                    // larger.
                    val localActive = if (local.activeSeconds > 0) local.activeSeconds else srv.activeSeconds
                    // The percent uses integer division capped at 100. For example, 1500 active
                    // seconds of 3000 gives 50, and a total of 0 reports 100.
                    srv.copy(
                        status = serverEntity.status,
                        eventSequence = localSeq,
                        activeSeconds = localActive,
                        completionPercent = if (totalSec > 0) minOf(100, (localActive * 100) / totalSec) else 100,
                        timerSeconds = maxOf(srv.timerSeconds, local.timerSeconds),
                        manualSeconds = maxOf(srv.manualSeconds, local.manualSeconds),
                        timeSourceMode = srv.timeSourceMode ?: local.timeSourceMode
                    )
                } else if (localTask?.execution != null) {
                    // Only local execution exists here, so local times are kept and only the
                    // server status is taken.
                    val local = localTask.execution!!
                    local.copy(status = serverEntity.status, eventSequence = maxOf(local.eventSequence, periodCount),
                        activeSeconds = local.activeSeconds,
                        completionPercent = if (totalSec > 0) minOf(100, (local.activeSeconds * 100) / totalSec) else 100)
                } else if (serverEntity.execution != null) {
                    val srv = serverEntity.execution!!
                    srv.copy(status = serverEntity.status, eventSequence = maxOf(srv.eventSequence, periodCount),
                        activeSeconds = srv.activeSeconds,
                        completionPercent = if (totalSec > 0) minOf(100, (srv.activeSeconds * 100) / totalSec) else 100)
                } else {
                    // Neither side has execution, so a fresh record with a random id and zero
                    // progress is created.
                    StudyTaskExecutionDto(
                        id = UUID.randomUUID().toString(),
                        status = serverEntity.status,
                        eventSequence = periodCount,
                        activeSeconds = 0,
                        completionPercent = 0
                    )
                }
                val finalEntity = serverEntity.copy(execution = mergedExecution)
                // The merged entity carries the SYNCED state set above.
                syncEngine.taskDao.insertTask(finalEntity)
                val savedTopics = body.topics
                syncEngine.saveTopicsForTask(ownerUserId, taskId, savedTopics)
            }
        } else {
            // Only the sync state changes here, and all other local fields are kept.
            syncEngine.taskDao.updateSyncState(taskId, "SYNCED", ownerUserId)
        }
        // This runs on every path, so the mutation leaves the outbox whichever branch ran.
        syncEngine.outboxDao.deleteTaskMutation(mutation.id, ownerUserId)
    }
}
