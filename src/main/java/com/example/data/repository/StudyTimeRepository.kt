/*
 * Defines the contract for creating, editing and voiding manual study-time entries and for reading
 * entries and time summaries by date, both as one-shot suspend calls and as Flows; every call is
 * scoped by ownerUserId.
 */
package com.example.data.repository

import com.example.data.local.entity.ManualTimeEntryEntity
import com.example.data.local.entity.TimeSummaryCacheEntity
import com.example.network.NetworkResult
import com.example.network.StudyTimeSummaryResponseDto
import kotlinx.coroutines.flow.Flow

interface StudyTimeRepository {
    /**
     * Start and end arrive as ISO strings, and the note defaults to null when omitted.
     */
    suspend fun createTimeEntry(
        ownerUserId: String,
        targetType: String,
        targetId: String,
        startAtIso: String,
        endAtIso: String,
        note: String? = null
    ): NetworkResult<ManualTimeEntryEntity>

    suspend fun updateTimeEntry(
        ownerUserId: String,
        entryId: String,
        startAtIso: String,
        endAtIso: String,
        note: String? = null
    ): NetworkResult<ManualTimeEntryEntity>

    /**
     * Returns NetworkResult<Unit>, so callers learn only success or failure, with no entity back.
     */
    suspend fun voidTimeEntry(
        ownerUserId: String,
        entryId: String,
        reason: String
    ): NetworkResult<Unit>

    suspend fun syncTimeEntryMutations(ownerUserId: String): Boolean

    /**
     * forceRefresh defaults to false, so callers must opt in explicitly.
     */
    suspend fun getTimeSummary(
        ownerUserId: String,
        fromDate: String,
        toDate: String,
        forceRefresh: Boolean = false
    ): NetworkResult<StudyTimeSummaryResponseDto>

    fun getEntriesForDateFlow(ownerUserId: String, dateYmd: String): Flow<List<ManualTimeEntryEntity>>

    suspend fun getEntriesForDate(ownerUserId: String, dateYmd: String): List<ManualTimeEntryEntity>

    /**
     * The result is nullable, so callers must handle a date with no summary.
     */
    suspend fun getSummaryForDate(ownerUserId: String, dateYmd: String): TimeSummaryCacheEntity?

    fun getSummaryForDateFlow(ownerUserId: String, dateYmd: String): Flow<TimeSummaryCacheEntity?>
}
