package com.example.data.repository

import androidx.room.withTransaction
import com.example.data.AppDatabase
import com.example.data.local.dao.DailyTasksVersionDao
import com.example.data.local.dao.ManualStudyTaskDao
import com.example.data.local.dao.ManualStudyTaskTopicDao
import com.example.data.local.dao.OutboxDao
import com.example.data.local.entity.ManualStudyTaskEntity
import com.example.network.DailyStudyTasksBodyDto
import com.example.network.NetworkResult
import com.example.network.StudyTaskExecutionDto
import com.example.network.StudyTaskSummaryDto
import com.example.network.safeApiCall
import com.example.ui.features.studyplan.StudyPlanDataCache
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StudyTaskRepositoryImpl(
    private val taskDao: ManualStudyTaskDao,
    private val outboxDao: OutboxDao,
    private val database: AppDatabase,
    private val manualStudyTaskTopicDao: ManualStudyTaskTopicDao,
    private val versionDao: DailyTasksVersionDao,
    private val ioDispatcher: CoroutineDispatcher,
    private val backgroundSyncScope: CoroutineScope
) : StudyTaskRepository {

    // Reads cached and remote daily tasks, falls back to the cache when needed,
    // and merges the result with pending local changes.
    override suspend fun getDailyTasks(dateIso: String, forceRefresh: Boolean): NetworkResult<DailyStudyTasksBodyDto> = withContext(ioDispatcher) {
        val ownerKey = currentUserId()

        // ── Sync Queue
        if (forceRefresh) {
            // A forced refresh does not wait for the outbox sync, so the fetch below can run
            // before queued changes reach the server.
            backgroundSyncScope.launch { syncPendingData() }
        } else {
            // Sync failures are swallowed so that a failed upload never blocks reading tasks.
            try { syncPendingData() } catch (_: Exception) {}
        }

        // ── قدم ۱: Cache را ابتدا تلاش کن
        val cached = getCachedDailyTasks(dateIso)

        val online = isOnline()
        if (!online && !forceRefresh) {
            // When offline and not forced, the cache is returned; code 0 marks the no-connection
            // error when there is no cache. A forced refresh still tries the network while
            // offline.
            return@withContext cached ?: NetworkResult.Error(0, "دستگاه به اینترنت متصل نیست")
        }

        // ── Version Shield: اگر version تغییر نکرده، کش را برگردان ──
        if (online && !forceRefresh && cached is NetworkResult.Success) {
            val cachedVer = versionDao.getVersionForDate(dateIso, ownerKey)
            if (cachedVer != null) {
                val remoteVerResult = safeApiCall { versionResult(dateIso) }
                if (remoteVerResult is NetworkResult.Success) {
                    // The day revision takes precedence; the manual version is used only when the
                    // day revision is null.
                    val remoteRevision = remoteVerResult.data.effectiveDayRevision ?: remoteVerResult.data.effectiveManualVersion
                    val cachedRevision = cachedVer.dayRevision ?: cachedVer.manualVersion
                    val remoteUpdated = remoteVerResult.data.effectiveUpdatedAt
                    val cachedUpdated = cachedVer.updatedAt
                    val hasPendingTaskMutation = outboxDao.getAllTaskMutationsForOwner(ownerKey).isNotEmpty()
                    val hasPendingExecutionMutation = outboxDao.getAllExecutionEventsIncludingBlocked(ownerKey).isNotEmpty()

                    val hasPendingOutbox = hasPendingTaskMutation || hasPendingExecutionMutation

                    // Two null revisions do not count as equal, so a missing revision always
                    // forces a full fetch.
                    val sameByRevision = remoteRevision != null && cachedRevision != null && remoteRevision == cachedRevision
                    // A null remote updatedAt is treated as a match; the timestamp is compared
                    // only when the server sends one.
                    val sameByUpdatedAt = remoteUpdated == null || remoteUpdated == cachedUpdated
                    val canTrustVersion = sameByRevision && sameByUpdatedAt

                    // Any outbox entry for this owner, including BLOCKED ones, skips the shortcut
                    // so local edits are re-merged.
                    if (!hasPendingOutbox && canTrustVersion) {
                        return@withContext cached
                    }
                }
            }
        }

        // ── قدم ۲: Fetch Network call ────────────────────────────────────────────
        val result = safeApiCall { networkResult(dateIso) }

        when (result) {
            is NetworkResult.Success -> {
                val body = result.data.body
                // A success with no body falls back to the cache instead of clearing local data.
                if (body == null) return@withContext getCachedDailyTasks(dateIso) ?: NetworkResult.Error(500, "اطلاعات وظایف روزانه نامعتبر است")
                val allTaskMutations = outboxDao.getAllTaskMutationsForOwner(ownerKey)
                val allExecutionEvents = outboxDao.getAllExecutionEventsIncludingBlocked(ownerKey)
                // Includes BLOCKED entries, unlike the pending sets below.
                val allEventTaskIds = allTaskMutations.map { it.taskId }.plus(allExecutionEvents.map { it.taskId }).toSet()
                // شناسه‌های در صف، به‌جز آیتم‌های BLOCKED
                val pendingTaskIds = allTaskMutations
                    .filter { it.syncStatus != "BLOCKED" }
                    .map { it.taskId }.toSet()
                val pendingEventTaskIds = allExecutionEvents
                    .filter { it.syncStatus != "BLOCKED" }
                    .map { it.taskId }.toSet()
                val allPendingIds = pendingTaskIds + pendingEventTaskIds

                val currentCachedTasks = taskDao.getTasksByDateDirect(dateIso, ownerKey)
                // Local rows the server must not overwrite. Recently created tasks count as dirty
                // even when marked SYNCED.
                val localDirtyTaskIds = currentCachedTasks.filter {
                    it.syncState != "SYNCED" || it.id in allEventTaskIds || it.id in allPendingIds || StudyPlanDataCache.isRecentlyCreated(it.id)
                }.map { it.id }.toSet()

                // محافظت توان‌مند (Guard): فقط رکوردهایی که dirty نیستند آپدیت شوند
                val updatedTasks = body.items.map { task ->
                    val existingTask = taskDao.getTaskByIdDirect(task.id, ownerKey)
                    // Unsynced or queued local rows are kept as they are, and the server copy is
                    // ignored.
                    if (existingTask != null && (existingTask.syncState != "SYNCED" || task.id in allEventTaskIds || task.id in allPendingIds)) {
                        existingTask
                    } else {
                        val serverEntity = ManualStudyTaskEntity.fromDto(task, "SYNCED", ownerKey)
                        if (serverEntity.status.equals("COMPLETED", ignoreCase = true)) {
                            // Completed tasks keep the larger of the server and local execution values
                            val minPeriods = serverEntity.periodCount.coerceAtLeast(1)
                            val periodMinutes = serverEntity.minutesPerPeriod.takeIf { it > 0 } ?: serverEntity.plannedMinutes
                            val serverExecution = serverEntity.execution
                            val localExecution = existingTask?.execution
                            val localActive = localExecution?.activeSeconds ?: 0
                            val serverActive = serverExecution?.activeSeconds ?: 0
                            // Local active time wins only when it is positive and larger. Local
                            // 300 with server 240 gives 300; local 0 with server 240 gives 240.
                            val activeSeconds = when {
                                localActive > 0 && serverActive < localActive -> localActive
                                serverActive > 0 -> serverActive
                                else -> 0
                            }
                            val timerSeconds = maxOf(serverExecution?.timerSeconds ?: 0, localExecution?.timerSeconds ?: 0)
                            val manualSeconds = maxOf(serverExecution?.manualSeconds ?: 0, localExecution?.manualSeconds ?: 0)
                            val timeSourceMode = serverExecution?.timeSourceMode ?: localExecution?.timeSourceMode
                            // A new random id is used only when neither side has an execution id.
                            val executionId = serverExecution?.id ?: localExecution?.id ?: UUID.randomUUID().toString()
                            // The sequence is at least periodCount, with a minimum of 1.
                            // periodCount 3, server 2 and local 1 give 3.
                            val eventSequence = maxOf(serverExecution?.eventSequence ?: 0, maxOf(localExecution?.eventSequence ?: 0, minPeriods))
                            val startedAt = serverExecution?.startedAt ?: localExecution?.startedAt
                            val finishedAt = serverExecution?.finishedAt ?: localExecution?.finishedAt
                            serverEntity.copy(
                                execution = StudyTaskExecutionDto(
                                    executionId, "COMPLETED", eventSequence, activeSeconds, 100, startedAt,
                                    null, null, finishedAt, timerSeconds, manualSeconds, timeSourceMode
                                )
                            )
                        } else {
                            serverEntity
                        }
                    }
                }

                // Server ids plus dirty local ids, so queued or new local tasks are kept alongside
                // the server list.
                val keepTaskIds = (body.items.map { it.id } + localDirtyTaskIds).toSet()

                // All writes for the day commit together or not at all.
                database.withTransaction {
                    persistDailyTasks(
                        keepTaskIds = keepTaskIds,
                        ownerKey = ownerKey,
                        dateIso = dateIso,
                        result = result,
                        updatedTasks = updatedTasks,
                        body = body
                    )
                }

                val networkIds = body.items.map { it.id }.toSet()
                // Rows are re-read after persisting, so existingTask reflects what was just
                // written.
                val networkItems = body.items.mapNotNull { task ->
                    val existingTask = taskDao.getTaskByIdDirect(task.id, ownerKey)
                    when {
                        // Locally deleted tasks stay hidden even when the server still returns
                        // them.
                        existingTask != null && existingTask.isTombstone -> null
                        existingTask != null && (existingTask.syncState != "SYNCED" || task.id in allEventTaskIds || task.id in allPendingIds) ->
                            existingTask.toStudyTaskDto(manualStudyTaskTopicDao.getTopicsForTaskSync(ownerKey, task.id))
                        else -> task.copy(execution = existingTask?.execution ?: task.execution, syncState = "SYNCED")
                    }
                }

                // Dirty, queued or recently created local tasks missing from the response are
                // still shown, unless tombstoned.
                val missingFromNetwork = currentCachedTasks.filter {
                    it.id !in networkIds && !it.isTombstone && (it.syncState != "SYNCED" || it.id in allEventTaskIds || it.id in allPendingIds || StudyPlanDataCache.isRecentlyCreated(it.id))
                }

                val safeMissingDtos = missingFromNetwork.map { it.toStudyTaskDto(manualStudyTaskTopicDao.getTopicsForTaskSync(ownerKey, it.id)) }

                val displayItems = networkItems + safeMissingDtos

                val totalCount = displayItems.size
                val completedCount = displayItems.count { it.isCompleted }
                val pendingCount = totalCount - completedCount
                // Integer division rounds down: 2 of 3 completed gives 66.
                val progressPct = if (totalCount > 0) (completedCount * 100 / totalCount) else 0

                // The counts are rebuilt from the displayed list; other fields of the server
                // summary are kept.
                val recalculatedSummary =
                    body.summary?.copy(
                        totalCount = totalCount,
                        completedCount = completedCount,
                        pendingCount = pendingCount,
                        progressPct = progressPct
                    ) ?: StudyTaskSummaryDto(
                        totalCount = totalCount,
                        completedCount = completedCount,
                        pendingCount = pendingCount,
                        progressPct = progressPct
                    )

                NetworkResult.Success(body.copy(items = displayItems, summary = recalculatedSummary))
            }
            is NetworkResult.Error -> {
                val fallback = getCachedDailyTasks(dateIso)
                // The cache is preferred; the server's code and message surface only when there is
                // no cache.
                fallback ?: NetworkResult.Error(result.code, result.message)
            }
            is NetworkResult.Exception -> {
                val fallback = getCachedDailyTasks(dateIso)
                fallback ?: NetworkResult.Exception(result.throwable)
            }
        }
    }

}
