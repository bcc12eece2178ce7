/*
 * Serves study tasks local-first, with a Room database in front of a remote API. Catalog and
 * daily-task reads check cached rows first, revalidate them with small version calls, and fall
 * back to the cache when a fetch fails. Fetched daily tasks are merged with locally dirty rows, so
 * unsynced edits stay visible. Creates, edits, completions and cancels write the task row and a
 * queued outbox mutation in one transaction, then launch a background sync through
 * syncPendingData. Every row and query is keyed by the current user id, read from the injected
 * token manager first and then from ApiClient's.
 */
package com.example.data.repository

import android.util.Log
import androidx.room.withTransaction
import com.example.data.AppDatabase
import com.example.data.local.entity.CatalogCacheEntity
import com.example.data.local.entity.ManualStudyTaskEntity
import com.example.data.local.entity.ManualStudyTaskTopicEntity
import com.example.data.local.entity.TaskMutationOutboxEntity
import com.example.data.worker.SyncEngine
import com.example.network.ApiClient
import com.example.network.ApiService
import com.example.network.BatchSucceededTaskDto
import com.example.network.CompleteManualStudyTaskDto
import com.example.network.CreateManualStudyTaskBatchRequestDto
import com.example.network.CreateManualStudyTaskBatchResponseDto
import com.example.network.CreateManualStudyTaskDto
import com.example.network.DailyStudyTasksBodyDto
import com.example.network.ManualStudyTaskBodyDto
import com.example.network.NetworkMonitor
import com.example.network.NetworkResult
import com.example.network.StudyExecutionBatchResponseDto
import com.example.network.StudyExecutionResponseDto
import com.example.network.StudyPresenceHeartbeatDto
import com.example.network.StudyPresenceHeartbeatResponseDto
import com.example.network.StudyTaskCatalogBodyDto
import com.example.network.StudyTaskDto
import com.example.network.StudyTaskExecutionDto
import com.example.network.StudyTaskSummaryDto
import com.example.network.StudyTaskTopicRefDto
import com.example.network.SubmitStudyExecutionEventBatchDto
import com.example.network.TokenManager
import com.example.network.UpdateManualStudyTaskDto
import com.example.network.currentIsoUtcTimestamp
import com.example.network.safeApiCall
import com.example.ui.features.studyplan.StudyPlanDataCache
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Defaults build a Moshi instance with the reflective Kotlin adapter factory, the IO dispatcher
 * and ApiClient's token manager. With monitor left null, connectivity checks fall back to
 * ApiClient's network monitor. The DAOs, JSON adapters and execution helper below are all taken
 * from the database and Moshi instance given here.
 */
class StudyTaskRepositoryImpl(
    internal val apiService: ApiService,
    private val database: AppDatabase,
    private val moshi: Moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val tokenManager: TokenManager? = ApiClient.tokenManager,
    private val monitor: NetworkMonitor? = null
) : StudyTaskRepository {

    internal val taskDao = database.manualStudyTaskDao()
    /**
     * SupervisorJob keeps the scope usable after one launched sync fails, so later launches still
     * run. Work launched here is not tied to the caller's coroutine and keeps running after the
     * calling suspend function has returned.
     */
    private val backgroundSyncScope = CoroutineScope(SupervisorJob() + ioDispatcher)

    /**
     * Lookup order is the injected monitor, then ApiClient's monitor, then true. With no monitor
     * at all the device is treated as online, so the code goes on to network calls and relies on
     * their failure handling.
     */
    private fun isOnline(): Boolean {
        return monitor?.isCurrentlyOnline()
            ?: ApiClient.networkMonitor?.isCurrentlyOnline()
            ?: true
    }

    /**
     * Fire-and-forget. syncPendingData catches ordinary exceptions and returns false, so a failed
     * sync does not surface to the caller that triggered it.
     */
    private fun triggerBackgroundSync() {
        backgroundSyncScope.launch {
            syncPendingData()
        }
    }

    internal val manualStudyTaskTopicDao = database.manualStudyTaskTopicDao()
    internal val catalogDao = database.catalogDao()
    internal val outboxDao = database.outboxDao()
    internal val versionDao = database.dailyTasksVersionDao()

    /**
     * The owner is supplied as a lambda, so each helper call reads the user id current at that
     * moment rather than one fixed when the repository was built.
     */
    internal val executionHelper = StudyTaskExecutionHelper(
        apiService = apiService,
        taskDao = taskDao,
        outboxDao = outboxDao,
        database = database,
        moshi = moshi,
        ownerUserIdProvider = { currentUserId() }
    )

    /**
     * The adapters are built once and reused. fromJson can throw on malformed JSON, which is why
     * catalog reads wrap it in try/catch.
     */
    internal val catalogAdapter = moshi.adapter(StudyTaskCatalogBodyDto::class.java)
    internal val createDtoAdapter = moshi.adapter(CreateManualStudyTaskDto::class.java)
    internal val updateDtoAdapter = moshi.adapter(UpdateManualStudyTaskDto::class.java)
    internal val completeDtoAdapter = moshi.adapter(CompleteManualStudyTaskDto::class.java)

    /**
     * Returns the trimmed id from the injected token manager when it is not blank, otherwise
     * ApiClient's trimmed id, otherwise an empty string. For example, " u1 " gives "u1". Several
     * callers treat the empty result as "not signed in".
     */
    internal fun currentUserId(): String {
        val fromPrimary = tokenManager?.userId?.trim()
        if (!fromPrimary.isNullOrBlank()) return fromPrimary
        return ApiClient.tokenManager?.userId?.trim().orEmpty()
    }

    // 目录按用户/专业/年级分区缓存
    private fun getScopedCatalogId(): String {
        // For example, user "u1" with a blank major and grade "12" gives CATALOG_u1_ALL_12, and no
        // user gives CATALOG_ANONYMOUS_ALL_ALL. The elvis only falls through on null, so a blank
        // major from the injected token manager becomes ALL without consulting ApiClient's.
        val userId = currentUserId().ifBlank { "ANONYMOUS" }
        val major = tokenManager?.userMajor ?: ApiClient.tokenManager?.userMajor ?: ""
        val grade = tokenManager?.userGrade ?: ApiClient.tokenManager?.userGrade ?: ""
        val m = major.ifBlank { "ALL" }
        val y = grade.ifBlank { "ALL" }
        return "CATALOG_${userId}_${m}_${y}"
    }

    /**
     * The scoped id is computed once, when the flow is built, so a later change of user does not
     * retarget an existing flow. A missing row or JSON that fails to decode both emit null.
     */
    override fun getCatalogFlow(): Flow<StudyTaskCatalogBodyDto?> {
        val id = getScopedCatalogId()
        return catalogDao.getCatalogFlow(id).map { entity ->
            entity?.catalogJson?.let {
                try {
                    catalogAdapter.fromJson(it)
                } catch (e: Exception) {
                    null
                }
            }
        }
    }
    /**
     * Serializes getCatalog calls, so two refreshes cannot interleave cache reads, network fetches
     * and cache writes.
     */
    private val catalogMutex = Mutex()
    private val catalogFreshnessTtlMs = 24 * 60 * 60 * 1000L // 24h

    /**
     * Order of checks: a fresh cache is returned; a stale one is revalidated by version; otherwise
     * the full catalog is fetched and stored under both ids. forceRefresh skips both cache
     * shortcuts, but a failed fetch still falls back to any decoded cache.
     */
    override suspend fun getCatalog(forceRefresh: Boolean): NetworkResult<StudyTaskCatalogBodyDto> = withContext(ioDispatcher) {
        catalogMutex.withLock {
            // Scope the cached catalog to the signed-in learner.
            val scopedId = getScopedCatalogId()
            // Prefer the scoped entry. Fall back to the legacy unscoped "CURRENT_CATALOG" key so a
            // catalog cached before per-user scoping still serves offline.
            val currentCatalog = catalogDao.getCatalogDirect(scopedId)
                ?: catalogDao.getCatalogDirect("CURRENT_CATALOG")
            // Stays null when no row exists or the JSON cannot be decoded. In either case the
            // version shortcut below is skipped and a full fetch is made.
            var cachedCatalog: StudyTaskCatalogBodyDto? = null
            if (currentCatalog != null) {
                try {
                    cachedCatalog = catalogAdapter.fromJson(currentCatalog.catalogJson)
                } catch (e: Exception) {
                    // An unreadable cached catalog is treated as missing.
                }
            }

            // Read once, so the freshness test and the updatedAt written to the cache use the same
            // instant.
            val nowMs = System.currentTimeMillis()
            // With the TTL of 86400000 ms, an entry stamped 1000000 is fresh up to now =
            // 87399999 and stale from 87400000. A legacy-key entry is judged by its own updatedAt.
            val isFresh = currentCatalog != null &&
                (nowMs - currentCatalog.updatedAt) < catalogFreshnessTtlMs

            // Version values reported by the version check; they take precedence over the ones
            // in the full-catalog response.
            var serverVersionUpdatedAt: String? = null
            var serverVersionCode: String? = null

            if (!forceRefresh && cachedCatalog != null) {
                // A fresh cache is served as is; a stale one is first revalidated with the
                // lightweight version check, so an unchanged catalog is not downloaded again.
                if (isFresh) {
                    return@withLock NetworkResult.Success(cachedCatalog)
                }
                val versionResult = safeApiCall { fetchCatalogVersion() }
                when (versionResult) {
                    is NetworkResult.Success -> {
                        val body = versionResult.data.body
                        serverVersionUpdatedAt = body?.curriculumVersionUpdatedAt
                        serverVersionCode = body?.curriculumVersionCode
                        // A match needs a non-null server timestamp; a null one falls through to
                        // the full fetch. currentCatalog is non-null here because cachedCatalog
                        // could only have been decoded from it.
                        if (serverVersionUpdatedAt != null &&
                            serverVersionUpdatedAt == currentCatalog!!.curriculumVersionUpdatedAt
                        ) {
                            // updatedAt is the freshness timestamp (TTL starts from "last confirmed"),
                            // so refresh it to now; curriculumVersionUpdatedAt now holds the same value.
                            catalogDao.insertCatalog(currentCatalog.copy(updatedAt = nowMs))
                            // The copy keeps the row's id. When the entry came from the
                            // CURRENT_CATALOG fallback, it is that row's updatedAt that gets
                            // refreshed, not a row under the scoped id.
                            return@withLock NetworkResult.Success(cachedCatalog)
                        }
                        // Version timestamps differ → fall through to the full-catalog fetch.
                    }
                    is NetworkResult.Exception -> {
                        // Offline or network unavailable: keep the cached catalog instead of forcing a
                        // full refresh. The next reachable attempt will revalidate.
                        return@withLock NetworkResult.Success(cachedCatalog)
                    }
                    is NetworkResult.Error -> {
                        // The version check failed: fall through to the full-catalog fetch.
                    }
                }
            }

            // Reached when refresh is forced, when no readable cache exists, when the version
            // differs or is missing, or when the version check returned an Error.
            val networkResult = safeApiCall { fetchCatalogResult() }
            return@withLock when (networkResult) {
                is NetworkResult.Success -> {
                    val dto = networkResult.data.body
                    // A successful call with no body counts as a failure. Any cached catalog is
                    // returned as Success; otherwise a 500 Error is returned.
                    if (dto == null) {
                        if (cachedCatalog != null) {
                            NetworkResult.Success(cachedCatalog)
                        } else {
                            NetworkResult.Error(500, "اطلاعات کاتالوگ نامعتبر است")
                        }
                    } else {
                        // Prefer the version check's values, then the envelope-level curriculum
                        // version, then the body's, so an envelope-only version code is not dropped.
                        var dtoCurriculumVersionUpdatedAt: String? = serverVersionUpdatedAt
                            ?: networkResult.data.curriculumVersionUpdatedAt ?: dto.curriculumVersionUpdatedAt
                        var dtoCurriculumVersionCode: String? = serverVersionCode
                            ?: networkResult.data.curriculumVersionCode ?: dto.curriculumVersionCode

                        // Fallback to catalog-version when getCatalog omits curriculum_version_updated_at
                        if (dtoCurriculumVersionUpdatedAt == null) {
                            // The extra version call runs only when none of the three sources gave
                            // an updatedAt. If it succeeds, both fields come from its body, so the
                            // version code is replaced even when that body has none. If it fails,
                            // the entry is stored with both values null.
                            val versionResult = safeApiCall { fetchCatalogVersion() }
                            if (versionResult is NetworkResult.Success) {
                                val vBody = versionResult.data.body
                                dtoCurriculumVersionUpdatedAt = vBody?.curriculumVersionUpdatedAt
                                dtoCurriculumVersionCode = vBody?.curriculumVersionCode
                            }
                        }

                        // The stored JSON is the adapter's re-serialization of the parsed DTO, not
                        // the raw response text.
                        val catalogJson = catalogAdapter.toJson(dto)
                        // updatedAt anchors this catalog's freshness to the time taken at the start of
                        // this call, so the staleness TTL is measured from "last confirmed" rather than
                        // the last curriculum change.
                        val scopedEntry = CatalogCacheEntity(
                            id = scopedId,
                            curriculumVersionCode = dtoCurriculumVersionCode,
                            curriculumVersionUpdatedAt = dtoCurriculumVersionUpdatedAt,
                            catalogJson = catalogJson,
                            updatedAt = nowMs
                        )
                        catalogDao.insertCatalog(scopedEntry)
                        // Also keep the legacy unscoped entry up to date.
                        if (scopedId != "CURRENT_CATALOG") {
                            catalogDao.insertCatalog(scopedEntry.copy(id = "CURRENT_CATALOG"))
                        }
                        NetworkResult.Success(dto)
                    }
                }
                is NetworkResult.Error -> {
                    // On Error or Exception, any decoded cache is returned as Success whatever its
                    // age. Callers cannot tell this stale fallback from fresh data.
                    if (cachedCatalog != null) NetworkResult.Success(cachedCatalog)
                    else NetworkResult.Error(networkResult.code, networkResult.message)
                }
                is NetworkResult.Exception -> {
                    if (cachedCatalog != null) NetworkResult.Success(cachedCatalog)
                    else NetworkResult.Exception(networkResult.throwable)
                }
            }
        }
    }

    /**
     * The user id is captured when the flow is built, and the DAO query is filtered by date and by
     * that owner. The repository itself is passed to DailyStudyTasksFlow along with both keys.
     */
    override fun getDailyTasksFlow(dateIso: String): Flow<DailyStudyTasksBodyDto> {
        val currentUserId = currentUserId()
        val manualTasksFlow = taskDao.getTasksByDate(dateIso, currentUserId)
        return DailyStudyTasksFlow(manualTasksFlow, this, currentUserId, dateIso)
    }

    // Reads cached and remote daily tasks, falls back to the cache when needed,
    // and merges the result with pending local changes.
    override suspend fun getDailyTasks(dateIso: String, forceRefresh: Boolean): NetworkResult<DailyStudyTasksBodyDto> = withContext(ioDispatcher) {
        // Captured once, so every outbox and cache query in this call uses the same owner even if
        // the signed-in user changes midway.
        val ownerKey = currentUserId()

        // ── Sync Queue
        if (forceRefresh) {
            // A forced refresh does not wait for the outbox push. A normal read awaits it first,
            // so queued mutations are sent before the server list is read; its failures are
            // ignored so the read still proceeds.
            backgroundSyncScope.launch { syncPendingData() }
        } else {
            try { syncPendingData() } catch (_: Exception) {}
        }

        // ── قدم ۱: Cache را ابتدا تلاش کن
        val cached = getCachedDailyTasks(dateIso)

        // Offline and not forced: return the cache, or an Error with code 0. A forced refresh goes
        // on to the network call even when offline and relies on the fallbacks below.
        val online = isOnline()
        if (!online && !forceRefresh) {
            return@withContext cached ?: NetworkResult.Error(0, "دستگاه به اینترنت متصل نیست")
        }

        // ── Version Shield: اگر version تغییر نکرده، کش را برگردان ──
        if (online && !forceRefresh && cached is NetworkResult.Success) {
            // The shortcut needs a version row stored for this date and owner. Without one, the
            // full fetch always runs.
            val cachedVer = versionDao.getVersionForDate(dateIso, ownerKey)
            if (cachedVer != null) {
                val remoteVerResult = safeApiCall { getDailyTasksVersionResult(dateIso) }
                if (remoteVerResult is NetworkResult.Success) {
                    // Day revision is preferred over the manual version on both sides, so both
                    // values are compared on the same kind of counter whenever each side has a day
                    // revision.
                    val remoteRevision = remoteVerResult.data.effectiveDayRevision ?: remoteVerResult.data.effectiveManualVersion
                    val cachedRevision = cachedVer.dayRevision ?: cachedVer.manualVersion
                    val remoteUpdated = remoteVerResult.data.effectiveUpdatedAt
                    val cachedUpdated = cachedVer.updatedAt
                    val hasPendingTaskMutation = outboxDao.getAllTaskMutationsForOwner(ownerKey).isNotEmpty()
                    val hasPendingExecutionMutation = outboxDao.getAllExecutionEventsIncludingBlocked(ownerKey).isNotEmpty()

                    val hasPendingOutbox = hasPendingTaskMutation || hasPendingExecutionMutation

                    // For example, remote 7 and cached 7 with no remote updatedAt is trusted.
                    // Remote 7 with a cached null is not trusted, and neither is a remote
                    // updatedAt that differs from the cached one.
                    val sameByRevision = remoteRevision != null && cachedRevision != null && remoteRevision == cachedRevision
                    val sameByUpdatedAt = remoteUpdated == null || remoteUpdated == cachedUpdated
                    val canTrustVersion = sameByRevision && sameByUpdatedAt

                    // Any queued task mutation or execution event for this owner, blocked ones
                    // included, forces the full fetch, so the merge below runs instead of
                    // returning the cached list as is.
                    if (!hasPendingOutbox && canTrustVersion) {
                        return@withContext cached
                    }
                }
            }
        }

        // ── قدم ۲: Fetch Network call ────────────────────────────────────────────
        val result = safeApiCall { fetchDailyTasks(dateIso) }

        when (result) {
            is NetworkResult.Success -> {
                val body = result.data.body
                // The cache is read again here instead of reusing the earlier value, so a sync
                // that finished in the meantime is reflected.
                if (body == null) return@withContext getCachedDailyTasks(dateIso) ?: NetworkResult.Error(500, "اطلاعات وظایف روزانه نامعتبر است")
                val allTaskMutations = outboxDao.getAllTaskMutationsForOwner(ownerKey)
                val allExecutionEvents = outboxDao.getAllExecutionEventsIncludingBlocked(ownerKey)
                // Covers every queued task mutation and execution event for this owner, BLOCKED
                // ones included. Membership in this set alone is enough to protect a local row
                // from being overwritten.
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
                // Rows already cached for this date that are unsynced, named in the outbox, or
                // flagged as recently created by StudyPlanDataCache. Their ids are kept even when
                // the server list omits them.
                val localDirtyTaskIds = currentCachedTasks.filter {
                    it.syncState != "SYNCED" || it.id in allEventTaskIds || it.id in allPendingIds || StudyPlanDataCache.isRecentlyCreated(it.id)
                }.map { it.id }.toSet()

                // محافظت توان‌مند (Guard): فقط رکوردهایی که dirty نیستند آپدیت شوند
                val updatedTasks = body.items.map { task ->
                    val existingTask = taskDao.getTaskByIdDirect(task.id, ownerKey)
                    // A server item replaces the stored row only when none exists or the stored
                    // one is clean. This test does not consult StudyPlanDataCache, unlike the
                    // dirty-id filter above.
                    if (existingTask != null && (existingTask.syncState != "SYNCED" || task.id in allEventTaskIds || task.id in allPendingIds)) {
                        existingTask
                    } else {
                        val serverEntity = ManualStudyTaskEntity.fromDto(task, "SYNCED", ownerKey)
                        // For completed tasks the server execution is merged with the local one,
                        // so time already recorded on the device is not lowered by the server
                        // copy.
                        if (serverEntity.status.equals("COMPLETED", ignoreCase = true)) {
                            // Completed tasks keep the larger of the server and local execution values
                            val minPeriods = serverEntity.periodCount.coerceAtLeast(1)
                            val periodMinutes = serverEntity.minutesPerPeriod.takeIf { it > 0 } ?: serverEntity.plannedMinutes
                            val serverExecution = serverEntity.execution
                            val localExecution = existingTask?.execution
                            val localActive = localExecution?.activeSeconds ?: 0
                            val serverActive = serverExecution?.activeSeconds ?: 0
                            // This comes to the larger of the two values, floored at 0. For
                            // example, local 1200 and server 900 give 1200, and local 0 and server
                            // 900 give 900.
                            val activeSeconds = when {
                                localActive > 0 && serverActive < localActive -> localActive
                                serverActive > 0 -> serverActive
                                else -> 0
                            }
                            // Timer and manual seconds each take the larger side. Mode, id and
                            // timestamps prefer the server value, then the local one, and a new
                            // UUID is made when neither side has an id.
                            val timerSeconds = maxOf(serverExecution?.timerSeconds ?: 0, localExecution?.timerSeconds ?: 0)
                            val manualSeconds = maxOf(serverExecution?.manualSeconds ?: 0, localExecution?.manualSeconds ?: 0)
                            val timeSourceMode = serverExecution?.timeSourceMode ?: localExecution?.timeSourceMode
                            val executionId = serverExecution?.id ?: localExecution?.id ?: UUID.randomUUID().toString()
                            // For example, a server sequence of 2, a local sequence of 3 and
                            // periodCount 4 give 4.
                            val eventSequence = maxOf(serverExecution?.eventSequence ?: 0, maxOf(localExecution?.eventSequence ?: 0, minPeriods))
                            val startedAt = serverExecution?.startedAt ?: localExecution?.startedAt
                            val finishedAt = serverExecution?.finishedAt ?: localExecution?.finishedAt
                            // Whatever the server reported, the stored execution is COMPLETED at
                            // 100 percent, with activeSinceAt and stoppedAt cleared.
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

                // The server ids plus the dirty local ids, so a dirty row that the server does not
                // list is still part of the set passed as idsToKeep.
                val keepTaskIds = (body.items.map { it.id } + localDirtyTaskIds).toSet()

                // All daily-task writes for this fetch are done inside one Room transaction, so
                // they commit together.
                database.withTransaction {
                    persistDailyTasks(
                        idsToKeep = keepTaskIds,
                        ownerId = ownerKey,
                        dateIso = dateIso,
                        networkResult = result,
                        entitiesToSave = updatedTasks,
                        body = body
                    )
                }

                val networkIds = body.items.map { it.id }.toSet()
                // Rows are read again after persisting. Tombstoned tasks are hidden. Dirty tasks
                // are shown from the local row with its stored topics. Clean tasks use the server
                // DTO marked SYNCED, but keep the stored execution when one exists.
                val networkItems = body.items.mapNotNull { task ->
                    val existingTask = taskDao.getTaskByIdDirect(task.id, ownerKey)
                    when {
                        existingTask != null && existingTask.isTombstone -> null
                        existingTask != null && (existingTask.syncState != "SYNCED" || task.id in allEventTaskIds || task.id in allPendingIds) ->
                            existingTask.toStudyTaskDto(manualStudyTaskTopicDao.getTopicsForTaskSync(ownerKey, task.id))
                        else -> task.copy(execution = existingTask?.execution ?: task.execution, syncState = "SYNCED")
                    }
                }

                // Uses the snapshot taken before persisting. Local-only tasks that are dirty or
                // recently created are appended after the server items, so the displayed order is
                // server items first.
                val missingFromNetwork = currentCachedTasks.filter {
                    it.id !in networkIds && !it.isTombstone && (it.syncState != "SYNCED" || it.id in allEventTaskIds || it.id in allPendingIds || StudyPlanDataCache.isRecentlyCreated(it.id))
                }

                val safeMissingDtos = missingFromNetwork.map { it.toStudyTaskDto(manualStudyTaskTopicDao.getTopicsForTaskSync(ownerKey, it.id)) }

                val displayItems = networkItems + safeMissingDtos

                // Counts are recomputed from what is displayed, not taken from the server. Integer
                // division floors the percentage: 2 of 3 completed gives 66. An empty list gives
                // 0.
                val totalCount = displayItems.size
                val completedCount = displayItems.count { it.isCompleted }
                val pendingCount = totalCount - completedCount
                val progressPct = if (totalCount > 0) (completedCount * 100 / totalCount) else 0

                // copy keeps any other fields of the server summary and replaces only the four
                // counts.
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
                // A failed fetch returns any cached day. Otherwise the server's code and message
                // are passed on.
                val fallback = getCachedDailyTasks(dateIso)
                fallback ?: NetworkResult.Error(result.code, result.message)
            }
            is NetworkResult.Exception -> {
                val fallback = getCachedDailyTasks(dateIso)
                fallback ?: NetworkResult.Exception(result.throwable)
            }
        }
    }

    /**
     * Takes the first emission of the same flow that the UI observes. An empty day still counts as
     * cached when a version row exists for it. With no items and no version row, null is returned,
     * and callers report an error instead.
     */
    private suspend fun getCachedDailyTasks(dateIso: String): NetworkResult<DailyStudyTasksBodyDto>? {
        val uId = currentUserId()
        val version = versionDao.getVersionForDate(dateIso, uId)
        val dto = getDailyTasksFlow(dateIso).firstOrNull()
        if (dto != null && (dto.items.isNotEmpty() || version != null)) {
            return NetworkResult.Success(dto)
        }
        return null
    }

    // ---------------------------------------------------------------------------
    // Helpers for Reference Topic hierarchy saving
    // ---------------------------------------------------------------------------
    internal suspend fun saveTopicsForTask(
        ownerId: String,
        taskId: String,
        topics: List<StudyTaskTopicRefDto>,
    ) {
        // An empty list returns early, leaving the task's existing topic rows untouched rather
        // than clearing them.
        if (topics.isEmpty()) return
        // ordinal is the index in the given list. A missing chapter or book is stored as empty
        // strings.
        val entities = topics.mapIndexed { idx: Int, topic: StudyTaskTopicRefDto ->
            ManualStudyTaskTopicEntity(
                ownerUserId = ownerId,
                taskId = taskId,
                ordinal = idx,
                topicId = topic.id,
                topicName = topic.name,
                chapterId = topic.chapter?.id ?: "",
                chapterName = topic.chapter?.name ?: "",
                bookId = topic.chapter?.book?.id ?: "",
                bookName = topic.chapter?.book?.name ?: "",
            )
        }
        // Delete then insert, so the new list fully replaces the old one. The two calls are not
        // wrapped in a transaction inside this method.
        manualStudyTaskTopicDao.deleteTopicsForTask(ownerId, taskId)
        manualStudyTaskTopicDao.insertTopics(entities)
    }

    /**
     * Reads only the scoped catalog row, never the CURRENT_CATALOG fallback. With no catalog, or
     * one that fails to decode, nothing resolves, and the create paths fall back to a single
     * placeholder topic row. Results carry a blank taskId that callers fill in.
     */
    internal suspend fun resolveTopicsHierarchy(topicIds: List<String>): List<ManualStudyTaskTopicEntity> {
        if (topicIds.isEmpty()) return emptyList()
        val catalogEntity = catalogDao.getCatalogDirect(getScopedCatalogId()) ?: return emptyList()
        val catalog = try {
            catalogAdapter.fromJson(catalogEntity.catalogJson)
        } catch (_: Exception) {
            null
        } ?: return emptyList()

        val ownerId = currentUserId()
        val resolved = mutableListOf<ManualStudyTaskTopicEntity>()
        // Ids not found in the catalog are skipped, but ordinal keeps the original index, so
        // gaps can appear: ids [a, x, b] with x unknown give orders 0 and 2.
        topicIds.forEachIndexed { index, id ->
            // Only the first match in the catalog is taken for each topic id.
            books@ for (b in catalog.books) {
                for (c in b.chapters) {
                    for (t in c.topics) {
                        if (t.id == id) {
                            resolved.add(
                                ManualStudyTaskTopicEntity(
                                    ownerUserId = ownerId,
                                    taskId = "", // agnostic for virtual items
                                    ordinal = index,
                                    topicId = t.id,
                                    topicName = t.name,
                                    chapterId = c.id,
                                    chapterName = c.name,
                                    bookId = b.id,
                                    bookName = b.name,
                                )
                            )
                            break@books
                        }
                    }
                }
            }
        }
        return resolved
    }

    /**
     * Looks up one topic id in the scoped catalog and returns book id, book name, then chapter id,
     * chapter name and topic name nested in a second Triple. A blank id, a missing catalog, a
     * decode failure or an unknown id all give null.
     */
    private suspend fun resolveTopicHierarchy(topicId: String): Triple<String, String, Triple<String, String, String>>? {
        if (topicId.isBlank()) return null
        val catalogEntity = catalogDao.getCatalogDirect(getScopedCatalogId()) ?: return null
        return try {
            val catalog = catalogAdapter.fromJson(catalogEntity.catalogJson) ?: return null
            for (b in catalog.books) {
                for (c in b.chapters) {
                    for (t in c.topics) {
                        if (t.id == topicId) {
                            return Triple(b.id, b.name, Triple(c.id, c.name, t.name))
                        }
                    }
                }
            }
            null
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Local-first create: the row, its topics and a CREATE mutation are stored, and Success is
     * returned before any network call is made.
     */
    override suspend fun createManualTask(request: CreateManualStudyTaskDto): NetworkResult<ManualStudyTaskBodyDto> = withContext(ioDispatcher) {
        val ownerId = currentUserId()
        val taskId = request.id ?: UUID.randomUUID().toString()
        // The request is copied with the generated id, so the queued payload and the local row
        // carry the same task id.
        val finalRequest = if (request.id == null) request.copy(id = taskId) else request
        // A non-empty topicIds list wins. Otherwise the single topicId is used when it is not
        // blank, and otherwise the list is empty.
        val topicIdsList = if (finalRequest.topicIds.isNotEmpty()) finalRequest.topicIds else listOfNotNull(finalRequest.topicId.takeIf { it.isNotBlank() })
        val hierarchyTopics = resolveTopicsHierarchy(topicIdsList)
        val mainTopic = hierarchyTopics.firstOrNull()

        Log.d("StudyTaskRepo", "createManualTask: taskId=$taskId, ownerId='$ownerId', title='${finalRequest.title}', topicsCount=${topicIdsList.size}")

        // Unresolved topic fields become empty strings, and topicId falls back to the request
        // value. plannedMinutes is the product, for example 2 periods × 45 minutes = 90.
        // breakMinutes defaults to 15.
        val entity = ManualStudyTaskEntity(
            id = taskId,
            requestId = finalRequest.requestId,
            title = finalRequest.title ?: "",
            bookId = mainTopic?.bookId ?: "",
            bookName = mainTopic?.bookName ?: "",
            chapterId = mainTopic?.chapterId ?: "",
            chapterName = mainTopic?.chapterName ?: "",
            topicId = mainTopic?.topicId ?: finalRequest.topicId,
            topicName = mainTopic?.topicName ?: "",
            scheduledOn = finalRequest.scheduledOn,
            taskType = finalRequest.taskType,
            periodCount = finalRequest.periodCount,
            minutesPerPeriod = finalRequest.minutesPerPeriod,
            plannedMinutes = finalRequest.periodCount * finalRequest.minutesPerPeriod,
            status = "ACTIVE",
            plannedTestCount = finalRequest.plannedTestCount,
            syncState = "PENDING_CREATE",
            ownerUserId = ownerId,
            startTime = finalRequest.startTime,
            endTime = finalRequest.endTime,
            breakMinutes = finalRequest.breakMinutes ?: 15
        )

        val requestBodyJson = createDtoAdapter.toJson(finalRequest)
        // The operation id is the request's requestId, and a brand-new task is expected at
        // revision 1.
        val box = TaskMutationOutboxEntity(
            taskId = taskId,
            mutationType = "CREATE",
            payloadJson = requestBodyJson,
            ownerUserId = ownerId,
            syncStatus = "PENDING",
            operationId = finalRequest.requestId,
            expectedRevision = 1L
        )

        // Row, topics and outbox entry commit together, so a failure cannot leave a task without
        // its queued CREATE or a CREATE without its task.
        database.withTransaction {
            database.manualStudyTaskDao().insertTask(entity)
            if (hierarchyTopics.isNotEmpty()) {
                // Each resolved topic row is stamped with the current owner and this task, replacing
                // whatever owner and blank task id resolution returned.
                manualStudyTaskTopicDao.insertTopics(hierarchyTopics.map { it.copy(ownerUserId = ownerId, taskId = taskId) })
            } else {
                // Without resolved topics, one topic row is built from the entity's own fields, so
                // every created task has at least one topic row, possibly with empty ids.
                manualStudyTaskTopicDao.insertTopics(listOf(ManualStudyTaskTopicEntity(
                    taskId = taskId,
                    ordinal = 0,
                    topicId = entity.topicId.orEmpty(),
                    topicName = entity.topicName,
                    chapterId = entity.chapterId,
                    chapterName = entity.chapterName,
                    bookId = entity.bookId,
                    bookName = entity.bookName,
                    ownerUserId = ownerId
                )))
            }
            outboxDao.insertTaskMutation(box)
        }

        // Launched only after the transaction commits, so the sync sees the queued CREATE.
        triggerBackgroundSync()
        NetworkResult.Success(entity.toManualStudyTaskBodyDto(hierarchyTopics))
    }

    /**
     * Ids are assigned before the transaction, so the returned succeeded list names the same ids
     * that were stored. Every task in the batch is written in one transaction, and failed is
     * always empty.
     */
    override suspend fun createManualTaskBatch(request: CreateManualStudyTaskBatchRequestDto): NetworkResult<CreateManualStudyTaskBatchResponseDto> = withContext(ioDispatcher) {
        val ownerId = currentUserId()
        val finalTasks = request.tasks.map { task ->
            if (task.id == null) {
                task.copy(id = UUID.randomUUID().toString())
            } else {
                task
            }
        }

        database.withTransaction {
            for (task in finalTasks) {
                // Never null here, since the map above filled in every missing id.
                val batchTaskId = task.id!!
                val topicIds = if (task.topicIds.isNotEmpty()) task.topicIds else listOfNotNull(task.topicId.takeIf { it.isNotBlank() })
                // The catalog is read and decoded once per task, inside the transaction.
                val hierarchy = resolveTopicsHierarchy(topicIds)
                val main = hierarchy.firstOrNull()

                val entity = ManualStudyTaskEntity(
                    id = batchTaskId,
                    requestId = task.requestId,
                    title = task.title ?: "",
                    bookId = main?.bookId ?: "",
                    bookName = main?.bookName ?: "",
                    chapterId = main?.chapterId ?: "",
                    chapterName = main?.chapterName ?: "",
                    topicId = main?.topicId ?: task.topicId,
                    topicName = main?.topicName ?: "",
                    scheduledOn = task.scheduledOn,
                    taskType = task.taskType,
                    periodCount = task.periodCount,
                    minutesPerPeriod = task.minutesPerPeriod,
                    plannedMinutes = task.periodCount * task.minutesPerPeriod,
                    status = "ACTIVE",
                    plannedTestCount = task.plannedTestCount,
                    syncState = "PENDING_CREATE",
                    ownerUserId = ownerId,
                    startTime = task.startTime,
                    endTime = task.endTime,
                    breakMinutes = task.breakMinutes ?: 15
                )

                database.manualStudyTaskDao().insertTask(entity)
                if (hierarchy.isNotEmpty()) {
                    manualStudyTaskTopicDao.insertTopics(hierarchy.map { it.copy(ownerUserId = ownerId, taskId = batchTaskId) })
                } else {
                    manualStudyTaskTopicDao.insertTopics(listOf(ManualStudyTaskTopicEntity(
                        taskId = batchTaskId,
                        ordinal = 0,
                        topicId = entity.topicId.orEmpty(),
                        topicName = entity.topicName,
                        chapterId = entity.chapterId,
                        chapterName = entity.chapterName,
                        bookId = entity.bookId,
                        bookName = entity.bookName,
                        ownerUserId = ownerId
                    )))
                }

                val box = TaskMutationOutboxEntity(
                    taskId = batchTaskId,
                    mutationType = "CREATE",
                    payloadJson = createDtoAdapter.toJson(task),
                    ownerUserId = ownerId,
                    syncStatus = "PENDING",
                    operationId = task.requestId,
                    expectedRevision = 1L
                )
                outboxDao.insertTaskMutation(box)
            }
        }

        triggerBackgroundSync()
        // Each entry reports the requested topicIds, not the resolved hierarchy.
        NetworkResult.Success(
            CreateManualStudyTaskBatchResponseDto(
                succeeded = finalTasks.map { BatchSucceededTaskDto(it.id ?: "", it.topicIds) },
                failed = emptyList()
            )
        )
    }

    /**
     * Edits only the local row and queues an UPDATE. With no stored row for this user, a 404 Error
     * is returned and nothing is written.
     */
    override suspend fun updateManualTask(taskId: String, request: UpdateManualStudyTaskDto): NetworkResult<ManualStudyTaskBodyDto> = withContext(ioDispatcher) {
        val userId = currentUserId()
        
        val existingEntity = taskDao.getTaskByIdDirect(taskId, userId)
            ?: return@withContext NetworkResult.Error(404, "تسک یافت نشد")

        val allPendingMutationsForThisTask = outboxDao.getPendingMutationsForTask(taskId, userId)
        val currentBaseRevision = existingEntity.serverRevision ?: 1L
        val pendingUpdateCount = allPendingMutationsForThisTask.count { it.mutationType.equals("UPDATE", ignoreCase = true) }
        // Server revision (or 1) plus the number of queued UPDATEs; other mutation types do not
        // count. For example, serverRevision 5 with two queued UPDATEs gives 7.
        val newBaseRevision = currentBaseRevision + pendingUpdateCount
        
        val mutationId = UUID.randomUUID().toString()
        // The row as it stood before this edit, stored as the mutation's baseSnapshotJson.
        val beforeEntityJson = moshi.adapter(ManualStudyTaskEntity::class.java).toJson(existingEntity)

        // اگر توپیک‌ها در ریکوئست باشند، سلسله‌مراتب آن‌ها را پیدا کن
        val newTopicIdsList = request.topicIds ?: request.topicId?.let { listOf(it) }
        // When both topic fields are null, hierarchies is null and the stored topics are left
        // alone. An empty topicIds list gives an empty, non-null list, which deletes the task's
        // topics and inserts none.
        val hierarchies = newTopicIdsList?.let { resolveTopicsHierarchy(it) }
        val mainHierarchy = hierarchies?.firstOrNull()

        // Fields absent from the request keep their stored values. plannedMinutes is recomputed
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
            plannedMinutes = (request.periodCount ?: existingEntity.periodCount) * (request.minutesPerPeriod ?: existingEntity.minutesPerPeriod),
            plannedTestCount = request.plannedTestCount ?: existingEntity.plannedTestCount,
            taskType = request.taskType ?: existingEntity.taskType,
            startTime = request.startTime ?: existingEntity.startTime,
            endTime = request.endTime ?: existingEntity.endTime,
            breakMinutes = request.breakMinutes ?: existingEntity.breakMinutes,
            syncState = if (existingEntity.syncState != "PENDING_CREATE") "PENDING_UPDATE" else "PENDING_CREATE",
            lastModifiedAt = System.currentTimeMillis(),
            ownerUserId = userId
        )

        database.withTransaction {
            taskDao.insertTasks(listOf(updatedEntity))
            
            // آپدیت کردن توپیک‌ها در صورت وجود تغییر
            hierarchies?.let { h ->
                manualStudyTaskTopicDao.deleteTopicsForTask(userId, taskId)
                manualStudyTaskTopicDao.insertTopics(h.map { it.copy(ownerUserId = userId, taskId = taskId) })
            }

            // A task still awaiting creation keeps PENDING_CREATE and queues no UPDATE. The edited
            // row carries the change, and the queued CREATE payload is left as first written.
            if (updatedEntity.syncState != "PENDING_CREATE") {
                val operationType = "UPDATE"
                
                // The mutationId keeps each queued edit unique, so two edits of the same kind never
                // share an identity.
                val updateOutboxItem = TaskMutationOutboxEntity(
                    operationId = mutationId,
                    taskId = taskId,
                    mutationType = operationType,
                    payloadJson = updateDtoAdapter.toJson(request),
                    expectedRevision = newBaseRevision,
                    baseSnapshotJson = beforeEntityJson,
                    ownerUserId = userId,
                    createdAt = System.currentTimeMillis()
                )
                outboxDao.insertTaskMutation(updateOutboxItem)
            }
        }

        triggerBackgroundSync()
        // The response lists the resolved topics only when the request changed them, otherwise an
        // empty list.
        NetworkResult.Success(updatedEntity.toManualStudyTaskBodyDto(hierarchies ?: emptyList()))
    }

    /**
     * Completes the task locally and queues the result. Timer completions may end PARTIAL, while
     * manual completions always end COMPLETED.
     */
    override suspend fun completeManualTask(
        taskId: String,
        actualTestCount: Int?,
        correctTestCount: Int?,
        incorrectTestCount: Int?,
        durationSeconds: Int?,
        isTimerCompletion: Boolean
    ): NetworkResult<ManualStudyTaskBodyDto> = withContext(ioDispatcher) {
        val ownerId = currentUserId()
        val existing = taskDao.getTaskByIdDirect(taskId, ownerId)
        val currentTimerSeconds = existing?.execution?.timerSeconds ?: 0
        // A duration applies only to a timer completion: the given value, else the stored timer.
        // It is sent as timerSeconds only when positive.
        val effectiveDurationSeconds = if (isTimerCompletion) durationSeconds ?: currentTimerSeconds else null
        val effectiveTimerSeconds = if (effectiveDurationSeconds != null && effectiveDurationSeconds > 0) effectiveDurationSeconds else null

        val payload = CompleteManualStudyTaskDto(
            actualTestCount = actualTestCount,
            correctTestCount = correctTestCount,
            incorrectTestCount = incorrectTestCount,
            timerSeconds = effectiveTimerSeconds
        )
        Log.d(
            "StudyTaskRepo",
            "completeManualTask local-first: taskId=$taskId, ownerId='$ownerId', actual=$actualTestCount, correct=$correctTestCount, incorrect=$incorrectTestCount, durationSeconds=$durationSeconds, isTimerCompletion=$isTimerCompletion"
        )

        // The check comes after building the payload, but a missing task still returns 404 before
        // anything is written.
        if (existing == null) {
            return@withContext NetworkResult.Error(404, "تسک یافت نشد")
        }

        val existingMutations = outboxDao.getPendingMutationsForTask(taskId, ownerId)
        val baseRevision = existing.serverRevision ?: 1L
        // Same rule as updateManualTask: the base revision plus the number of queued UPDATEs.
        val optimisticRevision = baseRevision + existingMutations.count { it.mutationType.equals("UPDATE", ignoreCase = true) }
        val mutationId = UUID.randomUUID().toString()
        val previousSnapshotJson = moshi.adapter(ManualStudyTaskEntity::class.java).toJson(existing)
        val targetPeriods = existing.periodCount.coerceAtLeast(1)
        val currentTimer = existing.execution?.timerSeconds ?: 0
        val currentManual = existing.execution?.manualSeconds ?: 0
        val currentEventSequence = existing.execution?.eventSequence ?: 0
        val minutesPerPeriod = existing.minutesPerPeriod.takeIf { it > 0 }
        // In seconds. For example, 25 minutes × 3 periods × 60 = 4500. When minutesPerPeriod is
        // not positive, plannedMinutes × 60 is used instead.
        val plannedDuration = if (minutesPerPeriod != null) minutesPerPeriod * targetPeriods * 60 else existing.plannedMinutes * 60

        val timerSec: Int
        val manualSec: Int
        // A timer completion replaces only the timer time. A manual completion uses a positive
        // duration, else the stored manual time, else the whole planned duration, so completing by
        // hand with no time recorded fills the plan.
        if (isTimerCompletion) {
            timerSec = durationSeconds ?: currentTimer
            manualSec = currentManual
        } else {
            timerSec = currentTimer
            manualSec = if (durationSeconds != null && durationSeconds > 0) {
                durationSeconds
            } else if (currentManual > 0) {
                currentManual
            } else {
                plannedDuration
            }
        }

        val cumulativeDuration = timerSec + manualSec
        // HYBRID when both sources have time, then TIMER_ONLY or MANUAL_ONLY, and NONE when both
        // are 0.
        val source = when {
            timerSec > 0 && manualSec > 0 -> "HYBRID"
            timerSec > 0 -> "TIMER_ONLY"
            manualSec > 0 -> "MANUAL_ONLY"
            else -> "NONE"
        }
        val fullyCompleted = cumulativeDuration >= plannedDuration
        // For example, a plan of 4500 with 3000 timer seconds and no manual time gives PARTIAL at
        // 66 percent. The same totals from a manual completion give COMPLETED.
        val nextSessionStatus = if (isTimerCompletion && !fullyCompleted) "PARTIAL" else "COMPLETED"
        val nextEventSequence = maxOf(currentEventSequence, targetPeriods)
        // Capped at 100. When plannedDuration is 0, fullyCompleted holds for any non-negative
        // total, giving 100.
        val progressPercent = when {
            plannedDuration > 0 -> minOf(100, cumulativeDuration * 100 / plannedDuration)
            fullyCompleted -> 100
            else -> 0
        }
        // The existing execution id is kept, so the completion updates the same execution rather
        // than starting a new one. finishedAt below likewise keeps an earlier value.
        val completedExecutionId = existing.execution?.id ?: UUID.randomUUID().toString()

        val completedExecution = StudyTaskExecutionDto(
            id = completedExecutionId,
            status = nextSessionStatus,
            eventSequence = nextEventSequence,
            activeSeconds = cumulativeDuration,
            completionPercent = progressPercent,
            startedAt = existing.execution?.startedAt,
            activeSinceAt = null,
            stoppedAt = null,
            finishedAt = existing.execution?.finishedAt ?: currentIsoUtcTimestamp(),
            timerSeconds = timerSec,
            manualSeconds = manualSec,
            timeSourceMode = source
        )

        // Test counts passed as null keep their stored values.
        val finalizedLocalTask = existing.copy(
            status = nextSessionStatus,
            actualTestCount = actualTestCount ?: existing.actualTestCount,
            correctTestCount = correctTestCount ?: existing.correctTestCount,
            incorrectTestCount = incorrectTestCount ?: existing.incorrectTestCount,
            execution = completedExecution,
            lastModifiedAt = System.currentTimeMillis(),
            ownerUserId = ownerId,
            syncState = if (existing.syncState == "PENDING_CREATE") "PENDING_CREATE" else "PENDING_COMPLETE"
        )

        // Store the finalized task and its outbox mutation atomically. A task not yet created on
        // the server keeps PENDING_CREATE; its COMPLETE is queued behind the create, which the
        // sync engine sends first and then rebases the next mutation on the new server revision.
        database.withTransaction {
            saveCompletedManualTask(
                impl = this@StudyTaskRepositoryImpl,
                updated = finalizedLocalTask,
                taskId = taskId,
                request = payload,
                ownerId = ownerId,
                operationId = mutationId,
                expectedRevision = optimisticRevision,
                snapshotJson = previousSnapshotJson
            )
        }

        triggerBackgroundSync()

        // The result comes from the local row; no server response is involved.
        return@withContext NetworkResult.Success(finalizedLocalTask.toManualStudyTaskBodyDto())
    }

    override suspend fun cancelManualTask(taskId: String): NetworkResult<Unit> = withContext(ioDispatcher) {
        val userId = currentUserId()

        // A task with recorded execution events cannot be cancelled.
        val hasEvent = outboxDao.getAllExecutionEventsForTask(taskId, userId).isNotEmpty()
        if (hasEvent) {
            return@withContext NetworkResult.Error(400, "امکان لغو این تسک به دلیل وجود رویدادهای تایمر ثبت\u200Cشده وجود ندارد.")
        }

        val localTask = taskDao.getTaskByIdDirect(taskId, userId) ?: return@withContext NetworkResult.Success(Unit) // Already deleted

        // Treated as never having reached the server: still PENDING_CREATE, or in a failed or
        // blocked state with no server revision. Such tasks are removed locally and nothing is
        // sent to the server.
        val isLocalPhantom = localTask.syncState == "PENDING_CREATE" ||
                ((localTask.syncState == "BLOCKED" || localTask.syncState == "FAILED" || localTask.syncState == "SYNC_FAILED") && localTask.serverRevision == null)

        if (isLocalPhantom) {
            // The task, its topics and its queued mutations are removed together.
            database.withTransaction {
                deleteCancelledManualTask(this@StudyTaskRepositoryImpl, taskId, userId)
            }
            return@withContext NetworkResult.Success(Unit)
        } else {
            val allRelatedMutations = outboxDao.getPendingMutationsForTask(taskId, userId)
            val baseRevision = localTask.serverRevision ?: 1L
            val updateMutations = allRelatedMutations.count { it.mutationType.equals("UPDATE", ignoreCase = true) }
            // Same revision rule as updateManualTask and completeManualTask.
            val expectedRevision = baseRevision + updateMutations

            val mutId = UUID.randomUUID().toString()

            // Serialized before the tombstone mark, so the snapshot holds the task as it was before
            // cancelling.
            val entitiesJson = moshi.adapter(ManualStudyTaskEntity::class.java).toJson(localTask)

            // The tombstone mark and the CANCEL mutation commit together or not at all.
            database.withTransaction {
                insertCancelManualTaskMutation(
                    impl = this@StudyTaskRepositoryImpl,
                    taskId = taskId,
                    ownerId = userId,
                    operationId = mutId,
                    expectedRevision = expectedRevision,
                    snapshotJson = entitiesJson
                )
            }
            triggerBackgroundSync()
            return@withContext NetworkResult.Success(Unit)
        }
    }

    /**
     * Resolves a conflict by keeping the server copy of the task:
     * replaces local state with the server version and deletes local unsynced mutations.
     */
    override suspend fun resolveTaskConflictKeepServer(taskId: String): NetworkResult<Unit> = withContext(ioDispatcher) {
        val userId = currentUserId()
        // Rejected with 401 before any network call when no user id is available.
        if (userId.isBlank()) {
            return@withContext NetworkResult.Error(401, "کاربر احراز هویت نشده است")
        }

        // Fetch the latest copy from the backend
        val serverResult = safeApiCall {
            // Whatever the outcome, success or failure, it is passed unchanged into the
            // transaction, and the method then returns Success.
            fetchManualStudyTaskDetail(taskId)
        }

        // Replace the local copy atomically: local unsynced mutations and events are dropped and
        // the row follows the server copy; a 404 removes the task locally.
        database.withTransaction {
            keepServerTaskConflictResolution(taskId, userId, serverResult)
        }
        NetworkResult.Success(Unit)
    }

    override suspend fun resolveTaskConflictEditAndRetry(
        taskId: String,
        request: UpdateManualStudyTaskDto
    ): NetworkResult<ManualStudyTaskBodyDto> = withContext(ioDispatcher) {
        val currentUserId = currentUserId()
        if (currentUserId.isBlank()) return@withContext NetworkResult.Error(401, "کاربر احراز هویت نشده است")

        // A failed fetch does not stop the retry; the revision and row fall back to local data as
        // described below.
        val fetchRes = safeApiCall { fetchManualStudyTaskDetail(taskId) }
        // Falls back to the stored local revision, then to 1, when the fetch fails or returns no body.
        val serverRevision = (fetchRes as? NetworkResult.Success)?.data?.body?.revision
            ?: taskDao.getTaskByIdDirect(taskId, currentUserId)?.serverRevision ?: 1L
        val newId = UUID.randomUUID().toString()

        val targetTopicIds = request.topicIds ?: (request.topicId?.let { listOf(it) })
        val resolvedTopics = targetTopicIds?.let { resolveTopicsHierarchy(it) }
        val primaryTopic = resolvedTopics?.firstOrNull()

        // Prefer the local copy; fall back to the server copy when the task is not stored locally
        val existingEntity = taskDao.getTaskByIdDirect(taskId, currentUserId)
            ?: (fetchRes as? NetworkResult.Success)?.data?.body?.let {
                ManualStudyTaskEntity.fromManualBodyDto(it, "SYNCED", currentUserId)
            } ?: return@withContext NetworkResult.Error(404, "تسک یافت نشد")

        // Merged the same way as updateManualTask, but syncState is always PENDING_UPDATE and
        // serverRevision is set to the revision just obtained, so the retry is based on that
        // value.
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
            plannedMinutes = (request.periodCount ?: existingEntity.periodCount) *
                (request.minutesPerPeriod ?: existingEntity.minutesPerPeriod),
            plannedTestCount = request.plannedTestCount ?: existingEntity.plannedTestCount,
            taskType = request.taskType ?: existingEntity.taskType,
            startTime = request.startTime ?: existingEntity.startTime,
            endTime = request.endTime ?: existingEntity.endTime,
            breakMinutes = request.breakMinutes ?: existingEntity.breakMinutes,
            syncState = "PENDING_UPDATE",
            lastModifiedAt = System.currentTimeMillis(),
            ownerUserId = currentUserId,
            serverRevision = serverRevision
        )
        // Unlike updateManualTask, which snapshots the row before the edit, this snapshot is the
        // edited row.
        val modJson = moshi.adapter(ManualStudyTaskEntity::class.java).toJson(modifiedServerTask)

        database.withTransaction {
            ResolveTaskConflictEditAndRetryAction(
                repository = this@StudyTaskRepositoryImpl,
                taskId = taskId,
                ownerId = currentUserId,
                updated = modifiedServerTask,
                resolvedTopics = resolvedTopics,
                request = request,
                operationId = newId,
                baseRevision = serverRevision,
                snapshotJson = modJson
            ).resolve()
        }
        // Awaited rather than launched in the background; its Boolean result is ignored, and
        // Success is returned either way.
        syncPendingData()
        NetworkResult.Success(modifiedServerTask.toManualStudyTaskBodyDto())
    }

    override suspend fun getManualTaskDetail(
        taskId: String,
    ): NetworkResult<ManualStudyTaskBodyDto> = withContext(ioDispatcher) {
        // Network only: nothing is read from or written to the local database. A missing body
        // becomes a 500 Error.
        when (val result = safeApiCall { getManualTaskDetailNetResult(taskId) }) {
            is NetworkResult.Success -> {
                val body = result.data.body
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
        // Passed straight through; the call's result is returned without touching local state.
        safeApiCall { sendPresenceHeartbeatRequest(request) }
    }

    override suspend fun submitStudyEventBatch(
        request: SubmitStudyExecutionEventBatchDto,
    ): NetworkResult<StudyExecutionBatchResponseDto> = withContext(ioDispatcher) {
        executionHelper.submitExecutionEventBatch(request)
    }

    /**
     * All arguments are handed to RecordExecutionEventAction together with this repository, and
     * its record() call does the work on the IO dispatcher.
     */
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
        // The event is written to the outbox and applied to the local task in one transaction;
        // a blank owner falls back to the signed-in user.
        RecordExecutionEventAction(
            repository = this@StudyTaskRepositoryImpl,
            ownerUserId = ownerUserId,
            clientEventId = clientEventId,
            taskId = taskId,
            runSequence = runSequence,
            eventType = eventType,
            targetSeconds = targetSeconds,
            durationSeconds = durationSeconds,
            occurredAt = occurredAt,
            occurredAtEpochMs = occurredAtEpochMs,
            targetType = targetType,
            targetId = targetId,
            forceCompleteTask = forceCompleteTask
        ).record()
    }

    override suspend fun getStudyExecutionByManualTask(
        taskId: String,
    ): NetworkResult<StudyExecutionResponseDto> = withContext(ioDispatcher) {
        safeApiCall { apiService.getStudyExecutionByManualTask(taskId) }
    }

    /**
     * Returns null for a blank user or task id, for a missing row, or for a tombstoned task, so
     * cancelled tasks are not shown.
     */
    override suspend fun getLocalTaskById(taskId: String): StudyTaskDto? = withContext(ioDispatcher) {
        val userId = currentUserId()
        if (userId.isBlank() || taskId.isBlank()) return@withContext null
        val entity = taskDao.getTaskByIdDirect(taskId, userId) ?: return@withContext null
        if (entity.isTombstone) return@withContext null
        val topics = manualStudyTaskTopicDao.getTopicsForTaskSync(userId, taskId)
        entity.toStudyTaskDto(topics)
    }

    /**
     * A new SyncEngine is built for each call, with this repository and the resolved token
     * manager, and syncAll(false) runs. Ordinary exceptions are logged and reported as false.
     */
    override suspend fun syncPendingData(): Boolean = withContext(ioDispatcher) {
        try {
            val tm = tokenManager ?: ApiClient.tokenManager
            val engine = SyncEngine(apiService, database, moshi, ioDispatcher, this@StudyTaskRepositoryImpl, tm)
            val result = engine.syncAll(false)
            Log.d("StudyTaskRepo", "syncPendingData finished: result=$result")
            result
        } catch (e: Exception) {
            // Rethrown so the caller's cancellation still propagates; without this the generic
            // catch would turn it into false.
            if (e is CancellationException) throw e
            Log.e("StudyTaskRepo", "syncPendingData error", e)
            false
        }
    }

    override fun invalidateCache() {}
}
