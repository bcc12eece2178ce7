/*
 * Stores each create request locally and queues it for sync, one DTO at a time in list order. For
 * each DTO it picks the topic ids and resolves them into a hierarchy. It inserts a manual task
 * marked PENDING_CREATE, replaces that task's topic links for the owner, then adds a CREATE row to
 * the mutation outbox. The task, its topic links and the outbox row all share the same owner id
 * and task id, so they can be matched up later.
 */
package com.example.data.repository

import com.example.data.local.entity.ManualStudyTaskEntity
import com.example.data.local.entity.TaskMutationOutboxEntity
import com.example.network.CreateManualStudyTaskDto

private suspend fun StudyTaskRepositoryImpl.createManualTaskBatchSteps(
    tasksWithId: List<CreateManualStudyTaskDto>,
    ownerId: String
) {
    // Topic ids come from the topicIds list when it has entries. Otherwise the single topicId is
    // used if it is not blank, and the result is an empty list when neither is set.
    tasksWithId.forEach { dto ->
        val topicIds = dto.topicIds.takeIf { it.isNotEmpty() } ?: listOfNotNull(dto.topicId?.takeIf { it.isNotBlank() })
        val hierarchy = resolveTopicsHierarchy(topicIds)
        // The first resolved entry supplies the book, chapter and topic names. With an empty
        // hierarchy those names fall back to empty strings, and topicId keeps the DTO's own value.
        val primaryTopic = hierarchy.firstOrNull()
        // plannedMinutes is periods times minutes, e.g. 3 × 40 = 120; breakMinutes defaults to 15.
        val taskEntity = ManualStudyTaskEntity(
            id = dto.id ?: "",
            requestId = dto.requestId,
            title = dto.title ?: "",
            bookId = primaryTopic?.bookId ?: "",
            bookName = primaryTopic?.bookName ?: "",
            chapterId = primaryTopic?.chapterId ?: "",
            chapterName = primaryTopic?.chapterName ?: "",
            topicId = primaryTopic?.topicId ?: dto.topicId,
            topicName = primaryTopic?.topicName ?: "",
            scheduledOn = dto.scheduledOn,
            taskType = dto.taskType,
            periodCount = dto.periodCount,
            minutesPerPeriod = dto.minutesPerPeriod,
            plannedMinutes = dto.periodCount * dto.minutesPerPeriod,
            status = "ACTIVE",
            plannedTestCount = dto.plannedTestCount,
            startTime = dto.startTime,
            endTime = dto.endTime,
            breakMinutes = dto.breakMinutes ?: 15,
            syncState = "PENDING_CREATE",
            ownerUserId = ownerId,
        )
        taskDao.insertTask(taskEntity)
        // Re-link the resolved topic rows to this task for the owner.
        if (hierarchy.isNotEmpty()) {
            val taskTopics = hierarchy.map { it.copy(ownerId, taskEntity.id) }
            manualStudyTaskTopicDao.deleteTopicsForTask(ownerId, taskEntity.id)
            manualStudyTaskTopicDao.insertTopics(taskTopics)
        }
        // The outbox row holds the DTO serialized to JSON, uses the DTO's request id as its
        // operation id, and expects revision 1 for this newly created task.
        outboxDao.insertTaskMutation(
            TaskMutationOutboxEntity(
                taskId = taskEntity.id,
                mutationType = "CREATE",
                payloadJson = createDtoAdapter.toJson(dto),
                operationId = dto.requestId,
                expectedRevision = 1L,
                ownerUserId = ownerId,
                syncStatus = "PENDING",
            )
        )
    }
}
