/*
 * Removes a cancelled manual task, its topic links and its queued outbox mutations for one owner.
 */
package com.example.data.repository

internal suspend fun deleteCancelledManualTask(
  impl: StudyTaskRepositoryImpl,
  taskId: String,
  ownerId: String,
) {
  impl.taskDao.deleteTaskById(taskId, ownerId)
  impl.manualStudyTaskTopicDao.deleteTopicsForTask(ownerId, taskId)
  impl.outboxDao.deleteMutationsForTask(taskId, ownerId)
}
