/*
 * Declares the Room queries for manual time entries and for the outbox of pending time-entry
 * mutations, and every @Query method filters by ownerUserId. Entries can be watched as a Flow or
 * read once. Outbox rows are read oldest first across an owner, or newest first for a single
 * entry.
 */
package com.example.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.data.local.entity.ManualTimeEntryEntity
import com.example.data.local.entity.TimeEntryMutationOutboxEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ManualTimeEntryDao {
    /**
     * Matches entries whose entryLocalDate text lies in the inclusive range dayStart to dayEnd,
     * compared as strings, with the newest start first; the Flow emits again whenever
     * manual_time_entries changes.
     */
    @Query("SELECT * FROM manual_time_entries WHERE ownerUserId = :ownerUserId AND (entryLocalDate = :dayStart OR (entryLocalDate BETWEEN :dayStart AND :dayEnd)) ORDER BY startedAtEpochMillis DESC")
    fun getEntriesForDateFlow(ownerUserId: String, dayStart: String, dayEnd: String): Flow<List<ManualTimeEntryEntity>>

    @Query("SELECT * FROM manual_time_entries WHERE ownerUserId = :ownerUserId AND voidStatus = 'ACTIVE' ORDER BY startedAtEpochMillis DESC")
    suspend fun getActiveEntries(ownerUserId: String): List<ManualTimeEntryEntity>

    /**
     * REPLACE overwrites an entry whose key already exists, while insertEntries below uses IGNORE
     * and keeps the existing row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEntry(entry: ManualTimeEntryEntity)

    /**
     * Matches by primary key only, without an owner check; an entity with no stored row changes
     * nothing.
     */
    @Update
    suspend fun updateEntry(entry: ManualTimeEntryEntity)

    @Query("DELETE FROM manual_time_entries WHERE id = :id AND ownerUserId = :ownerUserId")
    suspend fun deleteEntry(id: String, ownerUserId: String)

    /**
     * Returns null when no row has that id for this owner.
     */
    @Query("SELECT * FROM manual_time_entries WHERE id = :id AND ownerUserId = :ownerUserId LIMIT 1")
    suspend fun getEntryById(id: String, ownerUserId: String): ManualTimeEntryEntity?

    @Query("UPDATE manual_time_entries SET voidStatus = 'VOIDED', lastKnownServerRevision = :revision, updatedAtEpochMillis = :updatedAt WHERE id = :id AND ownerUserId = :ownerUserId")
    suspend fun voidEntry(id: String, revision: Long?, ownerUserId: String, updatedAt: Long = System.currentTimeMillis())

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertEntries(entries: List<ManualTimeEntryEntity>)

    // Mutation Outbox queries
    @Query("SELECT * FROM time_entry_mutation_outbox WHERE ownerUserId = :ownerUserId ORDER BY createdAtEpochMillis ASC, id ASC")
    suspend fun getAllMutations(ownerUserId: String): List<TimeEntryMutationOutboxEntity>

    @Query("DELETE FROM time_entry_mutation_outbox WHERE id = :id AND ownerUserId = :ownerUserId")
    suspend fun deleteMutation(id: Long, ownerUserId: String)

    @Query("DELETE FROM time_entry_mutation_outbox WHERE pendingEntryId = :entryId AND ownerUserId = :ownerUserId")
    suspend fun deleteMutationsForEntry(entryId: String, ownerUserId: String)

    /**
     * ABORT makes a key clash throw; the returned Long is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertMutation(mutation: TimeEntryMutationOutboxEntity): Long

    /**
     * Overwrites all four fields, so passing null clears any earlier value.
     */
    @Query("UPDATE time_entry_mutation_outbox SET syncStatus = :syncStatus, errorCode = :errorCode, serverErrorCode = :serverErrorCode, lastError = :lastError WHERE id = :id AND ownerUserId = :ownerUserId")
    suspend fun updateMutationError(id: Long, syncStatus: String, errorCode: String?, serverErrorCode: String?, lastError: String?, ownerUserId: String)

    /**
     * One-shot version of getEntriesForDateFlow with the same filter and order.
     */
    @Query("SELECT * FROM manual_time_entries WHERE ownerUserId = :ownerUserId AND (entryLocalDate = :dayStart OR (entryLocalDate BETWEEN :dayStart AND :dayEnd)) ORDER BY startedAtEpochMillis DESC")
    suspend fun getEntriesForDateDirect(ownerUserId: String, dayStart: String, dayEnd: String): List<ManualTimeEntryEntity>

    /**
     * Newest first, the reverse of the order getAllMutations uses.
     */
    @Query("SELECT * FROM time_entry_mutation_outbox WHERE pendingEntryId = :entryId AND ownerUserId = :ownerUserId ORDER BY createdAtEpochMillis DESC")
    suspend fun getMutationsForEntry(entryId: String, ownerUserId: String): List<TimeEntryMutationOutboxEntity>
}
