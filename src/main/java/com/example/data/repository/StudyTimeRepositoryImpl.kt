package com.example.data.repository

import android.content.Context
import androidx.room.withTransaction
import com.example.data.AppDatabase
import com.example.data.local.dao.ManualTimeEntryDao
import com.example.data.local.dao.TimeSummaryDao
import com.example.data.local.entity.ManualTimeEntryEntity
import com.example.data.local.entity.TimeEntryMutationOutboxEntity
import com.example.data.local.entity.TimeSummaryCacheEntity
import com.example.network.ApiService
import com.example.network.CreateStudyTimeEntryRequestDto
import com.example.network.NetworkResult
import com.example.network.StudyTimeEntriesListResponseJsonAdapter
import com.example.network.StudyTimeEntryResponseJsonAdapter
import com.example.network.StudyTimeSummaryResponseDto
import com.example.network.StudyTimeSummaryResponseJsonAdapter
import com.example.network.UpdateStudyTimeEntryRequestDto
import com.example.network.VoidStudyTimeEntryRequestDto
import com.example.network.safeApiCall
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

/**
 * Offline-first repository. User edits are written to Room together with an outbox mutation and
 * pushed to the server by syncTimeEntryMutations. A null context makes every connectivity check
 * fail, so remote calls then happen only through an explicit sync call.
 */
class StudyTimeRepositoryImpl(
    private val context: Context? = null,
    private val apiService: ApiService,
    private val database: AppDatabase,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val moshi: Moshi = Moshi.Builder()
        .add(StudyTimeSummaryResponseJsonAdapter.Factory)
        .add(StudyTimeEntryResponseJsonAdapter.Factory)
        .add(StudyTimeEntriesListResponseJsonAdapter.Factory)
        .add(KotlinJsonAdapterFactory())
        .build()
) : StudyTimeRepository {

    private val entryDao: ManualTimeEntryDao = database.manualTimeEntryDao()
    private val summaryDao: TimeSummaryDao = database.timeSummaryDao()

    /**
     * Outbox payloads are written and read with these same adapters, so changing these DTOs
     * changes how already queued payloads decode.
     */
    private val createRequestAdapter: JsonAdapter<CreateStudyTimeEntryRequestDto> = moshi.adapter(CreateStudyTimeEntryRequestDto::class.java)
    private val updateRequestAdapter: JsonAdapter<UpdateStudyTimeEntryRequestDto> = moshi.adapter(UpdateStudyTimeEntryRequestDto::class.java)
    private val voidRequestAdapter: JsonAdapter<VoidStudyTimeEntryRequestDto> = moshi.adapter(VoidStudyTimeEntryRequestDto::class.java)

    private val tehranZone = ZoneId.of("Asia/Tehran")

    /**
     * Converts a yyyy-MM-dd day into a half-open [start, end) pair of UTC instant strings bounded
     * by local midnights in Asia/Tehran, so a day follows the Tehran calendar whatever the device
     * zone is. Because Tehran is ahead of UTC, the start instant falls on the previous UTC
     * calendar day. LocalDate.parse throws on any other date format.
     */
    private fun getDayIntervalIso(dateYmd: String): Pair<String, String> {
        val date = LocalDate.parse(dateYmd)
        val startRange = date.atStartOfDay(tehranZone)
        val endRange = date.plusDays(1).atStartOfDay(tehranZone)
        return Pair(startRange.toInstant().toString(), endRange.toInstant().toString())
    }

    // --- DAILY LOGS ---
    override fun getEntriesForDateFlow(ownerUserId: String, dateYmd: String): Flow<List<ManualTimeEntryEntity>> {
        val (startIso, endIso) = getDayIntervalIso(dateYmd)
        return entryDao.getEntriesForDateFlow(ownerUserId, startIso, endIso)
    }

    override suspend fun getEntriesForDate(ownerUserId: String, dateYmd: String): List<ManualTimeEntryEntity> {
        return withContext(ioDispatcher) {
            val (startIso, endIso) = getDayIntervalIso(dateYmd)
            entryDao.getEntriesForDate(ownerUserId, startIso, endIso)
        }
    }

    // --- DAILY SUMMARIES ---
    override fun getSummaryForDateFlow(ownerUserId: String, dateYmd: String): Flow<TimeSummaryCacheEntity?> {
        // Summaries are stored under the fromDate used when they were fetched, so dateYmd matches
        // that value.
        return summaryDao.getSummaryForDateFlow(ownerUserId, dateYmd)
    }

    override suspend fun getSummaryForDate(ownerUserId: String, dateYmd: String): TimeSummaryCacheEntity? {
        return withContext(ioDispatcher) {
            summaryDao.getSummaryForDate(ownerUserId, dateYmd)
        }
    }

    // --- API Remote Fetch ---
    override suspend fun getTimeSummary(
        ownerUserId: String,
        fromDate: String,
        toDate: String,
        forceRefresh: Boolean
    ): NetworkResult<StudyTimeSummaryResponseDto> {
        return withContext(ioDispatcher) {
            if (!forceRefresh) {
                val cached = summaryDao.getSummaryForDate(ownerUserId, fromDate)
                // Returns the cache without any network call only when the row is CONFIRMED and
                // has a fetch time. The row is looked up by owner and fromDate.
                if (cached != null && cached.syncStatus == "CONFIRMED" && cached.fetchedAt != null) {
                    val cachedSummary = moshi.adapter(StudyTimeSummaryResponseDto::class.java).fromJson(cached.summaryJson)
                    if (cachedSummary != null) {
                        return@withContext NetworkResult.Success(cachedSummary)
                    }
                }
            }

            // A null context is treated as offline, so the network is never called. Offline, any
            // cached row is returned whatever its syncStatus. Without one, a local 503
            // NO_CONNECTION is returned.
            if (context == null || !hasConnectivity(context)) {
                val cached = summaryDao.getSummaryForDate(ownerUserId, fromDate)
                if (cached != null) {
                    val cachedSummary = moshi.adapter(StudyTimeSummaryResponseDto::class.java).fromJson(cached.summaryJson)
                    if (cachedSummary != null) {
                        return@withContext NetworkResult.Success(cachedSummary)
                    }
                }
                return@withContext NetworkResult.Error(503, "NO_CONNECTION", "No active network connection.")
            }

            val result = safeApiCall { apiService.getTimeSummary(fromDate, toDate) }
            // Only a successful response is cached. Errors and exceptions are returned unchanged
            // and leave the cache as it was.
            if (result is NetworkResult.Success) {
                val summaryDto = result.data
                val summaryJson = moshi.adapter(StudyTimeSummaryResponseDto::class.java).toJson(summaryDto)
                
                database.withTransaction {
                    summaryDao.insertSummary(
                        TimeSummaryCacheEntity(
                            ownerUserId = ownerUserId,
                            summaryDate = fromDate,
                            toDate = toDate,
                            summaryJson = summaryJson,
                            fetchedAt = System.currentTimeMillis(),
                            syncStatus = "CONFIRMED"
                        )
                    )
                }
            }
            result
        }
    }

    // --- USER UPDATES ---
    override suspend fun createTimeEntry(
        ownerUserId: String,
        targetType: String,
        targetId: String,
        startAtIso: String,
        endAtIso: String,
        note: String?
    ): NetworkResult<ManualTimeEntryEntity> {
        return withContext(ioDispatcher) {
            // Validate timestamps before writing to Room
            val start = try { Instant.parse(startAtIso) } catch (e: Exception) {
                return@withContext NetworkResult.Error(422, "INVALID_ISO_TIMESTAMP", "Invalid ISO-8601 start timestamp.")
            }
            val end = try { Instant.parse(endAtIso) } catch (e: Exception) {
                return@withContext NetworkResult.Error(422, "INVALID_ISO_TIMESTAMP", "Invalid ISO-8601 end timestamp.")
            }

            // Zero-length ranges are rejected as well as reversed ones.
            if (end <= start) {
                return@withContext NetworkResult.Error(422, "INVALID_TIME_RANGE", "End time must be after start time.")
            }

            val entryId = UUID.randomUUID().toString()
            val opId = UUID.randomUUID().toString()
            val nowMs = System.currentTimeMillis()

            // creditedSeconds uses integer division of the millisecond difference, so 1,999 ms
            // credits 1 second and a 90-minute range credits 5400. Ranges longer than
            // Int.MAX_VALUE seconds (about 68 years) wrap when converted by toInt.
            val localDead = ManualTimeEntryEntity(
                id = entryId,
                ownerUserId = ownerUserId,
                targetType = targetType,
                targetId = targetId,
                startAt = startAtIso,
                endAt = endAtIso,
                timeZoneId = "Asia/Tehran",
                utcOffsetSeconds = null,
                creditedSeconds = ((end.toEpochMilli() - start.toEpochMilli()) / 1000).toInt(),
                serverStatus = "LOCAL_PENDING",
                revision = null,
                note = note,
                syncStatus = "LOCAL_PENDING",
                syncError = null,
                operationId = opId,
                expectedRevision = null,
                createdAt = nowMs,
                updatedAt = nowMs
            )

            // The zone is sent by id only, and utcOffsetSeconds stays null to match the local row.
            val requestDto = CreateStudyTimeEntryRequestDto(
                targetType = targetType,
                targetId = targetId,
                startAt = startAtIso,
                endAt = endAtIso,
                timeZoneId = "Asia/Tehran",
                utcOffsetSeconds = null,
                note = note
            )

            // The entry and its CREATE mutation are written together, so the sync never sees a
            // mutation without its entry, or an entry without its mutation.
            database.withTransaction {
                entryDao.insertEntry(localDead)
                val queuedMutation = TimeEntryMutationOutboxEntity(
                    operationId = opId,
                    ownerUserId = ownerUserId,
                    entryId = entryId,
                    mutationType = "CREATE",
                    payloadJson = createRequestAdapter.toJson(requestDto),
                    expectedRevision = null,
                    state = "QUEUED",
                    attemptCount = 0,
                    nextAttemptAt = 0L,
                    lastHttpStatus = null,
                    lastErrorCode = null,
                    errorMessage = null,
                    createdAt = nowMs,
                    updatedAt = nowMs
                )
                entryDao.insertMutation(queuedMutation)
            }

            // A sync failure does not change the result. The caller still gets Success with the
            // local row, which may still be LOCAL_PENDING or may now be BLOCKED.
            if (context != null && hasConnectivity(context)) {
                syncTimeEntryMutations(ownerUserId)
            }

            // Re-read so the returned row carries the server status, revision and creditedSeconds
            // when the sync above succeeded. The non-null assertion relies on the insert in the
            // transaction above.
            val fallback = entryDao.getEntryById(entryId, ownerUserId)!!
            NetworkResult.Success(fallback)
        }
    }

    override suspend fun updateTimeEntry(
        ownerUserId: String,
        entryId: String,
        startAtIso: String,
        endAtIso: String,
        note: String?
    ): NetworkResult<ManualTimeEntryEntity> {
        return withContext(ioDispatcher) {
            // A missing local row returns a local 404 without queuing anything.
            val oldEntity = entryDao.getEntryById(entryId, ownerUserId) ?: return@withContext NetworkResult.Error(404, "NOT_FOUND", "Entry not found")

            val start = try { Instant.parse(startAtIso) } catch (e: Exception) {
                return@withContext NetworkResult.Error(422, "INVALID_ISO_TIMESTAMP", "Invalid ISO-8601 timestamp.")
            }
            val end = try { Instant.parse(endAtIso) } catch (e: Exception) {
                return@withContext NetworkResult.Error(422, "INVALID_ISO_TIMESTAMP", "Invalid ISO-8601 timestamp.")
            }

            val opId = UUID.randomUUID().toString()
            val nowMs = System.currentTimeMillis()

            // A null note keeps the existing note on the local row.
            val updatedEntity = oldEntity.copy(
                startAt = startAtIso,
                endAt = endAtIso,
                note = note ?: oldEntity.note,
                syncStatus = "LOCAL_PENDING",
                operationId = opId,
                updatedAt = nowMs
            )

            val requestDto = UpdateStudyTimeEntryRequestDto(
                startAt = startAtIso,
                endAt = endAtIso,
                note = note
            )

            database.withTransaction {
                entryDao.updateEntry(updatedEntity)
                // expectedRevision is taken from the row as it was before this edit and is later
                // sent as If-Match. A null revision means the entry has no server revision yet.
                val queuedMutation = TimeEntryMutationOutboxEntity(
                    operationId = opId,
                    ownerUserId = ownerUserId,
                    entryId = entryId,
                    mutationType = "UPDATE",
                    payloadJson = updateRequestAdapter.toJson(requestDto),
                    expectedRevision = oldEntity.revision,
                    state = "QUEUED",
                    attemptCount = 0,
                    nextAttemptAt = 0L,
                    lastHttpStatus = null,
                    lastErrorCode = null,
                    errorMessage = null,
                    createdAt = nowMs,
                    updatedAt = nowMs
                )
                entryDao.insertMutation(queuedMutation)
            }

            if (context != null && hasConnectivity(context)) {
                syncTimeEntryMutations(ownerUserId)
            }

            val latest = entryDao.getEntryById(entryId, ownerUserId)!!
            NetworkResult.Success(latest)
        }
    }

    override suspend fun voidTimeEntry(
        ownerUserId: String,
        entryId: String,
        reason: String
    ): NetworkResult<Unit> {
        return withContext(ioDispatcher) {
            // A missing local row returns a local 404 without queuing anything.
            val oldEntity = entryDao.getEntryById(entryId, ownerUserId) ?: return@withContext NetworkResult.Error(404, "NOT_FOUND", "Entry not found.")

            val opId = UUID.randomUUID().toString()
            val nowMs = System.currentTimeMillis()

            // Soft hide instantly
            val hiddenEntry = oldEntity.copy(
                serverStatus = "VOID",
                syncStatus = "LOCAL_PENDING",
                operationId = opId,
                updatedAt = nowMs
            )

            val requestDto = VoidStudyTimeEntryRequestDto(reason = reason)

            database.withTransaction {
                entryDao.updateEntry(hiddenEntry)
                val queuedMutation = TimeEntryMutationOutboxEntity(
                    operationId = opId,
                    ownerUserId = ownerUserId,
                    entryId = entryId,
                    mutationType = "VOID",
                    payloadJson = voidRequestAdapter.toJson(requestDto),
                    expectedRevision = oldEntity.revision,
                    state = "QUEUED",
                    attemptCount = 0,
                    nextAttemptAt = 0L,
                    lastHttpStatus = null,
                    lastErrorCode = null,
                    errorMessage = null,
                    createdAt = nowMs,
                    updatedAt = nowMs
                )
                entryDao.insertMutation(queuedMutation)
            }

            if (context != null && hasConnectivity(context)) {
                syncTimeEntryMutations(ownerUserId)
            }

            NetworkResult.Success(Unit)
        }
    }

    // --- OUTBOX SYNC ---
    override suspend fun syncTimeEntryMutations(ownerUserId: String): Boolean {
        // Sends queued mutations in the order the DAO returns them and stops at the first failure,
        // so later mutations are never sent ahead of one that failed. An empty queue returns true.
        return withContext(ioDispatcher) {
            val queuedMutations = entryDao.getQueuedMutations(ownerUserId)
            var allOk = true

            for (mutation in queuedMutations) {
                val isOk = processEntryMutation(mutation.entryId, mutation, ownerUserId)
                if (!isOk) {
                    allOk = false
                    break
                }
            }
            allOk
        }
    }

    private suspend fun processEntryMutation(
        entryId: String,
        mutation: TimeEntryMutationOutboxEntity,
        ownerUserId: String
    ): Boolean {
        // Matching ignores case, so a stored "create" is handled as "CREATE".
        val type = mutation.mutationType.uppercase()

        return when (type) {
            "CREATE" -> {
                val createDto = try {
                    createRequestAdapter.fromJson(mutation.payloadJson)
                } catch (e: Exception) {
                    entryDao.updateMutationError(mutation.id, "BLOCKED", "MALFORMED_PAYLOAD", null, "Bad payload JSON", ownerUserId)
                    return false
                }

                // A payload that decodes to null stops the pass without changing the mutation's
                // state.
                if (createDto == null) return false

                val result = safeApiCall { apiService.createStudyTimeEntry(createDto) }
                when (result) {
                    is NetworkResult.Success -> {
                        val confirmedDto = result.data
                        // Confirming the entry and deleting its mutation happen in one
                        // transaction, so a confirmed entry never keeps a pending outbox row. The
                        // mutation is deleted even when the entry row is gone.
                        database.withTransaction {
                            val entity = entryDao.getEntryById(entryId, ownerUserId)
                            if (entity != null) {
                                entryDao.updateEntry(
                                    entity.copy(
                                        serverStatus = confirmedDto.status,
                                        revision = confirmedDto.revision,
                                        creditedSeconds = confirmedDto.creditedSeconds,
                                        syncStatus = "CONFIRMED",
                                        syncError = null
                                    )
                                )
                            }
                            entryDao.deleteMutation(mutation.id, ownerUserId)
                        }
                        true
                    }
                    is NetworkResult.Error -> {
                        when {
                            // 401 leaves both the mutation and the entry untouched and stops the
                            // pass.
                            result.code == 401 -> false
                            // 409 and every other 4xx except 408 and 429 block the mutation and
                            // mark the entry BLOCKED, and the server message is stored on both.
                            // 408, 429, 5xx and any other non-401 code go to RETRY_WAIT instead.
                            result.code == 409 || (result.code in 400..499 && result.code != 408 && result.code != 429) -> {
                                database.withTransaction {
                                    entryDao.updateMutationError(mutation.id, "BLOCKED", "HTTP_${result.code}", null, result.message, ownerUserId)
                                    val entity = entryDao.getEntryById(entryId, ownerUserId)
                                    if (entity != null) {
                                        entryDao.updateEntry(entity.copy(syncStatus = "BLOCKED", syncError = result.message))
                                    }
                                }
                                false
                            }
                            else -> {
                                // Retryable failures update only the outbox row, so the entry
                                // keeps its LOCAL_PENDING status.
                                entryDao.updateMutationError(mutation.id, "RETRY_WAIT", "HTTP_${result.code}", null, result.message, ownerUserId)
                                false
                            }
                        }
                    }
                    is NetworkResult.Exception -> {
                        entryDao.updateMutationError(mutation.id, "RETRY_WAIT", "NETWORK_ERROR", null, result.throwable.message, ownerUserId)
                        false
                    }
                }
            }
            "UPDATE" -> {
                val updateDto = try {
                    updateRequestAdapter.fromJson(mutation.payloadJson)
                } catch (e: Exception) {
                    entryDao.updateMutationError(mutation.id, "BLOCKED", "MALFORMED_PAYLOAD", null, "Bad payload JSON", ownerUserId)
                    return false
                }
                if (updateDto == null) return false

                // The If-Match value is the queued revision in double quotes, so revision 7 is
                // sent as "7" with the quotes included. A null revision falls back to 1. The
                // operationId comes from the outbox row, so every retry of this mutation sends the
                // same one.
                val ifMatchHeader = "\"${mutation.expectedRevision ?: 1}\""
                val result = safeApiCall { 
                    apiService.updateStudyTimeEntry(entryId, ifMatchHeader, mutation.operationId, updateDto) 
                }
                when (result) {
                    is NetworkResult.Success -> {
                        val confirmedDto = result.data
                        database.withTransaction {
                            val entity = entryDao.getEntryById(entryId, ownerUserId)
                            if (entity != null) {
                                entryDao.updateEntry(
                                    entity.copy(
                                        revision = confirmedDto.revision,
                                        creditedSeconds = confirmedDto.creditedSeconds,
                                        syncStatus = "CONFIRMED",
                                        syncError = null
                                    )
                                )
                            }
                            entryDao.deleteMutation(mutation.id, ownerUserId)
                        }
                        true
                    }
                    is NetworkResult.Error -> {
                        when {
                            result.code == 401 -> false
                            result.code == 409 || (result.code in 400..499 && result.code != 408 && result.code != 429) -> {
                                database.withTransaction {
                                    entryDao.updateMutationError(mutation.id, "BLOCKED", "HTTP_${result.code}", null, result.message, ownerUserId)
                                    val entity = entryDao.getEntryById(entryId, ownerUserId)
                                    if (entity != null) {
                                        entryDao.updateEntry(entity.copy(syncStatus = "BLOCKED", syncError = result.message))
                                    }
                                }
                                false
                            }
                            else -> {
                                entryDao.updateMutationError(mutation.id, "RETRY_WAIT", "HTTP_${result.code}", null, result.message, ownerUserId)
                                false
                            }
                        }
                    }
                    is NetworkResult.Exception -> {
                        entryDao.updateMutationError(mutation.id, "RETRY_WAIT", "NETWORK_ERROR", null, result.throwable.message, ownerUserId)
                        false
                    }
                }
            }
            "VOID" -> {
                val voidDto = try {
                    voidRequestAdapter.fromJson(mutation.payloadJson)
                } catch (e: Exception) {
                    entryDao.updateMutationError(mutation.id, "BLOCKED", "MALFORMED_PAYLOAD", null, "Bad payload JSON", ownerUserId)
                    return false
                }
                if (voidDto == null) return false

                val ifMatchHeader = "\"${mutation.expectedRevision ?: 1}\""
                val result = safeApiCall { 
                    apiService.voidStudyTimeEntry(entryId, ifMatchHeader, mutation.operationId, voidDto) 
                }

                when (result) {
                    is NetworkResult.Success -> {
                        database.withTransaction {
                            val entity = entryDao.getEntryById(entryId, ownerUserId)
                            if (entity != null) {
                                entryDao.updateEntry(entity.copy(serverStatus = "VOID", syncStatus = "CONFIRMED", syncError = null))
                            }
                            entryDao.deleteMutation(mutation.id, ownerUserId)
                        }
                        true
                    }
                    is NetworkResult.Exception -> {
                        entryDao.updateMutationError(mutation.id, "RETRY_WAIT", "NETWORK_ERROR", null, result.throwable.message, ownerUserId)
                        false
                    }
                    is NetworkResult.Error -> {
                        when {
                            result.code == 401 -> false
                            // A 409 whose message mentions TIME_ENTRY_VOID means the entry is
                            // already void on the server. The mutation is dropped and the pass
                            // goes on. This branch must stay above the general 409 branch, or the
                            // mutation would be blocked instead.
                            result.code == 409 && result.message?.contains("TIME_ENTRY_VOID") == true -> {
                                database.withTransaction {
                                    entryDao.deleteMutation(mutation.id, ownerUserId)
                                }
                                true
                            }
                            result.code == 409 || (result.code in 400..499 && result.code != 408 && result.code != 429) -> {
                                database.withTransaction {
                                    entryDao.updateMutationError(mutation.id, "BLOCKED", "HTTP_${result.code}", null, result.message, ownerUserId)
                                    val entity = entryDao.getEntryById(entryId, ownerUserId)
                                    if (entity != null) {
                                        entryDao.updateEntry(entity.copy(syncStatus = "BLOCKED", syncError = result.message))
                                    }
                                }
                                false
                            }
                            else -> {
                                entryDao.updateMutationError(mutation.id, "RETRY_WAIT", "HTTP_${result.code}", null, result.message, ownerUserId)
                                false
                            }
                        }
                    }
                }
            }
            else -> {
                // Unknown mutation types are deleted and counted as success, so they cannot hold
                // up the rest of the queue.
                entryDao.deleteMutation(mutation.id, ownerUserId)
                true
            }
        }
    }
}
