/*
 * Records a cancel of a manual task locally by tombstoning the task row, then queuing a CANCEL
 * mutation in the outbox.
 */
package com.example.data.repository

import com.example.data.local.entity.TaskMutationOutboxEntity

internal suspend fun insertCancelManualTaskMutation(
  impl: StudyTaskRepositoryImpl,
  taskId: String,
  ownerId: String,
  operationId: String,
  expectedRevision: Long,
  snapshotJson: String,
): Long {
  // The row is marked PENDING_CANCEL rather than deleted.
  impl.taskDao.markTaskAsTombstone(taskId, ownerId, "PENDING_CANCEL")
  // The payload is an empty JSON object; the expected revision and base snapshot travel alongside
  // it.
  return impl.outboxDao.insertTaskMutation(
    TaskMutationOutboxEntity(
      taskId = taskId,
      mutationType = "CANCEL",
      payloadJson = "{}",
      ownerUserId = ownerId,
      syncStatus = "PENDING",
      operationId = operationId,
      expectedRevision = expectedRevision,
      baseSnapshotJson = snapshotJson,
    ),
  )
}
