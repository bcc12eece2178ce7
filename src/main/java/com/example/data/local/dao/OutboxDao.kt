/*
 * Declares the Room queries for two per-user outbox tables. Execution events are keyed by
 * clientEventId and read in queueOrdinal order. Task mutations are keyed by id and read in id
 * order. Every read, update and delete filters on ownerUserId. Rows in BLOCKED status are set
 * aside: the ordinary reads, batch reads and per-task deletes skip them, while dedicated queries
 * count, list or purge them. Status updates write the status string and its error fields in one
 * statement, and the Flow counts emit again whenever their table changes.
 */
package com.example.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.local.entity.ExecutionEventOutboxEntity
import com.example.data.local.entity.OutboxSyncStatus
import com.example.data.local.entity.TaskMutationOutboxEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface OutboxDao {
    /**
     * Returns the SQLite row id of the new row; with ABORT, a conflicting key makes the insert
     * throw instead of replacing the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertTaskMutation(mutation: TaskMutationOutboxEntity): Long

    /**
     * Returns the owner's event queue, lowest ordinal first, without blocked events.
     */
    @Query("SELECT * FROM execution_event_outbox WHERE syncStatus != 'BLOCKED' AND ownerUserId = :ownerUserId ORDER BY queueOrdinal ASC")
    suspend fun getAllExecutionEvents(ownerUserId: String): List<ExecutionEventOutboxEntity>

    /**
     * Unlike the reads around it, this includes BLOCKED rows, so ordinals 3 (pending) and 7
     * (blocked) give 7; SQL MAX over no rows yields NULL, hence null when the owner has no events.
     */
    @Query("SELECT MAX(queueOrdinal) FROM execution_event_outbox WHERE ownerUserId = :ownerUserId")
    suspend fun getMaxExecutionQueueOrdinal(ownerUserId: String): Long?

    @Query("SELECT * FROM execution_event_outbox WHERE syncStatus != 'BLOCKED' AND taskId = :taskId AND ownerUserId = :ownerUserId ORDER BY queueOrdinal ASC")
    suspend fun getAllExecutionEventsForTask(taskId: String, ownerUserId: String): List<ExecutionEventOutboxEntity>

    /**
     * Includes BLOCKED mutations, unlike getAllTaskMutations, which has the same owner filter and
     * order but skips them.
     */
    @Query("SELECT * FROM task_mutation_outbox WHERE ownerUserId = :ownerUserId ORDER BY id ASC")
    suspend fun getAllTaskMutationsForOwner(ownerUserId: String): List<TaskMutationOutboxEntity>

    /**
     * The task's blocked events stay in place; only non-blocked rows are removed.
     */
    @Query("DELETE FROM execution_event_outbox WHERE syncStatus != 'BLOCKED' AND taskId = :taskId AND ownerUserId = :ownerUserId")
    suspend fun deleteExecutionEventsForTask(taskId: String, ownerUserId: String)

    /**
     * Pairs with deleteBlockedMutationsForTask: this removes only non-blocked rows and that one
     * only blocked rows, so calling both empties the task's mutation queue for this owner.
     */
    @Query("DELETE FROM task_mutation_outbox WHERE syncStatus != 'BLOCKED' AND taskId = :taskId AND ownerUserId = :ownerUserId")
    suspend fun deleteMutationsForTask(taskId: String, ownerUserId: String)

    @Query("DELETE FROM task_mutation_outbox WHERE syncStatus = 'BLOCKED' AND taskId = :taskId AND ownerUserId = :ownerUserId")
    suspend fun deleteBlockedMutationsForTask(taskId: String, ownerUserId: String)

    /**
     * Deletes by id whatever the status, BLOCKED included.
     */
    @Query("DELETE FROM task_mutation_outbox WHERE id = :id AND ownerUserId = :ownerUserId")
    suspend fun deleteTaskMutation(id: Long, ownerUserId: String)

    @Query("SELECT * FROM execution_event_outbox WHERE syncStatus != 'BLOCKED' AND taskId = :taskId AND ownerUserId = :ownerUserId ORDER BY queueOrdinal ASC")
    suspend fun getPendingExecutionEventsForTask(taskId: String, ownerUserId: String): List<ExecutionEventOutboxEntity>

    /**
     * Uses the same filter as deleteMutationsForTask, so it lists exactly the rows that delete
     * would remove.
     */
    @Query("SELECT * FROM task_mutation_outbox WHERE syncStatus != 'BLOCKED' AND taskId = :taskId AND ownerUserId = :ownerUserId ORDER BY id ASC")
    suspend fun getPendingMutationsForTask(taskId: String, ownerUserId: String): List<TaskMutationOutboxEntity>

    /**
     * All statuses, BLOCKED included.
     */
    @Query("SELECT * FROM task_mutation_outbox WHERE taskId = :taskId AND ownerUserId = :ownerUserId ORDER BY id ASC")
    suspend fun getMutationsForTask(taskId: String, ownerUserId: String): List<TaskMutationOutboxEntity>

    /**
     * Counts only the three listed statuses, so a non-blocked event in any other status is still
     * returned by the batch reads but is not counted here. Room runs the count again and emits
     * whenever execution_event_outbox changes.
     */
    @Query("SELECT COUNT(*) FROM execution_event_outbox WHERE syncStatus IN ('PENDING', 'SYNCING', 'FAILED') AND ownerUserId = :ownerUserId")
    fun getPendingExecutionEventsCount(ownerUserId: String): Flow<Int>

    @Query("SELECT COUNT(*) FROM execution_event_outbox WHERE syncStatus = 'BLOCKED' AND ownerUserId = :ownerUserId")
    fun getBlockedExecutionEventsCount(ownerUserId: String): Flow<Int>

    /**
     * The status list is spliced into the SQL text at compile time, which an annotation argument
     * allows only because ACTIONABLE_SQL_LIST is a constant; it has to read as valid literals
     * inside the IN list.
     */
    @Query("SELECT COUNT(*) FROM task_mutation_outbox WHERE ownerUserId = :ownerUserId AND syncStatus IN (${OutboxSyncStatus.ACTIONABLE_SQL_LIST})")
    fun getPendingTaskMutationsCount(ownerUserId: String): Flow<Int>

    /**
     * The BLOCKED constant is inlined the same way and quoted here as one SQL string.
     */
    @Query("SELECT COUNT(*) FROM task_mutation_outbox WHERE ownerUserId = :ownerUserId AND syncStatus = '${OutboxSyncStatus.BLOCKED}'")
    fun getBlockedTaskMutationsCount(ownerUserId: String): Flow<Int>

    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertExecutionEvent(event: ExecutionEventOutboxEntity)

    /**
     * Room runs the whole list inside one transaction, so a key conflict on any element aborts it
     * and none of the list is kept.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertExecutionEvents(events: List<ExecutionEventOutboxEntity>)

    /**
     * Same filter and order as getAllExecutionEvents, capped at limit rows; in SQLite a negative
     * limit means no cap.
     */
    @Query("SELECT * FROM execution_event_outbox WHERE syncStatus != 'BLOCKED' AND ownerUserId = :ownerUserId ORDER BY queueOrdinal ASC LIMIT :limit")
    suspend fun getExecutionEventsBatch(limit: Int, ownerUserId: String): List<ExecutionEventOutboxEntity>

    /**
     * Apart from getExecutionEventById, this is the only event read that also returns BLOCKED
     * rows.
     */
    @Query("SELECT * FROM execution_event_outbox WHERE ownerUserId = :ownerUserId ORDER BY queueOrdinal ASC")
    suspend fun getAllExecutionEventsIncludingBlocked(ownerUserId: String): List<ExecutionEventOutboxEntity>

    @Query("SELECT * FROM task_mutation_outbox WHERE syncStatus != 'BLOCKED' AND ownerUserId = :ownerUserId ORDER BY id ASC")
    suspend fun getAllTaskMutations(ownerUserId: String): List<TaskMutationOutboxEntity>

    @Query("SELECT * FROM task_mutation_outbox WHERE syncStatus = 'BLOCKED' AND ownerUserId = :ownerUserId ORDER BY id ASC")
    suspend fun getBlockedTaskMutations(ownerUserId: String): List<TaskMutationOutboxEntity>

    /**
     * Matches an event in any status.
     */
    @Query("SELECT * FROM execution_event_outbox WHERE clientEventId = :clientEventId AND ownerUserId = :ownerUserId LIMIT 1")
    suspend fun getExecutionEventById(clientEventId: String, ownerUserId: String): ExecutionEventOutboxEntity?

    @Query("UPDATE execution_event_outbox SET syncStatus = :syncStatus, errorCode = :errorCode, lastError = :lastError WHERE clientEventId = :clientEventId AND ownerUserId = :ownerUserId")
    suspend fun updateExecutionEventStatus(clientEventId: String, syncStatus: String, errorCode: String?, lastError: String?, ownerUserId: String)

    /**
     * Overwrites errorCode and lastError with the given values, so passing null clears them;
     * retryCount and serverErrorCode keep their stored values.
     */
    @Query("UPDATE task_mutation_outbox SET syncStatus = :syncStatus, errorCode = :errorCode, lastError = :lastError WHERE id = :id AND ownerUserId = :ownerUserId")
    suspend fun updateTaskMutationStatus(id: Long, syncStatus: String, errorCode: String?, lastError: String?, ownerUserId: String)

    /**
     * Writes retry count, status and all three error fields together; a null argument stores NULL
     * in that column.
     */
    @Query("UPDATE task_mutation_outbox SET retryCount = :retryCount, syncStatus = :syncStatus, errorCode = :errorCode, serverErrorCode = :serverErrorCode, lastError = :lastError WHERE id = :id AND ownerUserId = :ownerUserId")
    suspend fun updateTaskMutationRetry(id: Long, retryCount: Int, syncStatus: String, errorCode: String?, serverErrorCode: String?, lastError: String?, ownerUserId: String)

    /**
     * Same as updateTaskMutationRetry except that retryCount keeps its stored value.
     */
    @Query("UPDATE task_mutation_outbox SET syncStatus = :syncStatus, errorCode = :errorCode, serverErrorCode = :serverErrorCode, lastError = :lastError WHERE id = :id AND ownerUserId = :ownerUserId")
    suspend fun updateTaskMutationError(id: Long, syncStatus: String, errorCode: String?, serverErrorCode: String?, lastError: String?, ownerUserId: String)

    @Query("""
        UPDATE task_mutation_outbox
        SET expectedRevision = :expectedRevision
        WHERE id = :id AND ownerUserId = :ownerUserId
    """)
    /**
     * Changes only expectedRevision; status and error fields are left as they were.
     */
    suspend fun updateTaskMutationExpectedRevision(id: Long, expectedRevision: Long, ownerUserId: String)

    /**
     * Removes the listed events whatever their status; Room expands the list into one placeholder
     * per id.
     */
    @Query("DELETE FROM execution_event_outbox WHERE clientEventId IN (:clientEventIds) AND ownerUserId = :ownerUserId")
    suspend fun deleteExecutionEvents(clientEventIds: List<String>, ownerUserId: String)

    @Query("DELETE FROM execution_event_outbox WHERE syncStatus = 'BLOCKED' AND ownerUserId = :ownerUserId")
    suspend fun purgeBlockedExecutionEvents(ownerUserId: String)

    @Query("""
        DELETE FROM execution_event_outbox
        WHERE syncStatus = 'BLOCKED' AND errorCode = :errorCode AND ownerUserId = :ownerUserId
    """)
    /**
     * Only blocked events whose errorCode equals the argument are removed; rows with a NULL
     * errorCode never match, because equality with NULL is not true in SQL.
     */
    suspend fun deleteBlockedExecutionEventsByCode(errorCode: String, ownerUserId: String)

    @Query("DELETE FROM execution_event_outbox WHERE clientEventId = :clientEventId AND ownerUserId = :ownerUserId")
    suspend fun deleteExecutionEvent(clientEventId: String, ownerUserId: String)
}
