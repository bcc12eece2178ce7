package com.example.data.worker

import com.example.data.AppDatabase
import com.example.data.repository.StudyTaskRepository
import com.example.data.repository.StudyTaskRepositoryImpl
import com.example.data.repository.StudyTimeRepository
import com.example.data.repository.StudyTimeRepositoryImpl
import com.example.network.ApiClient
import com.example.network.ApiService
import com.example.network.CompleteManualStudyTaskDto
import com.example.network.CreateManualStudyTaskDto
import com.example.network.StudyRunEventDto
import com.example.network.TokenManager
import com.example.network.UpdateManualStudyTaskDto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex

class SyncEngine(
    private val apiService: ApiService,
    private val database: AppDatabase,
    private val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    // If null, fall back to lazy creation
    private val studyTaskRepository: StudyTaskRepository? = null,
    private val tokenManager: TokenManager? = null,
    private val studyTimeRepository: StudyTimeRepository? = null,
) {
    /**
     * DAOs are looked up once at construction, so database must already be usable when SyncEngine
     * is created.
     */
    private val taskDao = database.manualStudyTaskDao()
    private val manualStudyTaskTopicDao = database.manualStudyTaskTopicDao()
    private val outboxDao = database.outboxDao()

    /** Trimmed user id of the current owner; falls back to [ApiClient]'s token manager, else empty. */
    private fun getCurrentOwnerUserId(): String =
        tokenManager?.getUserId()?.trim().takeIf { !it.isNullOrBlank() }
            ?: ApiClient.tokenManager?.getUserId()?.trim() ?: ""

    /**
     * An injected repository wins; otherwise one is built on first access from this engine's own
     * dependencies.
     */
    private val repository: StudyTaskRepository by lazy {
        studyTaskRepository ?: StudyTaskRepositoryImpl(
            apiService, database, moshi, ioDispatcher, tokenManager
        )
    }

    /**
     * Same rule as repository: constructed only when none was passed in, and not before first use.
     */
    private val timeRepo: StudyTimeRepository by lazy {
        studyTimeRepository
            ?: StudyTimeRepositoryImpl(
                null,
                apiService,
                database,
                ioDispatcher,
                moshi
            )
    }

    companion object {
        /**
         * Lives in the companion, so one lock is shared by every SyncEngine in the process rather
         * than one per instance.
         */
        private val syncMutex = Mutex()
    }

    /**
     * Built once per engine from the supplied Moshi and reused for every encode and decode.
     */
    private val createDtoAdapter: JsonAdapter<CreateManualStudyTaskDto> =
        moshi.adapter(CreateManualStudyTaskDto::class.java)
    private val updateDtoAdapter: JsonAdapter<UpdateManualStudyTaskDto> =
        moshi.adapter(UpdateManualStudyTaskDto::class.java)
    private val completeDtoAdapter: JsonAdapter<CompleteManualStudyTaskDto> =
        moshi.adapter(CompleteManualStudyTaskDto::class.java)
    private val runEventDtoAdapter: JsonAdapter<StudyRunEventDto> =
        moshi.adapter(StudyRunEventDto::class.java)

}
