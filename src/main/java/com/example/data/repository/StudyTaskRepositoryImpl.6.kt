package com.example.data.repository

import androidx.room.withTransaction
import com.example.data.AppDatabase
import com.example.data.local.dao.ManualStudyTaskDao
import com.example.data.local.dao.OutboxDao
import com.example.data.local.entity.ManualStudyTaskEntity
import com.example.data.local.entity.TaskMutationOutboxEntity
import com.example.network.ManualStudyTaskBodyDto
import com.example.network.NetworkResult
import com.example.network.UpdateManualStudyTaskDto
import com.squareup.moshi.Moshi
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StudyTaskRepositoryImpl(
    private val apiService: StudyPlanApiService,
    private val database: AppDatabase,
    private val networkManager: NetworkManager,
    private val outboxDao: OutboxDao,
    private val taskDao: ManualStudyTaskDao,
    private val autoTaskDao: AutoStudyTaskDao,
    private val sessionDao: SessionDao,
    private val authRepository: AuthRepository,
    private val moshi: Moshi,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : StudyTaskRepository {

    override suspend fun updateManualTask(taskId: String, request: UpdateManualStudyTaskDto): NetworkResult<ManualStudyTaskBodyDto> = withContext(ioDispatcher) {
        val userId = currentUserId()
        
        // An unknown task returns 404 before anything is written.
        val existingEntity = taskDao.getTaskByIdDirect(taskId, userId)
            ?: return@withContext NetworkResult.Error(404, "تسک یافت نشد")

        val allPendingMutationsForThisTask = outboxDao.getPendingMutationsForTask(taskId, userId)
        val currentBaseRevision = existingEntity.serverRevision ?: 1L
        val pendingUpdateCount = allPendingMutationsForThisTask.count { it.mutationType.equals("UPDATE", ignoreCase = true) }
        // Counts pending UPDATEs so this edit builds on the revision the server will have once
        // they apply; a null serverRevision counts as 1. For example, revision 5 with two pending
        // updates gives base 7.
        val newBaseRevision = currentBaseRevision + pendingUpdateCount
        
        val mutationId = UUID.randomUUID().toString()
        // Snapshot is taken before the copy, so it holds the pre-edit state stored with the outbox
        // entry.
        val beforeEntityJson = moshi.adapter(ManualStudyTaskEntity::class.java).toJson(existingEntity)

        // اگر توپیک‌ها در ریکوئست باشند، سلسله‌مراتب آن‌ها را پیدا کن
        val newTopicIdsList = request.topicIds ?: request.topicId?.let { listOf(it) }
        val hierarchies = newTopicIdsList?.let { resolveTopicsHierarchy(it) }
        // The first hierarchy fills the book, chapter and topic fields; all of them replace the
        // task's topic rows. An empty list leaves the fields unchanged but clears the topic rows.
        val mainHierarchy = hierarchies?.firstOrNull()

        // Fields absent from the request keep their stored values. durationMinutes is recomputed
        // from the merged values, e.g. 3 periods × 25 minutes = 75.
        val updatedEntity = existingEntity.copy(
            title = request.title ?: existingEntity.title,
            bookId = mainHierarchy?.bookId ?: existingEntity.bookId,
            bookName = mainHierarchy?.bookName ?: existingEntity.bookName,
            chapterId = mainHierarchy?.chapterId ?: existingEntity.chapterId,
            chapterName = mainHierarchy?.chapterName ?: existingEntity.chapterName,
            topicId = mainHierarchy?.topicId ?: request.topicId ?: existingEntity.topicId,
            topicName = mainHierarchy?.topicName ?: existingEntity.topicName,
            scheduledOn = request.scheduledOn ?: existingEntity.scheduledOn,
            periodCount = request.periodCount ?: existingEntity.periodCount,
            minutesPerPeriod = request.minutesPerPeriod ?: existingEntity.minutesPerPeriod,
            durationMinutes = (request.periodCount ?: existingEntity.periodCount) * (request.minutesPerPeriod ?: existingEntity.minutesPerPeriod),
            plannedTestCount = request.plannedTestCount ?: existingEntity.plannedTestCount,
            taskType = request.taskType ?: existingEntity.taskType,
            startTime = request.startTime ?: existingEntity.startTime,
            endTime = request.endTime ?: existingEntity.endTime,
            breakMinutes = request.breakMinutes ?: existingEntity.breakMinutes,
            syncState = if (existingEntity.syncState != "PENDING_CREATE") "PENDING_UPDATE" else "PENDING_CREATE",
            updatedAtEpochMillis = System.currentTimeMillis(),
            userId = userId
        )

        // The task row, topic rows and outbox entry commit together or not at all.
        database.withTransaction {
            taskDao.upsertTasks(listOf(updatedEntity))
            
            // آپدیت کردن توپیک‌ها در صورت وجود تغییر
            hierarchies?.let { h ->
                taskDao.deleteTaskTopicsByTaskId(taskId, userId)
                taskDao.insertTaskTopics(h)
            }

            // A task still PENDING_CREATE gets no UPDATE entry; the row keeps PENDING_CREATE and
            // only the local copy changes.
            if (updatedEntity.syncState != "PENDING_CREATE") {
                val operationType = "UPDATE"
                
                // هویت عملیات: جداسازی تغییر عنوان از سایر تغییرات
                val entityId = if (request.title != null && request.startTime == null && request.endTime == null && request.breakMinutes == null) {
                    "${taskId}_update_title${mutationId}"
                } else {
                    "${taskId}_update_general${mutationId}"
                }

                // The mutationId suffix keeps each entityId unique, so two edits of the same kind
                // never share an identity.
                val payload = UpdateManualTaskPayload(taskId, request, newBaseRevision, clientGeneratedMutationId = mutationId)
                val updateOutboxItem = TaskMutationOutboxEntity(
                    mutationId = mutationId,
                    entityType = "SPNG_MANUALSTUDYTASK",
                    entityId = entityId,
                    serverEntityId = updatedEntity.serverId,
                    mutationType = operationType,
                    payloadJson = moshi.adapter(UpdateManualTaskPayload::class.java).toJson(payload),
                    beforeEntityJson = beforeEntityJson,
                    userId = userId,
                    createdAtEpochMillis = System.currentTimeMillis()
                )
                outboxDao.insertMutation(updateOutboxItem)
            }
        }

        // Sync starts only after the commit; the result reflects the local row, not a server
        // reply.
        triggerBackgroundSync()
        NetworkResult.Success(updatedEntity.toManualStudyTaskBodyDto(hierarchies ?: emptyList()))
    }

}
