/*
 * Holds the pending plan-edit operation for each owner. Reads return at most one entity per call,
 * either once or as a Flow. Updates and deletes come in two overloads: one matches on ownerUserId
 * alone, the other also requires requestId and kind to match. The narrower forms change or remove
 * a row only if it still carries the same request, and every update and delete returns the
 * affected row count, 0 when nothing matched.
 */
package com.example.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.local.entity.PlanEditPendingOperationEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface PlanEditPendingOperationDao {
    /**
     * REPLACE removes a stored row that conflicts on a key, so writing a new operation can
     * overwrite the previous one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertPendingOperation(entity: PlanEditPendingOperationEntity)

    /**
     * Room returns the first matching row, or null when none exists.
     */
    @Query("SELECT * FROM plan_edit_pending_operations WHERE ownerUserId = :ownerUserId")
    suspend fun getPendingOperation(ownerUserId: String): PlanEditPendingOperationEntity?

    @Query("SELECT * FROM plan_edit_pending_operations WHERE ownerUserId = :ownerUserId")
    fun getPendingOperationFlow(ownerUserId: String): Flow<PlanEditPendingOperationEntity?>

    @Query(
        """
        UPDATE plan_edit_pending_operations
        SET state = :state
        WHERE ownerUserId = :ownerUserId
          AND requestId = :requestId
          AND kind = :kind
        """
    )
    /**
     * Returns the number of rows updated; 0 means the owner has no row with this requestId and
     * kind, and nothing changed.
     */
    suspend fun updateState(
        ownerUserId: String,
        requestId: String,
        kind: String,
        state: String
    ): Int

    @Query(
        """
        UPDATE plan_edit_pending_operations
        SET state = :state, publishedPlanVersionId = :publishedPlanVersionId
        WHERE ownerUserId = :ownerUserId
          AND requestId = :requestId
          AND kind = :kind
        """
    )
    /**
     * State and publishedPlanVersionId change in one statement, so the row holds both new values
     * or neither.
     */
    suspend fun updateAcceptedFinalize(
        ownerUserId: String,
        requestId: String,
        kind: String,
        state: String,
        publishedPlanVersionId: String
    ): Int

    /**
     * Overload without request checks: updates whatever row the owner has.
     */
    @Query("UPDATE plan_edit_pending_operations SET state = :state WHERE ownerUserId = :ownerUserId")
    suspend fun updateState(ownerUserId: String, state: String): Int

    @Query(
        """
        UPDATE plan_edit_pending_operations
        SET state = :state, publishedPlanVersionId = :publishedPlanVersionId
        WHERE ownerUserId = :ownerUserId
        """
    )
    /**
     * Same write as the request-checked form, applied to any row of the owner.
     */
    suspend fun updateAcceptedFinalize(
        ownerUserId: String,
        state: String,
        publishedPlanVersionId: String
    ): Int

    @Query("DELETE FROM plan_edit_pending_operations WHERE ownerUserId = :ownerUserId")
    suspend fun deletePendingOperation(ownerUserId: String): Int

    @Query(
        """
        DELETE FROM plan_edit_pending_operations
        WHERE ownerUserId = :ownerUserId
          AND requestId = :requestId
          AND kind = :kind
        """
    )
    /**
     * Removes the row only when requestId and kind both match; otherwise it returns 0 and the row
     * stays.
     */
    suspend fun deletePendingOperation(ownerUserId: String, requestId: String, kind: String): Int
}
