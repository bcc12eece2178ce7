package com.example.data.worker

import com.example.data.local.entity.ManualStudyTaskEntity
import com.example.data.local.entity.TaskMutationOutboxEntity
import com.example.network.ManualStudyTaskBodyDto

internal suspend fun SyncEngine.acknowledgeCreateMutation(
    serverBody: ManualStudyTaskBodyDto,
    taskId: String,
    ownerUserId: String,
    mutation: TaskMutationOutboxEntity
) {
    // Drain remaining patches against the now-known server revision.
    val serverRevision = serverBody.revision
    val allMutations = outboxDao.getMutationsForTask(taskId, ownerUserId)
    // The outbox list may still hold this mutation, so more than one entry means another change
    // for this task is pending.
    if (allMutations.size > 1) {
        // Another mutation exists for the same taskId. Drain it within this pass.
        val currentTask = taskDao.getTaskByIdDirect(taskId, ownerUserId)
        if (currentTask != null && serverRevision != null) {
            taskDao.updateTask(currentTask.copy(serverRevision = serverRevision))
        }
        // Only the first other mutation is rebased onto serverRevision; any further ones keep
        // their expected revision.
        val nextMutation = allMutations.firstOrNull { it.id != mutation.id }
        if (nextMutation != null && serverRevision != null) {
            outboxDao.updateTaskMutationExpectedRevision(nextMutation.id, serverRevision, ownerUserId)
        }
    } else {
        // Insert authoritative server version of the CREATE op
        taskDao.insertTask(ManualStudyTaskEntity.fromManualBodyDto(serverBody, "SYNCED", ownerUserId))
        saveTopicsForTask(ownerUserId, taskId, serverBody.topics)
    }
    // Runs on both paths, after the local writes.
    outboxDao.deleteTaskMutation(mutation.id, ownerUserId)
}
