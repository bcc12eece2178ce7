package com.example.data.worker

import com.example.data.local.entity.ManualStudyTaskEntity
import com.example.data.local.entity.TaskMutationOutboxEntity
import com.example.network.ManualStudyTaskBodyDto

internal suspend fun SyncEngine.acknowledgeUpdateMutation(
    serverBody: ManualStudyTaskBodyDto,
    taskId: String,
    ownerUserId: String,
    mutation: TaskMutationOutboxEntity
) {
    // Drain remaining patches against the now-known server revision.
    val serverRevision = serverBody.revision
    val allMutations = outboxDao.getMutationsForTask(taskId, ownerUserId)
    // With other pending mutations, the local row is only rebased to serverRevision instead of
    // being overwritten by serverBody.
    if (allMutations.size > 1) {
        // Another mutation exists for the same taskId. Drain it within this pass.
        val currentTask = taskDao.getTaskByIdDirect(taskId, ownerUserId)
        // A null serverRevision leaves both the local row and the next mutation at their old
        // revision.
        if (currentTask != null && serverRevision != null) {
            taskDao.updateTask(currentTask.copy(serverRevision = serverRevision))
        }
        val nextMutation = allMutations.firstOrNull { it.id != mutation.id }
        if (nextMutation != null && serverRevision != null) {
            outboxDao.updateTaskMutationExpectedRevision(nextMutation.id, serverRevision, ownerUserId)
        }
    } else {
        // Insert authoritative server version of the UPDATE op
        taskDao.insertTask(ManualStudyTaskEntity.fromManualBodyDto(serverBody, "SYNCED", ownerUserId))
        saveTopicsForTask(ownerUserId, taskId, serverBody.topics)
    }
    // Removed on both paths, after the local writes.
    outboxDao.deleteTaskMutation(mutation.id, ownerUserId)
}
