package com.example.data.repository

import android.content.Context
import androidx.room.withTransaction
import com.example.RosterAppApplication
import com.example.data.AppDatabase
import com.example.data.local.dao.BooksDao
import com.example.data.local.dao.ChaptersDao
import com.example.data.local.dao.ManualStudyTaskDao
import com.example.data.local.dao.TopicsDao
import com.example.data.local.entity.ManualStudyTaskEntity
import com.example.network.ManualStudyTaskApi
import com.example.network.ManualStudyTaskBodyDto
import com.example.network.NetworkResult
import com.example.network.UpdateManualStudyTaskDto
import com.example.network.safeApiCall
import com.squareup.moshi.Moshi
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Members used here but declared elsewhere in the class:
//   fun currentUserId(): String
//   suspend fun resolveTopicsHierarchy(topicIds: List<String>): List<ManualStudyTaskTopicEntity>
//   suspend fun syncPendingData(): Boolean
class StudyTaskRepositoryImpl(
    private val context: Context,
    private val database: AppDatabase,
    private val taskDao: ManualStudyTaskDao,
    private val topicDao: TopicsDao,
    private val chapterDao: ChaptersDao,
    private val bookDao: BooksDao,
    private val settingsRepository: SettingsRepository,
    private val moshi: Moshi,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : StudyTaskRepository {

    private val taskApi: ManualStudyTaskApi?
        get() = (context.applicationContext as? RosterAppApplication)?.apiClient?.manualStudyTaskApi

    override suspend fun resolveTaskConflictEditAndRetry(
        taskId: String,
        request: UpdateManualStudyTaskDto
    ): NetworkResult<ManualStudyTaskBodyDto> = withContext(ioDispatcher) {
        val currentUserId = currentUserId()
        if (currentUserId.isBlank()) return@withContext NetworkResult.Error(401, "کاربر احراز هویت نشده است")

        // The fetch result is used only for the server revision and as a fallback copy of the
        // task. A failed fetch does not stop the resolution.
        val fetchRes = safeApiCall { requireNotNull(taskApi).getTask(taskId) }
        // Falls back to revision 1 when the fetch fails or returns no body.
        val serverRevision = (fetchRes as? NetworkResult.Success)?.data?.body?.revision ?: 1L
        val newId = UUID.randomUUID().toString()

        // A non-null topicIds list takes precedence over the single topicId. When both are null,
        // the topic fields keep their stored values.
        val targetTopicIds = request.topicIds ?: (request.topicId?.let { listOf(it) })
        val resolvedTopics = targetTopicIds?.let { resolveTopicsHierarchy(it) }
        // Only the first resolved topic supplies the book, chapter and topic fields.
        val primaryTopic = resolvedTopics?.firstOrNull()

        // Prefer the local copy; fall back to the server copy when the task is not stored locally
        val existingEntity = taskDao.getTaskByIdDirect(taskId, currentUserId)
            ?: (fetchRes as? NetworkResult.Success)?.data?.body?.let {
                ManualStudyTaskEntity.fromManualBodyDto(it, "SYNCED", currentUserId)
            } ?: return@withContext NetworkResult.Error(404, "تسک یافت نشد")

        val modifiedServerTask = existingEntity.copy(
            title = request.title ?: existingEntity.title,
            bookId = primaryTopic?.bookId ?: existingEntity.bookId,
            bookName = primaryTopic?.bookName ?: existingEntity.bookName,
            chapterId = primaryTopic?.chapterId ?: existingEntity.chapterId,
            chapterName = primaryTopic?.chapterName ?: existingEntity.chapterName,
            topicId = primaryTopic?.topicId ?: request.topicId ?: existingEntity.topicId,
            topicName = primaryTopic?.topicName ?: existingEntity.topicName,
            scheduledOn = request.scheduledOn ?: existingEntity.scheduledOn,
            periodCount = request.periodCount ?: existingEntity.periodCount,
            minutesPerPeriod = request.minutesPerPeriod ?: existingEntity.minutesPerPeriod,
            totalMinutes = (request.periodCount ?: existingEntity.periodCount) *
                (request.minutesPerPeriod ?: existingEntity.minutesPerPeriod),
            plannedTestCount = request.plannedTestCount ?: existingEntity.plannedTestCount,
            taskType = request.taskType ?: existingEntity.taskType,
            startTime = request.startTime ?: existingEntity.startTime,
            endTime = request.endTime ?: existingEntity.endTime,
            syncStatus = "PENDING_UPDATE",
            updatedAt = System.currentTimeMillis(),
            updatedBy = currentUserId,
            serverRevision = serverRevision
        )
        val modJson = moshi.adapter(ManualStudyTaskEntity::class.java).toJson(modifiedServerTask)

        // The conflict records are written in a single transaction, so a failure leaves none of
        // them behind.
        database.withTransaction {
            saveConflictResolution(
                taskId = taskId,
                currentUserId = currentUserId,
                modifiedServerTask = modifiedServerTask,
                resolvedTopics = resolvedTopics,
                request = request,
                newId = newId,
                serverRevision = serverRevision,
                modJson = modJson
            )
        }
        // The returned Success reflects the local save, whatever the sync result is.
        syncPendingData()
        NetworkResult.Success(modifiedServerTask.toManualStudyTaskBodyDto())
    }

}
