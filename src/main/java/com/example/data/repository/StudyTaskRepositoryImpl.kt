package com.example.data.repository

import com.example.data.AppDatabase
import com.example.network.ApiClient
import com.example.network.ApiService
import com.example.network.CompleteManualStudyTaskDto
import com.example.network.CreateManualStudyTaskDto
import com.example.network.NetworkMonitor
import com.example.network.StudyTaskCatalogBodyDto
import com.example.network.TokenManager
import com.example.network.UpdateManualStudyTaskDto
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

class StudyTaskRepositoryImpl(
    private val apiService: ApiService,
    private val database: AppDatabase,
    private val moshi: Moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val tokenManager: TokenManager? = ApiClient.tokenManager,
    private val networkMonitor: NetworkMonitor? = null
) : StudyTaskRepository {

    private val taskDao = database.manualStudyTaskDao()
    /**
     * SupervisorJob keeps one failed sync from cancelling the scope or other syncs.
     */
    private val backgroundSyncScope = CoroutineScope(SupervisorJob() + ioDispatcher)

    private fun isOnline(): Boolean {
        // Checks the injected monitor first, then ApiClient's, and assumes online when neither
        // exists.
        return networkMonitor?.isCurrentlyOnline()
            ?: ApiClient.networkMonitor?.isCurrentlyOnline()
            ?: true
    }

    private fun triggerBackgroundSync() {
        backgroundSyncScope.launch {
            syncPendingData()
        }
    }

    private val manualStudyTaskTopicDao = database.manualStudyTaskTopicDao()
    private val catalogDao = database.catalogDao()
    private val outboxDao = database.outboxDao()
    private val versionDao = database.dailyTasksVersionDao()

    private val executionHelper = StudyTaskExecutionHelper(
        apiService = apiService,
        taskDao = taskDao,
        outboxDao = outboxDao,
        database = database,
        moshi = moshi,
        getUserId = { currentUserId() }
    )

    private val catalogAdapter = moshi.adapter(StudyTaskCatalogBodyDto::class.java)
    private val createDtoAdapter = moshi.adapter(CreateManualStudyTaskDto::class.java)
    private val updateDtoAdapter = moshi.adapter(UpdateManualStudyTaskDto::class.java)
    private val completeDtoAdapter = moshi.adapter(CompleteManualStudyTaskDto::class.java)

    private fun currentUserId(): String {
        val fromPrimary = tokenManager?.userId?.trim()
        // A blank primary ID falls back to ApiClient, and the result is empty when neither has
        // one.
        if (!fromPrimary.isNullOrBlank()) return fromPrimary
        return ApiClient.tokenManager?.userId?.trim().orEmpty()
    }

    // 目录按用户/专业/年级分区缓存
    private fun getScopedCatalogId(): String {
        // For example, a blank user with major "CS" and a blank grade gives
        // "CATALOG_ANONYMOUS_CS_ALL".
        val userId = currentUserId().ifBlank { "ANONYMOUS" }
        val major = tokenManager?.userMajor ?: ApiClient.tokenManager?.userMajor ?: ""
        val grade = tokenManager?.userGrade ?: ApiClient.tokenManager?.userGrade ?: ""
        val m = major.ifBlank { "ALL" }
        val y = grade.ifBlank { "ALL" }
        return "CATALOG_${userId}_${m}_${y}"
    }

    override fun getCatalogFlow(): Flow<StudyTaskCatalogBodyDto?> {
        // The catalog ID is fixed when the flow is created, so a later change of user, major or
        // grade needs a fresh call.
        val id = getScopedCatalogId()
        return catalogDao.getCatalogFlow(id).map { entity ->
            entity?.dataJson?.let {
                // Malformed JSON is emitted as null, the same value as a missing catalog.
                try {
                    catalogAdapter.fromJson(it)
                } catch (e: Exception) {
                    null
                }
            }
        }
    }
    private val catalogMutex = Mutex()
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private val catalogFreshnessTtlMs = 24 * 60 * 60 * 1000L // 24h
}
