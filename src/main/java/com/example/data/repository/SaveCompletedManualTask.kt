/*
 * Stores a manual task's completed state locally and queues a COMPLETE mutation holding the
 * serialized request, along with the revision and snapshot it was based on.
 */
package com.example.data.repository

import com.example.data.local.entity.ManualStudyTaskEntity
import com.example.data.local.entity.TaskMutationOutboxEntity
import com.example.network.CompleteManualStudyTaskDto

internal suspend fun saveCompletedManualTask(
  impl: StudyTaskRepositoryImpl,
  updated: ManualStudyTaskEntity,
  taskId: String,
  request: CompleteManualStudyTaskDto,
  ownerId: String,
  operationId: String,
  expectedRevision: Long,
  snapshotJson: String,
): Long {
  // The entity arrives already updated, and taskId is passed separately without being checked
  // against it.
  impl.taskDao.insertTask(updated)
  // Returns the Long result of the outbox insert.
  return impl.outboxDao.insertTaskMutation(
    TaskMutationOutboxEntity(
      taskId = taskId,
      mutationType = "COMPLETE",
      payloadJson = impl.completeDtoAdapter.toJson(request),
      ownerUserId = ownerId,
      syncStatus = "PENDING",
      operationId = operationId,
      expectedRevision = expectedRevision,
      baseSnapshotJson = snapshotJson,
    ),
  )
}
