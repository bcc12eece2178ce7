/*
 * Reads, observes, writes and deletes pending progress rows, each scoped by ownerUserId and, where
 * one item is meant, by contentId as well.
 */
package com.example.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.local.entity.PersonalDevPendingProgressEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface PersonalDevPendingProgressDao {
    /**
     * REPLACE deletes a row that conflicts on a unique key before inserting the new one, so this
     * call serves both for insert and for update.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertPendingProgress(entity: PersonalDevPendingProgressEntity)

    @Query("SELECT * FROM personal_dev_pending_progress WHERE ownerUserId = :ownerUserId")
    suspend fun getPendingProgressForOwner(ownerUserId: String): List<PersonalDevPendingProgressEntity>

    @Query(
        """
        SELECT * FROM personal_dev_pending_progress
        WHERE ownerUserId = :ownerUserId AND contentId = :contentId
        """
    )
    /**
     * Null when the owner has no row for this content.
     */
    suspend fun getPendingProgress(ownerUserId: String, contentId: String): PersonalDevPendingProgressEntity?

    @Query("SELECT * FROM personal_dev_pending_progress WHERE ownerUserId = :ownerUserId")
    fun getPendingProgressFlow(ownerUserId: String): Flow<List<PersonalDevPendingProgressEntity>>

    @Query(
        """
        DELETE FROM personal_dev_pending_progress
        WHERE ownerUserId = :ownerUserId AND contentId = :contentId
        """
    )
    /**
     * Returns the number of rows deleted, 0 when nothing matched.
     */
    suspend fun deletePendingProgress(ownerUserId: String, contentId: String): Int

    /**
     * Removes every row of the owner and returns how many were removed.
     */
    @Query("DELETE FROM personal_dev_pending_progress WHERE ownerUserId = :ownerUserId")
    suspend fun clearForOwner(ownerUserId: String): Int
}
