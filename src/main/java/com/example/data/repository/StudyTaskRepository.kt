/*
 * Declares what the study-plan screens and sync use for study tasks. Catalog and daily tasks each
 * come in two forms: a Flow to observe, and a suspend call that returns a NetworkResult, with
 * forceRefresh false by default. Manual task writes, conflict resolution, presence heartbeats and
 * event batches each return a NetworkResult. recordExecutionEvent and invalidateCache return
 * nothing.
 */
package com.example.data.repository

import com.example.network.CreateManualStudyTaskBatchRequestDto
import com.example.network.CreateManualStudyTaskBatchResponseDto
import com.example.network.CreateManualStudyTaskDto
import com.example.network.DailyStudyTasksBodyDto
import com.example.network.ManualStudyTaskBodyDto
import com.example.network.NetworkResult
import com.example.network.StudyExecutionBatchResponseDto
import com.example.network.StudyExecutionResponseDto
import com.example.network.StudyPresenceHeartbeatDto
import com.example.network.StudyPresenceHeartbeatResponseDto
import com.example.network.StudyTaskCatalogBodyDto
import com.example.network.StudyTaskDto
import com.example.network.SubmitStudyExecutionEventBatchDto
import com.example.network.UpdateManualStudyTaskDto
import kotlinx.coroutines.flow.Flow

/**
 * Study tasks of the daily plan: the topic catalog, the day's tasks, and manual task changes that
 * are stored locally first and sent through the outbox.
 */
interface StudyTaskRepository {
    /**
     * The element type is nullable, so collectors must handle a null catalog.
     */
    fun getCatalogFlow(): Flow<StudyTaskCatalogBodyDto?>

    suspend fun getCatalog(forceRefresh: Boolean = false): NetworkResult<StudyTaskCatalogBodyDto>

    /**
     * dateIso selects the day; unlike the catalog flow, elements here are never null.
     */
    fun getDailyTasksFlow(dateIso: String): Flow<DailyStudyTasksBodyDto>

    suspend fun getDailyTasks(dateIso: String, forceRefresh: Boolean = false): NetworkResult<DailyStudyTasksBodyDto>

    suspend fun createManualTask(request: CreateManualStudyTaskDto): NetworkResult<ManualStudyTaskBodyDto>

    suspend fun createManualTaskBatch(request: CreateManualStudyTaskBatchRequestDto): NetworkResult<CreateManualStudyTaskBatchResponseDto>

    suspend fun updateManualTask(taskId: String, request: UpdateManualStudyTaskDto): NetworkResult<ManualStudyTaskBodyDto>

    /**
     * Every completion figure is optional and defaults to null; isTimerCompletion defaults to
     * false.
     */
    suspend fun completeManualTask(
        taskId: String,
        actualTestCount: Int? = null,
        correctTestCount: Int? = null,
        incorrectTestCount: Int? = null,
        durationSeconds: Int? = null,
        isTimerCompletion: Boolean = false
    ): NetworkResult<ManualStudyTaskBodyDto>

    suspend fun cancelManualTask(taskId: String): NetworkResult<Unit>

    /**
     * One of two conflict outcomes: keep the server's version of the task.
     */
    suspend fun resolveTaskConflictKeepServer(taskId: String): NetworkResult<Unit>

    /**
     * The other conflict outcome: apply request to the task and send it again, returning the
     * resulting task body.
     */
    suspend fun resolveTaskConflictEditAndRetry(
        taskId: String,
        request: UpdateManualStudyTaskDto
    ): NetworkResult<ManualStudyTaskBodyDto>

    suspend fun getManualTaskDetail(taskId: String): NetworkResult<ManualStudyTaskBodyDto>

    suspend fun sendPresenceHeartbeat(request: StudyPresenceHeartbeatDto): NetworkResult<StudyPresenceHeartbeatResponseDto>

    suspend fun submitStudyEventBatch(request: SubmitStudyExecutionEventBatchDto): NetworkResult<StudyExecutionBatchResponseDto>

    /**
     * Queues one focus-run event for sync and applies it to the local task.
     */
    suspend fun recordExecutionEvent(
        eventId: String,
        taskId: String,
        runSequence: Int,
        eventType: String,
        plannedDurationSeconds: Int?,
        actualDurationSeconds: Int?,
        startedAtUtcIso: String,
        startedAtServerTimeMillis: Long,
        targetType: String,
        targetId: String,
        ownerUserId: String,
        forceMarkTaskCompleted: Boolean
    )

    suspend fun getStudyExecutionByManualTask(taskId: String): NetworkResult<StudyExecutionResponseDto>

    /**
     * Reads only the local copy; null when no task with that id is stored.
     */
    suspend fun getLocalTaskById(taskId: String): StudyTaskDto?

    /**
     * Sends the queued task changes and events; false when the sync failed.
     */
    suspend fun syncPendingData(): Boolean

    /**
     * Plain, not suspending, and returns nothing.
     */
    fun invalidateCache()
}
