/*
 * Serves a user's study time entries and daily summaries from Room DAOs and sends changes to the
 * remote API. Day-based entry queries become an ISO instant range measured in the Tehran zone, so
 * a yyyy-MM-dd day lines up with the stored timestamps. Each public suspend call switches to the
 * IO dispatcher before delegating. Outbox sync ends in processEntryMutation, which replays one
 * queued CREATE, UPDATE or VOID mutation. On success it deletes the mutation and marks the entry
 * CONFIRMED; otherwise it records the mutation as BLOCKED or RETRY_WAIT, and writes touching both
 * rows share one transaction.
 */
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
 * Only apiService and database are required. The default Moshi adds the three response adapter
 * factories before KotlinJsonAdapterFactory, and Moshi tries factories in the order they were
 * added, so those factories take precedence over reflection for the types they handle.
 */
class StudyTimeRepositoryImpl(
    internal val context: Context? = null,
    internal val apiService: ApiService,
    internal val database: AppDatabase,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    internal val moshi: Moshi = Moshi.Builder()
        .add(StudyTimeSummaryResponseJsonAdapter.Factory)
        .add(StudyTimeEntryResponseJsonAdapter.Factory)
        .add(StudyTimeEntriesListResponseJsonAdapter.Factory)
        .add(KotlinJsonAdapterFactory())
        .build()
) : StudyTimeRepository {

    /**
     * Both DAOs are fetched once at construction and reused by every method below.
     */
    internal val entryDao: ManualTimeEntryDao = database.manualTimeEntryDao()
    internal val summaryDao: TimeSummaryDao = database.timeSummaryDao()

    /**
     * These adapters turn outbox payloadJson back into request DTOs in processEntryMutation.
     * fromJson throws on malformed JSON and can return null when the payload is a JSON null.
     */
    internal val createRequestAdapter: JsonAdapter<CreateStudyTimeEntryRequestDto> = moshi.adapter(CreateStudyTimeEntryRequestDto::class.java)
    internal val updateRequestAdapter: JsonAdapter<UpdateStudyTimeEntryRequestDto> = moshi.adapter(UpdateStudyTimeEntryRequestDto::class.java)
    internal val voidRequestAdapter: JsonAdapter<VoidStudyTimeEntryRequestDto> = moshi.adapter(VoidStudyTimeEntryRequestDto::class.java)

    /**
     * The zone is fixed, so day boundaries do not follow the device's zone setting.
     */
    internal val tehranZone = ZoneId.of("Asia/Tehran")

    /**
     * Parses an ISO yyyy-MM-dd day (anything else throws DateTimeParseException) and returns the
     * instants of that day's local midnight and the next day's local midnight as ISO-8601 UTC
     * strings. For example, at an offset of +03:30, local midnight becomes 20:30Z on the previous
     * UTC day.
     */
    internal fun getDayIntervalIso(dateYmd: String): Pair<String, String> {
        val date = LocalDate.parse(dateYmd)
        val startRange = date.atStartOfDay(tehranZone)
        val endRange = date.plusDays(1).atStartOfDay(tehranZone)
        return Pair(startRange.toInstant().toString(), endRange.toInstant().toString())
    }

    // --- DAILY LOGS ---
    override fun getEntriesForDateFlow(ownerUserId: String, dateYmd: String): Flow<List<ManualTimeEntryEntity>> {
        // The range is computed once per call, so the returned Flow stays bound to that day; a new
        // date needs a new call.
        val (startIso, endIso) = getDayIntervalIso(dateYmd)
        return entryDao.getEntriesForDateFlow(ownerUserId, startIso, endIso)
    }

    override suspend fun getEntriesForDate(ownerUserId: String, dateYmd: String): List<ManualTimeEntryEntity> {
        // The DAO read runs on ioDispatcher, off the caller's thread.
        return withContext(ioDispatcher) {
            val (startIso, endIso) = getDayIntervalIso(dateYmd)
            entryDao.getEntriesForDateDirect(ownerUserId, startIso, endIso)
        }
    }

    // --- DAILY SUMMARIES ---
    override fun getSummaryForDateFlow(ownerUserId: String, dateYmd: String): Flow<TimeSummaryCacheEntity?> {
        // Summaries are looked up by the dateYmd string itself, not by an instant range as entries
        // are.
        return summaryDao.getSummaryForDateFlow(ownerUserId, dateYmd)
    }

    override suspend fun getSummaryForDate(ownerUserId: String, dateYmd: String): TimeSummaryCacheEntity? {
        return withContext(ioDispatcher) {
            summaryDao.getSummaryForDateDirect(ownerUserId, dateYmd)
        }
    }

    // --- API Remote Fetch ---
    override suspend fun getTimeSummary(
        ownerUserId: String,
        fromDate: String,
        toDate: String,
        forceRefresh: Boolean
    ): NetworkResult<StudyTimeSummaryResponseDto> {
        // Days are cached one row each; a cached range is served unless a refresh is forced.
        return withContext(ioDispatcher) {
            // The helper takes forceRefresh before the dates, unlike this method's own parameter
            // order.
            getTimeSummaryResult(ownerUserId, forceRefresh, fromDate, toDate)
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
            // Arguments are reordered for the helper: targetId moves after endAtIso, so keep the
            // two lists in step when changing either.
            createTimeEntryBody(ownerUserId, targetType, startAtIso, endAtIso, targetId, note)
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
            // Runs the update helper on ioDispatcher and returns its NetworkResult unchanged.
            updateTimeEntryBody(ownerUserId, entryId, startAtIso, endAtIso, note)
        }
    }

    override suspend fun voidTimeEntry(
        ownerUserId: String,
        entryId: String,
        reason: String
    ): NetworkResult<Unit> {
        return withContext(ioDispatcher) {
            // Runs the void helper on ioDispatcher; Unit carries no data, so only the result type
            // matters to callers.
            voidTimeEntryBody(ownerUserId, entryId, reason)
        }
    }

    // --- OUTBOX SYNC ---
    override suspend fun syncTimeEntryMutations(ownerUserId: String): Boolean {
        // Each entry's mutations are sent oldest first; a failure stops only that entry's queue.
        return withContext(ioDispatcher) {
            // Returns the helper's Boolean as is.
            syncTimeEntryMutationsBody(ownerUserId)
        }
    }

    /**
     * Returns true only when the mutation has left the outbox: an accepted request, a VOID already
     * applied on the server, or an unknown type. Every other outcome returns false and leaves the
     * row queued, with BLOCKED, RETRY_WAIT, or its prior state after a 401.
     */
    internal suspend fun processEntryMutation(
        entryId: String,
        mutation: TimeEntryMutationOutboxEntity,
        ownerUserId: String
    ): Boolean {
        // Uppercasing lets a stored "create" or "Void" match the branches below.
        val type = mutation.mutationType.uppercase()

        return when (type) {
            "CREATE" -> {
                // A parse failure marks the mutation BLOCKED with MALFORMED_PAYLOAD. The return
                // exits processEntryMutation itself, not just the try expression.
                val createDto = try {
                    createRequestAdapter.fromJson(mutation.payloadJson)
                } catch (e: Exception) {
                    entryDao.updateMutationError(mutation.id, "BLOCKED", "MALFORMED_PAYLOAD", null, "Bad payload JSON", ownerUserId)
                    return false
                }

                // A JSON null payload returns false without recording any error, so the mutation
                // keeps its previous state.
                if (createDto == null) return false

                // The result arrives as Success, Error with an HTTP code and message, or Exception
                // with a throwable; each is handled below.
                val result = safeApiCall { apiService.createStudyTimeEntry(createDto) }
                when (result) {
                    is NetworkResult.Success -> {
                        val confirmedDto = result.data
                        // Updating the entry and deleting the mutation commit together. If the
                        // entry row is gone, the mutation is still deleted.
                        database.withTransaction {
                            val entity = entryDao.getEntryById(entryId, ownerUserId)
                            if (entity != null) {
                                // The server's status, revision and credited seconds replace the
                                // local values, and any earlier error is cleared.
                                entryDao.updateEntry(
                                    entity.copy(
                                        status = confirmedDto.status,
                                        revision = confirmedDto.revision,
                                        creditedSeconds = confirmedDto.creditedSeconds,
                                        syncStatus = "CONFIRMED",
                                        lastError = null
                                    )
                                )
                            }
                            entryDao.deleteMutation(mutation.id, ownerUserId)
                        }
                        true
                    }
                    is NetworkResult.Error -> {
                        when {
                            // A 401 changes nothing in the database, so the mutation stays queued
                            // as it was.
                            result.code == 401 -> false
                            // Client errors block the mutation; 408 and 429 fall through to retry.
                            // For example, 404 blocks, while 429 or 503 ends in RETRY_WAIT.
                            result.code == 409 || (result.code in 400..499 && result.code != 408 && result.code != 429) -> {
                                database.withTransaction {
                                    // The mutation and its entry are both marked BLOCKED with the
                                    // server message, in one transaction, so the UI can show the
                                    // failure.
                                    entryDao.updateMutationError(mutation.id, "BLOCKED", "HTTP_${result.code}", null, result.message, ownerUserId)
                                    val entity = entryDao.getEntryById(entryId, ownerUserId)
                                    if (entity != null) {
                                        entryDao.updateEntry(entity.copy(syncStatus = "BLOCKED", lastError = result.message))
                                    }
                                }
                                false
                            }
                            else -> {
                                // Only the mutation is marked for retry; the entry's sync state is
                                // left alone.
                                entryDao.updateMutationError(mutation.id, "RETRY_WAIT", "HTTP_${result.code}", null, result.message, ownerUserId)
                                false
                            }
                        }
                    }
                    is NetworkResult.Exception -> {
                        // The throwable's message can be null, and it is stored as given.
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

                // If-Match carries the expected revision in double quotes, and a missing revision
                // falls back to 1. Revision 4 gives the header value "4" with its quotes.
                val ifMatchHeader = "\"${mutation.expectedRevision ?: 1}\""
                val result = safeApiCall { 
                    apiService.updateStudyTimeEntry(entryId, ifMatchHeader, mutation.operationId, updateDto) 
                }
                when (result) {
                    is NetworkResult.Success -> {
                        val confirmedDto = result.data
                        // Unlike CREATE, a confirmed update keeps the local status and takes only
                        // the revision and credited seconds.
                        database.withTransaction {
                            val entity = entryDao.getEntryById(entryId, ownerUserId)
                            if (entity != null) {
                                entryDao.updateEntry(
                                    entity.copy(
                                        revision = confirmedDto.revision,
                                        creditedSeconds = confirmedDto.creditedSeconds,
                                        syncStatus = "CONFIRMED",
                                        lastError = null
                                    )
                                )
                            }
                            // The mutation is deleted even when the entry row is no longer
                            // present.
                            entryDao.deleteMutation(mutation.id, ownerUserId)
                        }
                        true
                    }
                    is NetworkResult.Error -> {
                        when {
                            result.code == 401 -> false
                            // Same classification as CREATE: 4xx except 408 and 429 blocks both
                            // rows, and the rest retry.
                            result.code == 409 || (result.code in 400..499 && result.code != 408 && result.code != 429) -> {
                                database.withTransaction {
                                    entryDao.updateMutationError(mutation.id, "BLOCKED", "HTTP_${result.code}", null, result.message, ownerUserId)
                                    val entity = entryDao.getEntryById(entryId, ownerUserId)
                                    if (entity != null) {
                                        entryDao.updateEntry(entity.copy(syncStatus = "BLOCKED", lastError = result.message))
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

                // Built the same way as for UPDATE, from expectedRevision with a fallback of 1.
                val ifMatchHeader = "\"${mutation.expectedRevision ?: 1}\""
                val result = safeApiCall { 
                    apiService.voidStudyTimeEntry(entryId, ifMatchHeader, mutation.operationId, voidDto) 
                }

                when (result) {
                    is NetworkResult.Success -> {
                        database.withTransaction {
                            val entity = entryDao.getEntryById(entryId, ownerUserId)
                            if (entity != null) {
                                // The status is set to VOID locally, because no response body is
                                // read on success.
                                entryDao.updateEntry(entity.copy(status = "VOID", syncStatus = "CONFIRMED", lastError = null))
                            }
                            entryDao.deleteMutation(mutation.id, ownerUserId)
                        }
                        true
                    }
                    is NetworkResult.Exception -> {
                        // A network failure leaves the entry untouched and puts the mutation into
                        // RETRY_WAIT.
                        entryDao.updateMutationError(mutation.id, "RETRY_WAIT", "NETWORK_ERROR", null, result.throwable.message, ownerUserId)
                        false
                    }
                    is NetworkResult.Error -> {
                        when {
                            result.code == 401 -> false
                            // A 409 whose message names TIME_ENTRY_VOID counts as already applied,
                            // so only the mutation is removed. This branch must stay ahead of the
                            // general 409 branch, or it would be blocked instead.
                            result.code == 409 && result.message?.contains("TIME_ENTRY_VOID") == true -> {
                                database.withTransaction {
                                    entryDao.deleteMutation(mutation.id, ownerUserId)
                                }
                                true
                            }
                            // Any other conflict or non-retryable 4xx blocks the mutation and
                            // marks the entry BLOCKED.
                            result.code == 409 || (result.code in 400..499 && result.code != 408 && result.code != 429) -> {
                                database.withTransaction {
                                    entryDao.updateMutationError(mutation.id, "BLOCKED", "HTTP_${result.code}", null, result.message, ownerUserId)
                                    val entity = entryDao.getEntryById(entryId, ownerUserId)
                                    if (entity != null) {
                                        entryDao.updateEntry(entity.copy(syncStatus = "BLOCKED", lastError = result.message))
                                    }
                                }
                                false
                            }
                            else -> {
                                // Server errors, 408 and 429 leave the mutation waiting for a
                                // later retry.
                                entryDao.updateMutationError(mutation.id, "RETRY_WAIT", "HTTP_${result.code}", null, result.message, ownerUserId)
                                false
                            }
                        }
                    }
                }
            }
            else -> {
                // An unrecognised mutation type is dropped and reported as handled, so it cannot
                // hold up the entry's queue.
                entryDao.deleteMutation(mutation.id, ownerUserId)
                true
            }
        }
    }
}
