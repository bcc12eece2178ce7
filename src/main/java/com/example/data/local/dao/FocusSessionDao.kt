/*
 * Keeps focus sessions per owner, treating the row with the highest sessionId as the current one.
 * Reads return that row as a Flow or once; the status, checkpoint and delete statements match
 * ownerUserId alone, so they hit every row of that owner.
 */
package com.example.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.data.local.entity.FocusSessionEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface FocusSessionDao {

    /**
     * Re-emits on each focus_sessions change, and emits null when the owner has no rows.
     */
    @Query("SELECT * FROM focus_sessions WHERE ownerUserId = :ownerUserId ORDER BY sessionId DESC LIMIT 1")
    fun getSessionFlow(ownerUserId: String): Flow<FocusSessionEntity?>

    @Query("SELECT * FROM focus_sessions WHERE ownerUserId = :ownerUserId ORDER BY sessionId DESC LIMIT 1")
    suspend fun getSessionDirect(ownerUserId: String): FocusSessionEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertSession(session: FocusSessionEntity)

    /**
     * Matches by primary key, so a row that is not already stored is not added.
     */
    @Update
    suspend fun updateSession(session: FocusSessionEntity)

    /**
     * The updatedAt default is evaluated at each call.
     */
    @Query("UPDATE focus_sessions SET status = :status, updatedAt = :updatedAt WHERE ownerUserId = :ownerUserId")
    suspend fun updateStatus(
        ownerUserId: String,
        status: String,
        updatedAt: Long = System.currentTimeMillis()
    )

    /**
     * One statement sets base seconds and both checkpoint fields together.
     */
    @Query("UPDATE focus_sessions SET focusedSecondsBase = :baseSeconds, focusCheckpointElapsedMs = :checkpointMs, focusCheckpointUtc = :checkpointUtc, updatedAt = :updatedAt WHERE ownerUserId = :ownerUserId")
    suspend fun updateCheckpoint(
        ownerUserId: String,
        baseSeconds: Int,
        checkpointMs: Long,
        checkpointUtc: String,
        updatedAt: Long = System.currentTimeMillis()
    )

    /**
     * Afterwards both reads yield null for that owner.
     */
    @Query("DELETE FROM focus_sessions WHERE ownerUserId = :ownerUserId")
    suspend fun deleteSession(ownerUserId: String)
}
