package com.example.data.worker

import androidx.room.withTransaction
import com.example.data.AppDatabase
import com.example.data.local.dao.ManualStudyTaskDao
import com.example.data.local.dao.ManualStudyTaskTopicDao
import com.example.data.local.dao.OutboxDao
import com.example.data.local.entity.ManualStudyTaskTopicEntity
import com.example.data.local.entity.TaskMutationOutboxEntity
import com.example.network.StudyTaskTopicRefDto

class SyncEngine(
    private val taskDao: ManualStudyTaskDao,
    private val outboxDao: OutboxDao,
    private val manualStudyTaskTopicDao: ManualStudyTaskTopicDao,
    private val database: AppDatabase
) {
    companion object {
        private const val MAX_MUTATION_RETRIES = 3
    }

    // Dispatches a queued mutation by its type; unknown types are dropped from the outbox.
    private suspend fun processTaskMutation(taskId: String, mutation: TaskMutationOutboxEntity, ownerUserId: String?): TaskSyncResult {
        // Matching is case-insensitive on the mutation type.
        return when (mutation.mutationType.uppercase()) {
            "CREATE" -> processCreateMutation(taskId, mutation, ownerUserId)
            "UPDATE" -> processUpdateMutation(taskId, mutation, ownerUserId)
            "COMPLETE" -> processCompleteMutation(taskId, mutation, ownerUserId)
            "CANCEL" -> processCancelMutation(taskId, mutation, ownerUserId)
            else -> {
                // Unknown types are removed and reported as ACKED, so they are never retried.
                outboxDao.deleteTaskMutation(mutation.id, ownerUserId)
                TaskSyncResult.ACKED
            }
        }
    }

    // Replaces the locally stored topic rows of a task with the given topics, in list order.
    suspend fun saveTopicsForTask(ownerId: String, taskId: String, topics: List<StudyTaskTopicRefDto>) {
        // An empty list returns before the delete, so the task's existing topic rows stay.
        if (topics.isEmpty()) return
        val topicEntities = topics.mapIndexed { index, topicDto ->
            ManualStudyTaskTopicEntity(
                userId = ownerId,
                taskId = taskId,
                sortOrder = index,
                topicId = topicDto.id,
                topicName = topicDto.name,
                chapterId = topicDto.chapter?.id ?: "",
                chapterName = topicDto.chapter?.name ?: "",
                bookId = topicDto.chapter?.book?.id ?: "",
                bookName = topicDto.chapter?.book?.name ?: "",
            )
        }
        // Old rows are deleted first so a shorter list leaves no rows with higher sortOrder.
        manualStudyTaskTopicDao.deleteTopicsForTask(ownerId, taskId)
        manualStudyTaskTopicDao.insertTopics(topicEntities)
    }

    private fun isPermanentError(code: Int): Boolean {
        return code in listOf(400, 403, 404, 422)
    }

    private suspend fun handleTransientMutationError(
        taskId: String, mutation: TaskMutationOutboxEntity, ownerUserId: String?,
        errorCode: String?, errorMessage: String?, isException: Boolean = false
    ): TaskSyncResult {
        val nextRetry = mutation.retryCount + 1
        // With MAX_MUTATION_RETRIES = 3, a mutation failing with retryCount 0 or 1 goes to
        // RETRY_WAIT (next count 1 or 2); failing at retryCount 2 gives 3 and blocks.
        if (nextRetry < MAX_MUTATION_RETRIES) {
            // The outbox row and the task's sync state change in one transaction so they cannot
            // disagree.
            database.withTransaction {
                outboxDao.updateTaskMutationRetry(
                    mutation.id,
                    nextRetry,
                    "RETRY_WAIT",
                    errorCode,
                    null,
                    errorMessage,
                    ownerUserId
                )
                taskDao.updateSyncState(taskId, "RETRY_WAIT", ownerUserId)
            }
            return TaskSyncResult.RETRY
        }

        // Retries are used up: block the mutation and the task.
        database.withTransaction {
            outboxDao.updateTaskMutationRetry(
                mutation.id,
                nextRetry,
                "BLOCKED",
                if (isException) "TEMPORARY_ERROR" else "MAX_RETRIES_EXCEEDED",
                null,
                "Max retries exceeded: $errorMessage",
                ownerUserId
            )
            taskDao.updateSyncState(taskId, "BLOCKED", ownerUserId)
        }
        // Emitted only after the blocking transaction has committed.
        SyncEventBus.emit(SyncEvent.MutationFailed(taskId, errorMessage ?: "Max retries exceeded"))
        return TaskSyncResult.BLOCKED
    }
}
