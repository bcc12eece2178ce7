/*
 * Stores and reads pending plan-edit operations in the plan_edit_pending_operations table through
 * a Room database, using fixed SQL for every call. The one insert path uses INSERT OR REPLACE, so
 * a row that conflicts on a unique or primary key is replaced rather than added. Reads turn one
 * row into a PlanEditPendingOperationEntity, either once as a suspend call or as a Flow. The Flow
 * re-runs its query after writes mark the table changed. Updates and deletes run inside a write
 * transaction and return the number of rows they changed. Each method prepares its own statement
 * and closes it in a finally block, so no statement is shared between calls.
 */
package com.example.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.example.data.local.entity.PlanEditPendingOperationEntity

import kotlinx.coroutines.flow.Flow

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class PlanEditPendingOperationDao_Impl(
  __db: RoomDatabase,
) : PlanEditPendingOperationDao {
  /**
   * Database that every method opens its connections through; write calls on it are what
   * invalidate the Flow built by getPendingOperationFlow.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every upsert; it pairs the INSERT text with the bind logic
   * below.
   */
  private val __insertAdapterOfPlanEditPendingOperationEntity:
      EntityInsertAdapter<PlanEditPendingOperationEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfPlanEditPendingOperationEntity = object :
        EntityInsertAdapter<PlanEditPendingOperationEntity>() {
      // The column list order must match the bind indices 1 to 11 in bind(); adding or moving a
      // column means changing both together.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `plan_edit_pending_operations` (`ownerUserId`,`kind`,`requestId`,`sessionId`,`basePlanVersionId`,`draftId`,`expectedRevision`,`payloadJson`,`state`,`publishedPlanVersionId`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement,
          entity: PlanEditPendingOperationEntity) {
        statement.bindText(1, entity.ownerUserId)
        statement.bindText(2, entity.kind)
        statement.bindText(3, entity.requestId)
        statement.bindText(4, entity.sessionId)
        statement.bindText(5, entity.basePlanVersionId)
        statement.bindText(6, entity.draftId)
        // The Int revision is widened to Long because integers are bound as 64-bit values; reads
        // narrow it back with toInt.
        statement.bindLong(7, entity.expectedRevision.toLong())
        statement.bindText(8, entity.payloadJson)
        statement.bindText(9, entity.state)
        // Copied to a local so the null check can smart-cast; a null id is stored as SQL NULL
        // rather than as text.
        val _tmpPublishedPlanVersionId: String? = entity.publishedPlanVersionId
        if (_tmpPublishedPlanVersionId == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpPublishedPlanVersionId)
        }
        statement.bindLong(11, entity.createdAt)
      }
    }
  }

  /**
   * The flags mean not read-only and in a transaction, so the insert is atomic and invalidates
   * observers of the table when it commits.
   */
  public override suspend fun upsertPendingOperation(entity: PlanEditPendingOperationEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPlanEditPendingOperationEntity.insert(_connection, entity)
  }

  public override suspend fun getPendingOperation(ownerUserId: String):
      PlanEditPendingOperationEntity? {
    // LIMIT 1 returns at most one row for the owner; with no ORDER BY, if several rows share
    // ownerUserId, which one comes back is not fixed.
    val _sql: String =
        "SELECT * FROM plan_edit_pending_operations WHERE ownerUserId = ? LIMIT 1"
    // Runs read-only and outside a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, ownerUserId)
        // Columns are found by name before stepping, so the column order that SELECT * returns
        // does not matter; a missing column throws instead of misreading.
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfRequestId: Int = getColumnIndexOrThrow(_stmt, "requestId")
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "sessionId")
        val _columnIndexOfBasePlanVersionId: Int = getColumnIndexOrThrow(_stmt, "basePlanVersionId")
        val _columnIndexOfDraftId: Int = getColumnIndexOrThrow(_stmt, "draftId")
        val _columnIndexOfExpectedRevision: Int = getColumnIndexOrThrow(_stmt, "expectedRevision")
        val _columnIndexOfPayloadJson: Int = getColumnIndexOrThrow(_stmt, "payloadJson")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfPublishedPlanVersionId: Int = getColumnIndexOrThrow(_stmt, "publishedPlanVersionId")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: PlanEditPendingOperationEntity?
        if (_stmt.step()) {
          val _tmpOwnerUserId: String
          _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpRequestId: String
          _tmpRequestId = _stmt.getText(_columnIndexOfRequestId)
          val _tmpSessionId: String
          _tmpSessionId = _stmt.getText(_columnIndexOfSessionId)
          val _tmpBasePlanVersionId: String
          _tmpBasePlanVersionId = _stmt.getText(_columnIndexOfBasePlanVersionId)
          val _tmpDraftId: String
          _tmpDraftId = _stmt.getText(_columnIndexOfDraftId)
          val _tmpExpectedRevision: Int
          // A stored value outside the Int range would be cut to its low 32 bits by toInt.
          _tmpExpectedRevision = _stmt.getLong(_columnIndexOfExpectedRevision).toInt()
          val _tmpPayloadJson: String
          _tmpPayloadJson = _stmt.getText(_columnIndexOfPayloadJson)
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpPublishedPlanVersionId: String?
          if (_stmt.isNull(_columnIndexOfPublishedPlanVersionId)) {
            _tmpPublishedPlanVersionId = null
          } else {
            _tmpPublishedPlanVersionId = _stmt.getText(_columnIndexOfPublishedPlanVersionId)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _result =
              PlanEditPendingOperationEntity(_tmpOwnerUserId,_tmpKind,_tmpRequestId,_tmpSessionId,_tmpBasePlanVersionId,_tmpDraftId,_tmpExpectedRevision,_tmpPayloadJson,_tmpState,_tmpPublishedPlanVersionId,_tmpCreatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a getter or the column lookup
        // throws.
        _stmt.close()
      }
    }
  }

  public override fun getPendingOperationFlow(ownerUserId: String):
      Flow<PlanEditPendingOperationEntity?> {
    val _sql: String =
        "SELECT * FROM plan_edit_pending_operations WHERE ownerUserId = ? LIMIT 1"
    // Emits the current row or null, then re-queries and emits again each time a write invalidates
    // plan_edit_pending_operations.
    return createFlow(__db, false, arrayOf("plan_edit_pending_operations")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, ownerUserId)
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfRequestId: Int = getColumnIndexOrThrow(_stmt, "requestId")
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "sessionId")
        val _columnIndexOfBasePlanVersionId: Int = getColumnIndexOrThrow(_stmt, "basePlanVersionId")
        val _columnIndexOfDraftId: Int = getColumnIndexOrThrow(_stmt, "draftId")
        val _columnIndexOfExpectedRevision: Int = getColumnIndexOrThrow(_stmt, "expectedRevision")
        val _columnIndexOfPayloadJson: Int = getColumnIndexOrThrow(_stmt, "payloadJson")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfPublishedPlanVersionId: Int = getColumnIndexOrThrow(_stmt, "publishedPlanVersionId")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: PlanEditPendingOperationEntity?
        if (_stmt.step()) {
          val _tmpOwnerUserId: String
          _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          val _tmpKind: String
          _tmpKind = _stmt.getText(_columnIndexOfKind)
          val _tmpRequestId: String
          _tmpRequestId = _stmt.getText(_columnIndexOfRequestId)
          val _tmpSessionId: String
          _tmpSessionId = _stmt.getText(_columnIndexOfSessionId)
          val _tmpBasePlanVersionId: String
          _tmpBasePlanVersionId = _stmt.getText(_columnIndexOfBasePlanVersionId)
          val _tmpDraftId: String
          _tmpDraftId = _stmt.getText(_columnIndexOfDraftId)
          val _tmpExpectedRevision: Int
          _tmpExpectedRevision = _stmt.getLong(_columnIndexOfExpectedRevision).toInt()
          val _tmpPayloadJson: String
          _tmpPayloadJson = _stmt.getText(_columnIndexOfPayloadJson)
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpPublishedPlanVersionId: String?
          if (_stmt.isNull(_columnIndexOfPublishedPlanVersionId)) {
            _tmpPublishedPlanVersionId = null
          } else {
            _tmpPublishedPlanVersionId = _stmt.getText(_columnIndexOfPublishedPlanVersionId)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _result =
              PlanEditPendingOperationEntity(_tmpOwnerUserId,_tmpKind,_tmpRequestId,_tmpSessionId,_tmpBasePlanVersionId,_tmpDraftId,_tmpExpectedRevision,_tmpPayloadJson,_tmpState,_tmpPublishedPlanVersionId,_tmpCreatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deletePendingOperation(
    ownerUserId: String,
    requestId: String,
    kind: String,
  ): Int {
    val _sql: String =
        "DELETE FROM plan_edit_pending_operations WHERE ownerUserId = ? AND requestId = ? AND kind = ?"
    // Matches on owner, request and kind together, so a row since replaced with another requestId
    // is left alone and the result is 0.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, ownerUserId)
        _stmt.bindText(2, requestId)
        _stmt.bindText(3, kind)
        _stmt.step()
        // Reads the change count of the statement just stepped on this same connection, so it must
        // run after step() and before any other write.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row for the owner, whatever its request or kind; returns 0 when the owner had
   * none.
   */
  public override suspend fun deletePendingOperation(ownerUserId: String): Int {
    val _sql: String = "DELETE FROM plan_edit_pending_operations WHERE ownerUserId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, ownerUserId)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateState(
    ownerUserId: String,
    requestId: String,
    kind: String,
    state: String,
  ): Int {
    val _sql: String =
        "UPDATE plan_edit_pending_operations SET state = ? WHERE ownerUserId = ? AND requestId = ? AND kind = ?"
    // Changes the state only if the row still matches this request and kind; a result of 0 shows
    // no row matched.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The SET placeholder comes first in the SQL, so state takes index 1 ahead of the WHERE
        // values.
        _stmt.bindText(1, state)
        _stmt.bindText(2, ownerUserId)
        _stmt.bindText(3, requestId)
        _stmt.bindText(4, kind)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets the state on every row of the owner, whatever its request or kind.
   */
  public override suspend fun updateState(ownerUserId: String, state: String): Int {
    val _sql: String = "UPDATE plan_edit_pending_operations SET state = ? WHERE ownerUserId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, state)
        _stmt.bindText(2, ownerUserId)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateAcceptedFinalize(
    ownerUserId: String,
    requestId: String,
    kind: String,
    state: String,
    publishedPlanVersionId: String,
  ): Int {
    // State and publishedPlanVersionId change in one statement, so no reader sees one updated
    // without the other.
    val _sql: String =
        "UPDATE plan_edit_pending_operations SET state = ?, publishedPlanVersionId = ? WHERE ownerUserId = ? AND requestId = ? AND kind = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, state)
        // The parameter is non-null here, so it is bound as text with no NULL branch, unlike the
        // insert path.
        _stmt.bindText(2, publishedPlanVersionId)
        _stmt.bindText(3, ownerUserId)
        _stmt.bindText(4, requestId)
        _stmt.bindText(5, kind)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateAcceptedFinalize(
    ownerUserId: String,
    state: String,
    publishedPlanVersionId: String,
  ): Int {
    // Finalizes every row of the owner whatever its request or kind, giving each the same state
    // and published version id.
    val _sql: String =
        "UPDATE plan_edit_pending_operations SET state = ?, publishedPlanVersionId = ? WHERE ownerUserId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, state)
        _stmt.bindText(2, publishedPlanVersionId)
        _stmt.bindText(3, ownerUserId)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because every column maps straight to String, Int or Long and needs no
     * type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
