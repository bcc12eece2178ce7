/*
 * Applies a manual task edit locally and queues it for sync. The task row is updated, its topics
 * may be replaced, and the request is serialized into a PENDING UPDATE outbox entry with the
 * operation id, expected revision and snapshot. Returns the Long from the outbox insert.
 */
package com.example.data.repository

import com.example.data.local.entity.ManualStudyTaskEntity
import com.example.data.local.entity.ManualStudyTaskTopicEntity
import com.example.data.local.entity.TaskMutationOutboxEntity
import com.example.network.UpdateManualStudyTaskDto

internal suspend fun StudyTaskRepositoryImpl.updateManualTaskRecords(
    updated: ManualStudyTaskEntity,
    resolvedTopics: List<ManualStudyTaskTopicEntity>?,
    ownerId: String,
    taskId: String,
    request: UpdateManualStudyTaskDto,
    operationId: String,
    expectedRevision: Long,
    snapshotJson: String
): Long {
    taskDao.updateTask(updated)
    // A null or empty topic list leaves the stored topics as they are; otherwise the old topics
    // are deleted and replaced by copies bound to this owner and task.
    if (!resolvedTopics.isNullOrEmpty()) {
        val topicsWithTaskId = resolvedTopics.map { it.copy(ownerUserId = ownerId, taskId = taskId) }
        manualStudyTaskTopicDao.deleteTopicsForTask(ownerId, taskId)
        manualStudyTaskTopicDao.insertTopics(topicsWithTaskId)
    }

    val payloadJson = updateDtoAdapter.toJson(request)
    val mutationEntity = TaskMutationOutboxEntity(
        taskId = taskId,
        mutationType = "UPDATE",
        payloadJson = payloadJson,
        ownerUserId = ownerId,
        syncStatus = "PENDING",
        operationId = operationId,
        expectedRevision = expectedRevision,
        baseSnapshotJson = snapshotJson
    )
    return outboxDao.insertTaskMutation(mutationEntity)
}
