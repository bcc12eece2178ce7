/*
 * Resolves a task conflict by clearing the task's queued outbox mutations, saving the edited task
 * and any supplied topics locally, then queuing one new UPDATE mutation for sync. The outbox
 * delete runs first, so the inserted retry is left as the only mutation queued for that task and
 * owner.
 */
package com.example.data.repository

import com.example.data.local.entity.ManualStudyTaskEntity
import com.example.data.local.entity.ManualStudyTaskTopicEntity
import com.example.data.local.entity.TaskMutationOutboxEntity
import com.example.network.UpdateManualStudyTaskDto

internal class ResolveTaskConflictEditAndRetryAction(
    private val repository: StudyTaskRepositoryImpl,
    private val taskId: String,
    private val ownerId: String,
    private val updated: ManualStudyTaskEntity,
    private val resolvedTopics: List<ManualStudyTaskTopicEntity>?,
    private val request: UpdateManualStudyTaskDto,
    private val operationId: String,
    private val baseRevision: Long,
    private val snapshotJson: String
) {
    suspend fun resolve(): Long {
        repository.outboxDao.deleteMutationsForTask(taskId, ownerId)
        repository.taskDao.insertTask(updated)
        // Topics are replaced only when a non-empty list is given, and a null or empty list leaves
        // the stored topics as they were.
        if (!resolvedTopics.isNullOrEmpty()) {
            // Each topic is copied with this owner and task id, so the rows match the task they
            // are saved under.
            val ownedTopics = resolvedTopics.map { topic -> topic.copy(ownerUserId = ownerId, taskId = taskId) }
            repository.manualStudyTaskTopicDao.deleteTopicsForTask(ownerId, taskId)
            repository.manualStudyTaskTopicDao.insertTopics(ownedTopics)
        }

        // Returns what insertTaskMutation returns for the new PENDING row, which carries
        // baseRevision as the expected revision and the base snapshot JSON.
        return repository.outboxDao.insertTaskMutation(
            TaskMutationOutboxEntity(
                taskId = taskId,
                mutationType = "UPDATE",
                payloadJson = repository.updateDtoAdapter.toJson(request),
                ownerUserId = ownerId,
                syncStatus = "PENDING",
                operationId = operationId,
                expectedRevision = baseRevision,
                baseSnapshotJson = snapshotJson
            )
        )
    }
}
