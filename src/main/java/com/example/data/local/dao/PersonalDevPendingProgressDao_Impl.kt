/*
 * Implements the pending-progress DAO over a RoomDatabase with hand-bound SQL: one insert adapter,
 * built once, handles the upsert, and prepared statements handle each read and delete. Suspending
 * calls go through performSuspending, with reads flagged read-only and writes run in a
 * transaction. The Flow variant is built with createFlow and runs its query again whenever
 * personal_dev_pending_progress changes. Reads resolve each column index by name, then step
 * through the rows and map them into entities in constructor order.
 */
package com.example.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.local.entity.PersonalDevPendingProgressEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "REDUNDANT_PROJECTION",
    "REMOVAL_OF_VAL_FROM_OBJECT_CASTABLE_TYPE")
public class PersonalDevPendingProgressDao_Impl(
  __db: RoomDatabase,
) : PersonalDevPendingProgressDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every upsert; its INSERT OR REPLACE matches the interface's
   * REPLACE strategy.
   */
  private val __insertAdapterOfPersonalDevPendingProgressEntity:
      EntityInsertAdapter<PersonalDevPendingProgressEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfPersonalDevPendingProgressEntity = object :
        EntityInsertAdapter<PersonalDevPendingProgressEntity>() {
      // The column order here fixes bind indexes 1 to 5 below.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `personal_dev_pending_progress` (`ownerUserId`,`contentId`,`status`,`consumedSeconds`,`updatedAt`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement,
          entity: PersonalDevPendingProgressEntity) {
        statement.bindText(1, entity.ownerUserId)
        statement.bindText(2, entity.contentId)
        statement.bindText(3, entity.status)
        // consumedSeconds is an Int and is widened to Long for binding; reads narrow it back with
        // toInt().
        statement.bindLong(4, entity.consumedSeconds.toLong())
        statement.bindLong(5, entity.updatedAt)
      }
    }
  }

  /**
   * The flags mean not read-only and run inside a transaction.
   */
  public override suspend fun upsertPendingProgress(entity: PersonalDevPendingProgressEntity): Unit
      = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPersonalDevPendingProgressEntity.insert(_connection, entity)
  }

  /**
   * The flags mean read-only and no transaction.
   */
  public override suspend fun getPendingProgressForOwner(ownerUserId: String):
      List<PersonalDevPendingProgressEntity> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM personal_dev_pending_progress WHERE ownerUserId = ?"
    // use closes the prepared statement when the block ends, including when it throws.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, ownerUserId)
      // Indexes are resolved by name before any row is read, so a missing column throws here.
      val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
      val _columnIndexOfContentId: Int = getColumnIndexOrThrow(_stmt, "contentId")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfConsumedSeconds: Int = getColumnIndexOrThrow(_stmt, "consumedSeconds")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      val _result: MutableList<PersonalDevPendingProgressEntity> = mutableListOf()
      // step() moves to the next row and returns false after the last one, so no match yields an
      // empty list.
      while (_stmt.step()) {
        val _item: PersonalDevPendingProgressEntity
        val _tmpOwnerUserId: String
        _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
        val _tmpContentId: String
        _tmpContentId = _stmt.getText(_columnIndexOfContentId)
        val _tmpStatus: String
        _tmpStatus = _stmt.getText(_columnIndexOfStatus)
        val _tmpConsumedSeconds: Int
        // toInt() keeps only the low 32 bits, so a stored 4294967297 reads back as 1.
        _tmpConsumedSeconds = _stmt.getLong(_columnIndexOfConsumedSeconds).toInt()
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        // Constructor arguments are positional: owner, content, status, seconds, updatedAt.
        _item =
            PersonalDevPendingProgressEntity(_tmpOwnerUserId,_tmpContentId,_tmpStatus,_tmpConsumedSeconds,_tmpUpdatedAt)
        _result.add(_item)
      }
      _result
    }
  }

  public override suspend fun getPendingProgress(ownerUserId: String, contentId: String):
      PersonalDevPendingProgressEntity? = performSuspending(__db, true, false) { _connection ->
    val _sql: String =
        "SELECT * FROM personal_dev_pending_progress WHERE ownerUserId = ? AND contentId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, ownerUserId)
      _argIndex = 2
      _stmt.bindText(_argIndex, contentId)
      val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
      val _columnIndexOfContentId: Int = getColumnIndexOrThrow(_stmt, "contentId")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfConsumedSeconds: Int = getColumnIndexOrThrow(_stmt, "consumedSeconds")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      val _result: PersonalDevPendingProgressEntity?
      if (_stmt.step()) {
        val _tmpOwnerUserId: String
        _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
        val _tmpContentId: String
        _tmpContentId = _stmt.getText(_columnIndexOfContentId)
        val _tmpStatus: String
        _tmpStatus = _stmt.getText(_columnIndexOfStatus)
        val _tmpConsumedSeconds: Int
        _tmpConsumedSeconds = _stmt.getLong(_columnIndexOfConsumedSeconds).toInt()
        val _tmpUpdatedAt: Long
        _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
        _result =
            PersonalDevPendingProgressEntity(_tmpOwnerUserId,_tmpContentId,_tmpStatus,_tmpConsumedSeconds,_tmpUpdatedAt)
      } else {
        _result = null
      }
      _result
    }
  }

  public override fun getPendingProgressFlow(ownerUserId: String):
      Flow<List<PersonalDevPendingProgressEntity>> {
    val _sql: String = "SELECT * FROM personal_dev_pending_progress WHERE ownerUserId = ?"
    // false means no transaction; the table array names what Room observes, and a change there
    // runs the block again and emits a new list.
    return createFlow(__db, false, arrayOf("personal_dev_pending_progress")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerUserId)
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfContentId: Int = getColumnIndexOrThrow(_stmt, "contentId")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfConsumedSeconds: Int = getColumnIndexOrThrow(_stmt, "consumedSeconds")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<PersonalDevPendingProgressEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PersonalDevPendingProgressEntity
          val _tmpOwnerUserId: String
          _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          val _tmpContentId: String
          _tmpContentId = _stmt.getText(_columnIndexOfContentId)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpConsumedSeconds: Int
          _tmpConsumedSeconds = _stmt.getLong(_columnIndexOfConsumedSeconds).toInt()
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item =
              PersonalDevPendingProgressEntity(_tmpOwnerUserId,_tmpContentId,_tmpStatus,_tmpConsumedSeconds,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      }
    }
  }

  public override suspend fun deletePendingProgress(ownerUserId: String, contentId: String): Int =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String =
        "DELETE FROM personal_dev_pending_progress WHERE ownerUserId = ? AND contentId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, ownerUserId)
      _argIndex = 2
      _stmt.bindText(_argIndex, contentId)
      // step() executes the DELETE; getTotalChangedRows then reports the rows changed by the most
      // recent statement on this connection, which becomes the return value.
      _stmt.step()
      getTotalChangedRows(_connection)
    }
  }

  public override suspend fun clearForOwner(ownerUserId: String): Int = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "DELETE FROM personal_dev_pending_progress WHERE ownerUserId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, ownerUserId)
      _stmt.step()
      // Same counting as deletePendingProgress, covering every row of the owner.
      getTotalChangedRows(_connection)
    }
  }

  public companion object {
    /**
     * Returns an empty list because every column binds directly as text or long.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
