/*
 * Gives access to manual_study_tasks rows. The reads and deletes filter by ownerUserId as well as
 * by date or id. Each read comes in two forms: a Flow that emits again when the table changes, and
 * a Direct suspend call that returns one snapshot. The sync_state column tracks whether a change
 * still has to be synced. getPendingTasks returns the owner's rows whose state is not SYNCED,
 * markTaskAsTombstone sets PENDING_CANCEL, and clearTombstone sets SYNCED. Inserts replace a row
 * whose key already exists.
 */
package com.example.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.data.local.entity.ManualStudyTaskEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ManualStudyTaskDao {

    /**
     * Returns one day's tasks for the owner in creation order. The Flow emits a new list after
     * writes to the table.
     */
    @Query("SELECT * FROM manual_study_tasks WHERE date = :date AND ownerUserId = :ownerUserId ORDER BY createdAt ASC")
    fun getTasksByDate(date: String, ownerUserId: String): Flow<List<ManualStudyTaskEntity>>

    @Query("SELECT * FROM manual_study_tasks WHERE date = :date AND ownerUserId = :ownerUserId ORDER BY createdAt ASC")
    suspend fun getTasksByDateDirect(date: String, ownerUserId: String): List<ManualStudyTaskEntity>

    /**
     * Emits null when no row with this id belongs to the given owner.
     */
    @Query("SELECT * FROM manual_study_tasks WHERE id = :taskId AND ownerUserId = :ownerUserId LIMIT 1")
    fun getTaskById(taskId: String, ownerUserId: String): Flow<ManualStudyTaskEntity?>

    @Query("SELECT * FROM manual_study_tasks WHERE id = :taskId AND ownerUserId = :ownerUserId LIMIT 1")
    suspend fun getTaskByIdDirect(taskId: String, ownerUserId: String): ManualStudyTaskEntity?

    @Query("SELECT * FROM manual_study_tasks WHERE sync_state != 'SYNCED' AND ownerUserId = :ownerUserId")
    suspend fun getPendingTasks(ownerUserId: String): List<ManualStudyTaskEntity>

    /**
     * REPLACE overwrites an existing row with the same key, so saving a task again acts as an
     * upsert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTask(task: ManualStudyTaskEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTasks(tasks: List<ManualStudyTaskEntity>)

    /**
     * Room matches the row by its primary key. If no stored row has that key, nothing changes.
     */
    @Update
    suspend fun updateTask(task: ManualStudyTaskEntity)

    @Query("DELETE FROM manual_study_tasks WHERE id = :taskId AND ownerUserId = :ownerUserId")
    suspend fun deleteTaskById(taskId: String, ownerUserId: String)

    @Query("DELETE FROM manual_study_tasks WHERE date = :date AND ownerUserId = :ownerUserId")
    suspend fun deleteTasksByDate(date: String, ownerUserId: String)

    /**
     * Deletes the owner's tasks on that date whose ids are not in idsToKeep. For example, stored
     * tasks a, b and c with idsToKeep {a, b} leave a and b.
     */
    @Query("DELETE FROM manual_study_tasks WHERE date = :date AND id NOT IN (:idsToKeep) AND ownerUserId = :ownerUserId")
    suspend fun deleteTasksByDateExcept(date: String, idsToKeep: Set<String>, ownerUserId: String)

    /**
     * Runs the same UPDATE as updateSyncState and clearTombstone. The methods differ only in the
     * default state and parameter order.
     */
    @Query("UPDATE manual_study_tasks SET sync_state = :syncState WHERE id = :taskId AND ownerUserId = :ownerUserId")
    suspend fun markTaskAsTombstone(taskId: String, ownerUserId: String, syncState: String = "PENDING_CANCEL")

    /**
     * Here syncState comes before ownerUserId, which is a different order from the two methods
     * that have defaults.
     */
    @Query("UPDATE manual_study_tasks SET sync_state = :syncState WHERE id = :taskId AND ownerUserId = :ownerUserId")
    suspend fun updateSyncState(taskId: String, syncState: String, ownerUserId: String)

    /**
     * Setting SYNCED removes the row from getPendingTasks results.
     */
    @Query("UPDATE manual_study_tasks SET sync_state = :syncState WHERE id = :taskId AND ownerUserId = :ownerUserId")
    suspend fun clearTombstone(taskId: String, ownerUserId: String, syncState: String = "SYNCED")
}
