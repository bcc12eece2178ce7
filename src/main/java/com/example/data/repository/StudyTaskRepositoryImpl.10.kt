package com.example.data.repository

import android.util.Log
import com.example.data.AppDatabase
import com.example.data.local.dao.ManualStudyTaskDao
import com.example.data.local.dao.ManualStudyTaskTopicDao
import com.example.data.worker.SyncEngine
import com.example.network.ApiClient
import com.example.network.ApiService
import com.example.network.ManualStudyTaskBodyDto
import com.example.network.NetworkResult
import com.example.network.StudyExecutionBatchResponseDto
import com.example.network.StudyExecutionResponseDto
import com.example.network.StudyPresenceHeartbeatDto
import com.example.network.StudyPresenceHeartbeatResponseDto
import com.example.network.StudyTaskDto
import com.example.network.SubmitStudyExecutionEventBatchDto
import com.example.network.TokenManager
import com.example.network.ManualStudyTaskResponseDto
import com.example.network.safeApiCall
import com.squareup.moshi.Moshi
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class StudyTaskRepositoryImpl(
    private val apiService: ApiService,
    private val database: AppDatabase,
    private val moshi: Moshi,
    private val ioDispatcher: CoroutineDispatcher,
    private val tokenManager: TokenManager?,
    private val taskDao: ManualStudyTaskDao,
    private val manualStudyTaskTopicDao: ManualStudyTaskTopicDao,
    private val executionHelper: StudyTaskExecutionHelper,
) : StudyTaskRepository {

    override suspend fun getManualTaskDetail(
        taskId: String,
    ): NetworkResult<ManualStudyTaskBodyDto> = withContext(ioDispatcher) {
        when (val result = safeApiCall { apiService.getManualTaskDetail(taskId) }) {
            is NetworkResult.Success -> {
                val body = (result.data as ManualStudyTaskResponseDto).body
                // A successful call with a null body is turned into an error with code 500.
                if (body != null) {
                    NetworkResult.Success(body)
                } else {
                    NetworkResult.Error(500, "پاسخ جزئیات تسک نامعتبر است")
                }
            }
            is NetworkResult.Error -> NetworkResult.Error(result.code, result.message)
            is NetworkResult.Exception -> NetworkResult.Exception(result.throwable)
        }
    }

    override suspend fun sendPresenceHeartbeat(
        request: StudyPresenceHeartbeatDto,
    ): NetworkResult<StudyPresenceHeartbeatResponseDto> = withContext(ioDispatcher) {
        safeApiCall { apiService.sendPresenceHeartbeat(request) }
    }

    override suspend fun submitStudyEventBatch(
        request: SubmitStudyExecutionEventBatchDto,
    ): NetworkResult<StudyExecutionBatchResponseDto> = withContext(ioDispatcher) {
        executionHelper.submitExecutionEventBatch(request)
    }

    override suspend fun recordExecutionEvent(
        clientEventId: String,
        taskId: String,
        runSequence: Int,
        eventType: String,
        targetSeconds: Int?,
        durationSeconds: Int?,
        occurredAt: String,
        occurredAtEpochMs: Long,
        targetType: String,
        targetId: String,
        ownerUserId: String,
        forceCompleteTask: Boolean,
    ) = withContext(ioDispatcher) {
        // Only B and E event types are stored; any other eventType returns Unit without touching
        // the database.
        if (eventType == StudyExecutionEventType.B || eventType == StudyExecutionEventType.E) {
            // A non-positive epoch such as 0 falls back to the current clock, so the event still
            // gets a date.
            val resolvedOccurredAtEpochMs =
                occurredAtEpochMs.takeIf { it > 0L } ?: System.currentTimeMillis()
            val eventDate = StudyDateUtils.dateFromEpochMs(resolvedOccurredAtEpochMs)
            val targetTypeValue = when {
                // Matching ignores case. An unrecognised type with a non-blank targetId becomes a
                // goal, and with a blank targetId it falls back to manual task.
                targetType.equals(LinkableTargetType.ROUTINE, ignoreCase = true) ->
                    LinkableTargetType.ROUTINE
                !targetType.equals(LinkableTargetType.MANUAL_TASK, ignoreCase = true) &&
                    targetId.isNotBlank() -> LinkableTargetType.GOAL
                else -> LinkableTargetType.MANUAL_TASK
            }
            val existingEvent = executionHelper.findExecutionEvent(
                ownerUserId = ownerUserId,
                targetType = targetTypeValue,
                manualTaskId = taskId,
                routineTaskId = null,
                clientEventId = clientEventId,
            )
            val selectedTargetId = when (targetTypeValue) {
                LinkableTargetType.MANUAL_TASK -> taskId
                // For routines, an already stored event's routineTaskId wins over taskId, so
                // recording the same clientEventId again keeps its first target.
                LinkableTargetType.ROUTINE -> existingEvent?.routineTaskId ?: taskId
                else -> targetId
            }
            // Duration and force-complete only apply to E events; for B they are passed as null
            // and false.
            executionHelper.recordExecutionEventLocally(
                ownerUserId = ownerUserId,
                clientEventId = clientEventId,
                targetType = targetTypeValue,
                targetId = selectedTargetId,
                manualTaskId = taskId,
                eventType = eventType,
                dateIso = eventDate,
                occurredAt = occurredAt,
                occurredAtEpochMs = resolvedOccurredAtEpochMs,
                targetSeconds = targetSeconds,
                durationSeconds = durationSeconds?.takeIf { eventType == StudyExecutionEventType.E },
                runSequence = runSequence,
                forceCompleteTask = forceCompleteTask && eventType == StudyExecutionEventType.E,
            )
        }
        // Both branches end here so the function always returns Unit.
        Unit
    }

    override suspend fun getStudyExecutionByManualTask(
        taskId: String,
    ): NetworkResult<StudyExecutionResponseDto> = withContext(ioDispatcher) {
        safeApiCall { apiService.getStudyExecutionByManualTask(taskId) }
    }

    override suspend fun getLocalTaskById(taskId: String): StudyTaskDto? = withContext(ioDispatcher) {
        val userId = currentUserId()
        // A blank user or task id returns null without querying.
        if (userId.isBlank() || taskId.isBlank()) return@withContext null
        val entity = taskDao.getTaskByIdDirect(taskId, userId) ?: return@withContext null
        // Tombstoned rows count as absent.
        if (entity.isTombstone) return@withContext null
        val topics = manualStudyTaskTopicDao.getTopicsForTaskSync(userId, taskId)
        entity.toStudyTaskDto(topics)
    }

    override suspend fun syncPendingData(): Boolean = withContext(ioDispatcher) {
        try {
            // The injected token manager is preferred, and ApiClient's shared one is only the
            // fallback.
            val tm = tokenManager ?: ApiClient.tokenManager
            val engine = SyncEngine(apiService, database, moshi, ioDispatcher, this@StudyTaskRepositoryImpl, tm)
            val result = engine.syncAll(false)
            Log.d("StudyTaskRepo", "syncPendingData finished: result=$result")
            result
        } catch (e: Exception) {
            // Cancellation is rethrown so the calling coroutine stops; every other failure is
            // logged and reported as false.
            if (e is CancellationException) throw e
            Log.e("StudyTaskRepo", "syncPendingData error", e)
            false
        }
    }

    override fun invalidateCache() {}

}
