package com.example.data.repository

import android.util.Log
import androidx.room.withTransaction
import com.example.data.AppDatabase
import com.example.data.local.entity.ManualStudyTaskEntity
import com.example.data.local.entity.ManualStudyTaskTopicEntity
import com.example.data.local.entity.TaskMutationOutboxEntity
import com.example.network.BatchSucceededTaskDto
import com.example.network.CreateManualStudyTaskBatchRequestDto
import com.example.network.CreateManualStudyTaskBatchResponseDto
import com.example.network.CreateManualStudyTaskDto
import com.example.network.ManualStudyTaskBodyDto
import com.example.network.NetworkResult
import com.squareup.moshi.JsonAdapter
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

// Manual study task creation: builds the task and its outbox record, stores them
// in one transaction, triggers a background sync and returns the result.
class StudyTaskRepositoryImpl(
    private val database: AppDatabase,
    private val ioDispatcher: CoroutineDispatcher,
    private val createDtoAdapter: JsonAdapter<CreateManualStudyTaskDto>
) : StudyTaskRepository {

    override suspend fun createManualTask(request: CreateManualStudyTaskDto): NetworkResult<ManualStudyTaskBodyDto> = withContext(ioDispatcher) {
        val ownerId = currentUserId()
        val taskId = request.id ?: UUID.randomUUID().toString()
        // The generated id is copied into the request so the serialized outbox body carries the
        // same id as the local row.
        val finalRequest = if (request.id == null) request.copy(id = taskId) else request
        // A non-empty topicIds list wins over the single topicId, and a blank topicId yields an
        // empty list.
        val topicIdsList = if (finalRequest.topicIds.isNotEmpty()) finalRequest.topicIds else listOfNotNull(finalRequest.topicId.takeIf { it.isNotBlank() })
        val hierarchyTopics = resolveTopicsHierarchy(topicIdsList)
        // The first resolved topic supplies the book, chapter and topic fields stored on the task
        // row; with none, those fields fall back to blanks or the request's topicId.
        val mainTopic = hierarchyTopics.firstOrNull()

        Log.d("StudyTaskRepo", "createManualTask: taskId=$taskId, ownerId='$ownerId', title='${finalRequest.title}', topicsCount=${topicIdsList.size}")

        val entity = ManualStudyTaskEntity(
            id = taskId,
            requestId = finalRequest.requestId,
            title = finalRequest.title ?: "",
            subjectId = mainTopic?.bookId ?: "",
            subjectName = mainTopic?.bookName ?: "",
            chapterId = mainTopic?.chapterId ?: "",
            chapterName = mainTopic?.chapterName ?: "",
            topicId = mainTopic?.topicId ?: finalRequest.topicId,
            topicName = mainTopic?.topicName ?: "",
            scheduledOn = finalRequest.scheduledOn,
            taskType = finalRequest.taskType,
            periodCount = finalRequest.periodCount,
            minutesPerPeriod = finalRequest.minutesPerPeriod,
            totalTargetMinutes = finalRequest.periodCount * finalRequest.minutesPerPeriod,
            status = "ACTIVE",
            plannedTestCount = finalRequest.plannedTestCount,
            syncStatus = "PENDING_CREATE",
            ownerId = ownerId,
            startTime = finalRequest.startTime,
            endTime = finalRequest.endTime,
            isTimeBlockEnabled = false,
            breakMinutes = finalRequest.breakMinutes ?: 15
        )

        val requestBodyJson = createDtoAdapter.toJson(finalRequest)
        val box = TaskMutationOutboxEntity(
            localTaskId = taskId,
            requestType = "CREATE",
            requestBodyJson = requestBodyJson,
            ownerId = ownerId,
            status = "PENDING",
            requestId = finalRequest.requestId,
            revision = 1L
        )

        // Task, topic rows and outbox entry commit together, so the outbox never refers to a task
        // that is not stored; if any insert throws, nothing is kept.
        database.withTransaction {
            database.manualStudyTaskDao().insertTask(entity)
            if (hierarchyTopics.isNotEmpty()) {
                // Each resolved topic row is stamped with the current owner, replacing whatever
                // ownerId resolution returned.
                database.manualStudyTaskDao().insertTopics(hierarchyTopics.map { it.copy(ownerId = ownerId) })
            } else {
                // With no resolved topics, one ordinal-0 row is still built from the task's own
                // fields, so every task keeps at least one topic row.
                database.manualStudyTaskDao().insertTopics(listOf(ManualStudyTaskTopicEntity(
                    taskId = taskId,
                    ordinal = 0,
                    topicId = entity.topicId.orEmpty(),
                    topicName = entity.topicName,
                    chapterId = entity.chapterId,
                    chapterName = entity.chapterName,
                    bookId = entity.subjectId,
                    bookName = entity.subjectName,
                    alreadyAssigned = false,
                    ownerId = ownerId
                )))
            }
            database.manualStudyTaskDao().insertOutbox(box)
        }

        // Sync starts only after the commit, so it sees the new rows and the pending outbox entry.
        triggerBackgroundSync()
        // Success reflects the local write only; the topics passed here can be empty even though a
        // fallback topic row was stored.
        NetworkResult.Success(entity.toManualStudyTaskBodyDto(hierarchyTopics))
    }

    /**
     * The whole batch shares one transaction, so one failing task rolls back every task in it.
     */
    override suspend fun createManualTaskBatch(request: CreateManualStudyTaskBatchRequestDto): NetworkResult<CreateManualStudyTaskBatchResponseDto> = withContext(ioDispatcher) {
        val ownerId = currentUserId()
        val finalTasks = request.tasks.map { task ->
            if (task.id == null) {
                // Ids are assigned before the transaction so the response can report the same ids
                // that were stored.
                task.copy(id = UUID.randomUUID().toString())
            } else {
                task
            }
        }

        database.withTransaction {
            for (task in finalTasks) {
                // Never null here, because every task without an id got one in the mapping above.
                val batchTaskId = task.id!!
                val topicIds = if (task.topicIds.isNotEmpty()) task.topicIds else listOfNotNull(task.topicId.takeIf { it.isNotBlank() })
                val hierarchy = resolveTopicsHierarchy(topicIds)
                val main = hierarchy.firstOrNull()

                val entity = ManualStudyTaskEntity(
                    id = batchTaskId,
                    requestId = task.requestId,
                    title = task.title ?: "",
                    subjectId = main?.bookId ?: "",
                    subjectName = main?.bookName ?: "",
                    chapterId = main?.chapterId ?: "",
                    chapterName = main?.chapterName ?: "",
                    topicId = main?.topicId ?: task.topicId,
                    topicName = main?.topicName ?: "",
                    scheduledOn = task.scheduledOn,
                    taskType = task.taskType,
                    periodCount = task.periodCount,
                    minutesPerPeriod = task.minutesPerPeriod,
                    totalTargetMinutes = task.periodCount * task.minutesPerPeriod,
                    status = "ACTIVE",
                    plannedTestCount = task.plannedTestCount,
                    syncStatus = "PENDING_CREATE",
                    ownerId = ownerId,
                    startTime = task.startTime,
                    endTime = task.endTime,
                    isTimeBlockEnabled = false,
                    breakMinutes = task.breakMinutes ?: 15
                )

                database.manualStudyTaskDao().insertTask(entity)
                if (hierarchy.isNotEmpty()) {
                    database.manualStudyTaskDao().insertTopics(hierarchy.map { it.copy(ownerId = ownerId) })
                } else {
                    database.manualStudyTaskDao().insertTopics(listOf(ManualStudyTaskTopicEntity(
                        taskId = batchTaskId,
                        ordinal = 0,
                        topicId = entity.topicId.orEmpty(),
                        topicName = entity.topicName,
                        chapterId = entity.chapterId,
                        chapterName = entity.chapterName,
                        bookId = entity.subjectId,
                        bookName = entity.subjectName,
                        alreadyAssigned = false,
                        ownerId = ownerId
                    )))
                }

                val box = TaskMutationOutboxEntity(
                    localTaskId = batchTaskId,
                    requestType = "CREATE",
                    requestBodyJson = createDtoAdapter.toJson(task),
                    ownerId = ownerId,
                    status = "PENDING",
                    requestId = task.requestId,
                    revision = 1L
                )
                database.manualStudyTaskDao().insertOutbox(box)
            }
        }

        triggerBackgroundSync()
        // Failures throw rather than being collected, so failed is always empty and succeeded
        // lists every task.
        NetworkResult.Success(
            CreateManualStudyTaskBatchResponseDto(
                succeeded = finalTasks.map { BatchSucceededTaskDto(it.id ?: "", it.topicIds) },
                failed = emptyList()
            )
        )
    }

}
