/*
 * Persists a newly created manual task, replaces its topic links when any are given, and queues
 * the supplied outbox mutation.
 */
package com.example.data.repository

import com.example.data.local.entity.ManualStudyTaskEntity
import com.example.data.local.entity.ManualStudyTaskTopicEntity
import com.example.data.local.entity.TaskMutationOutboxEntity

internal suspend fun saveCreatedManualTask(
  impl: StudyTaskRepositoryImpl,
  localEntity: ManualStudyTaskEntity,
  resolvedTopics: List<ManualStudyTaskTopicEntity>,
  ownerId: String,
  taskId: String,
  mutation: TaskMutationOutboxEntity,
): Long {
  impl.taskDao.insertTask(localEntity)
  // An empty topic list leaves any existing links as they are instead of clearing them.
  if (resolvedTopics.isNotEmpty()) {
    impl.manualStudyTaskTopicDao.deleteTopicsForTask(ownerId, taskId)
    // Each topic is rebound to this owner and task before it is inserted.
    impl.manualStudyTaskTopicDao.insertTopics(resolvedTopics.map { it.copy(ownerUserId = ownerId, taskId = taskId) })
  }
  return impl.outboxDao.insertTaskMutation(mutation)
}
