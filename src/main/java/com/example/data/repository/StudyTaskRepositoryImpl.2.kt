package com.example.data.repository

import com.example.data.local.dao.CatalogDao
import com.example.data.local.dao.ManualStudyTaskDao
import com.example.data.local.entity.CatalogCacheEntity
import com.example.network.DailyStudyTasksBodyDto
import com.example.network.NetworkResult
import com.example.network.StudyTaskCatalogBodyDto
import com.example.network.safeApiCall
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class StudyTaskRepositoryImpl(
    val taskDao: ManualStudyTaskDao,
    private val catalogDao: CatalogDao,
    private val studyPlanApiService: StudyPlanApiService,
    val session: SessionManager,
    private val analytics: AnalyticsClient,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val moshi: Moshi,
    private val coroutineScope: CoroutineScope,
    private val watchDispatcher: CoroutineDispatcher = Dispatchers.Default,
    private val catalogFreshnessTtlMs: Long = 5 * 60_000L,
    private val completionSystemNotifier: CompletionSystemNotifier? = null,
    private val keyValueStore: KeyValueStore? = null
) : StudyTaskRepository {

    private val badgeTitleAdapter = moshi.adapter<List<String>>(
        Types.newParameterizedType(List::class.java, String::class.java)
    )
    private val catalogAdapter: JsonAdapter<StudyTaskCatalogBodyDto> =
        moshi.adapter(StudyTaskCatalogBodyDto::class.java)
    // Guards [getCatalog] so concurrent calls never run two overlapping catalog/version requests.
    private val catalogMutex = Mutex()

    override suspend fun getCatalog(forceRefresh: Boolean): NetworkResult<StudyTaskCatalogBodyDto> = withContext(ioDispatcher) {
        // The lock is held across the network calls, so a second caller waits and then usually
        // finds the cache just written and still fresh.
        catalogMutex.withLock {
            // Scope the cached catalog to the signed-in learner.
            val scopedId = getScopedCatalogId()
            // Prefer the scoped entry. Fall back to the legacy unscoped "CURRENT_CATALOG" key so a
            // catalog cached before per-user scoping still serves offline.
            val currentCatalog = catalogDao.getCatalogDirect(scopedId)
                ?: catalogDao.getCatalogDirect("CURRENT_CATALOG")
            var cachedCatalog: StudyTaskCatalogBodyDto? = null
            if (currentCatalog != null) {
                try {
                    cachedCatalog = catalogAdapter.fromJson(currentCatalog.catalogJson)
                } catch (e: Exception) {
                    // An unreadable cached catalog is treated as missing.
                }
            }

            // Read once, before any network call. It serves both as the freshness check and as the
            // updatedAt stored on revalidation or refetch.
            val nowMs = System.currentTimeMillis()
            // With the default TTL of 300000 ms, an entry stamped 1000000 is fresh up to now =
            // 1299999 and stale from 1300000. A legacy-key entry is judged by its own updatedAt.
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
                    // A fresh entry is served only when it also decoded and forceRefresh is false.
                    return@withLock NetworkResult.Success(cachedCatalog)
                }
                val versionResult = safeApiCall { studyPlanApiService.getCatalogVersion() }
                when (versionResult) {
                    is NetworkResult.Success -> {
                        val body = versionResult.data.body
                        serverVersionUpdatedAt = body?.curriculumVersionUpdatedAt
                        serverVersionCode = body?.curriculumVersionCode
                        // currentCatalog is non-null here because cachedCatalog is only ever
                        // decoded from it. A null server timestamp never matches, so the catalog
                        // is refetched.
                        if (serverVersionUpdatedAt != null &&
                            serverVersionUpdatedAt == currentCatalog!!.curriculumVersionUpdatedAt
                        ) {
                            // updatedAt is the freshness timestamp (TTL starts from "last confirmed"),
                            // so refresh it to now; curriculumVersionUpdatedAt now holds the same value.
                            catalogDao.insertCatalog(currentCatalog.copy(updatedAt = nowMs))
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

            // Reached on forceRefresh, with no readable cache, on a version mismatch, or on a
            // version-check Error.
            val networkResult = safeApiCall { studyPlanApiService.getCatalog() }
            return@withLock when (networkResult) {
                is NetworkResult.Success -> {
                    val dto = networkResult.data.body
                    if (dto == null) {
                        if (cachedCatalog != null) {
                            NetworkResult.Success(cachedCatalog)
                        } else {
                            // This synthetic 500 is used only when the body is null and nothing is
                            // cached.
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
                            // This runs only when no source supplied a timestamp. If it also
                            // fails, the entry is stored with a null timestamp, which can never
                            // match a later version check, so every stale read downloads the full
                            // catalog again.
                            val versionResult = safeApiCall { studyPlanApiService.getCatalogVersion() }
                            if (versionResult is NetworkResult.Success) {
                                val vBody = versionResult.data.body
                                // The code is overwritten together with the timestamp, even with
                                // null, so the two stay from one source.
                                dtoCurriculumVersionUpdatedAt = vBody?.curriculumVersionUpdatedAt
                                dtoCurriculumVersionCode = vBody?.curriculumVersionCode
                            }
                        }

                        val catalogJson = catalogAdapter.toJson(dto)
                        // updatedAt anchors this catalog's freshness to the time taken at the start of
                        // this call, so the staleness TTL is measured from "last confirmed" rather than
                        // the last curriculum change.
                        val scopedEntry = CatalogCacheEntity(
                            key = scopedId,
                            curriculumVersionCode = dtoCurriculumVersionCode,
                            curriculumVersionUpdatedAt = dtoCurriculumVersionUpdatedAt,
                            catalogJson = catalogJson,
                            updatedAt = nowMs
                        )
                        catalogDao.insertCatalog(scopedEntry)
                        // Also keep the legacy unscoped entry up to date.
                        if (scopedId != "CURRENT_CATALOG") {
                            // The legacy copy carries the same updatedAt, so both keys age
                            // together.
                            catalogDao.insertCatalog(scopedEntry.copy(key = "CURRENT_CATALOG"))
                        }
                        NetworkResult.Success(dto)
                    }
                }
                is NetworkResult.Error -> {
                    // On failure any decodable cache, however stale, is returned as Success.
                    // Callers cannot tell it from fresh data.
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

    override fun getDailyTasksFlow(dateIso: String): Flow<DailyStudyTasksBodyDto> {
        // The user id is captured once, when the flow is built. A later sign-in change is not
        // reflected in this flow.
        val currentUserId = currentUserId()
        val manualTasksFlow = taskDao.getTasksByDate(dateIso, currentUserId)
        return manualTasksFlow.map { manualTasks ->
            val catalogEntity = catalogDao.getCatalogDirect(getScopedCatalogId())
            val dailyAdapter = dailyAdapter ?: moshi.adapter(DailyStudyTasksBodyDto::class.java)
            val baseDailyTasks = catalogEntity?.catalogJson?.let {
                try {
                    // The cache is parsed as a full catalog first. If that throws, it is parsed as
                    // a single day's body. Only the first entry for the date is used.
                    val fullCatalog = catalogAdapter.fromJson(it)
                    fullCatalog?.dailyTasks?.find { task -> task.dateIso == dateIso }
                } catch (e: Exception) {
                    try {
                        dailyAdapter.fromJson(it)?.takeIf { task -> task.dateIso == dateIso }
                    } catch (e2: Exception) {
                        null
                    }
                }
            }

            val unifiedTasks = ArrayList<ManualTaskDto>()
            
            // Tasks with a null userId count as shared. Catalog tasks come before manual ones, and
            // duplicates between the two are kept.
            baseDailyTasks?.tasks?.filter { (it.userId == currentUserId || it.userId == null) && !it.isDeleted }?.forEach {
                unifiedTasks.add(ManualTaskDto(it))
            }

            manualTasks.filter { (it.userId == currentUserId || it.userId == null) && !it.isDeleted }.forEach {
                unifiedTasks.add(ManualTaskDto(it))
            }

            DailyStudyTasksBodyDto(
                dateIso = dateIso,
                tasks = unifiedTasks
            )
        }
    }

}
