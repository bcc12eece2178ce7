/*
 * Reads and writes one session row per owner in the focus_sessions table using the Room database
 * passed to the constructor. Two adapters built in init hold the full-row SQL and its parameter
 * binding: one inserts or replaces a row, the other rewrites every column of the row keyed by
 * ownerUserId. The hand-written queries bind ownerUserId twice, once to match the row and once to
 * the `? != ''` guard, so an empty id reads, deletes or updates nothing. Reads map each of the 21
 * columns into a FocusSessionEntity, either once through a suspend call or again after every
 * change to the table through a Flow. Writes suspend and run through performSuspending with its
 * transaction flag set.
 */
package com.example.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.local.entity.FocusSessionEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class FocusSessionDao_Impl(
  __db: RoomDatabase,
) : FocusSessionDao {
  /**
   * Shared by every method below; each call borrows a connection from it, so this class keeps no
   * connection of its own between calls.
   */
  private val __db: RoomDatabase

  /**
   * Holds the insert SQL and binding only; insert() is given a connection on each call, so one
   * adapter instance serves every upsert.
   */
  private val __insertAdapterOfFocusSessionEntity: EntityInsertAdapter<FocusSessionEntity>

  /**
   * Its handle() binds 21 SET values plus the key for the WHERE clause, so its statement has 22
   * parameters while the insert has 21.
   */
  private val __updateAdapterOfFocusSessionEntity: EntityDeleteOrUpdateAdapter<FocusSessionEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfFocusSessionEntity = object : EntityInsertAdapter<FocusSessionEntity>() {
      // OR REPLACE makes an insert that clashes with an existing row on a unique or primary key
      // delete that row and store this one, which is why upsertSession can be used to start or
      // overwrite a session.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `focus_sessions` (`ownerUserId`,`targetType`,`targetId`,`runSequence`,`bootId`,`baseSeconds`,`segmentStartElapsedRealtimeMs`,`segmentStartUtc`,`lastCheckpointElapsedRealtimeMs`,`lastCheckpointUtc`,`mode`,`status`,`clientEventIds`,`targetSeconds`,`totalRounds`,`completedRounds`,`taskTitle`,`bookName`,`chapterSubtitle`,`scheduledDate`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Parameter positions follow the column list in createQuery one for one, so adding, removing
      // or reordering a column means changing both the SQL and these indexes. Int fields are
      // widened with toLong() because the statement binds integers only as Long.
      protected override fun bind(statement: SQLiteStatement, entity: FocusSessionEntity) {
        statement.bindText(1, entity.ownerUserId)
        statement.bindText(2, entity.targetType)
        statement.bindText(3, entity.targetId)
        statement.bindLong(4, entity.runSequence.toLong())
        statement.bindText(5, entity.bootId)
        statement.bindLong(6, entity.baseSeconds.toLong())
        statement.bindLong(7, entity.segmentStartElapsedRealtimeMs)
        statement.bindText(8, entity.segmentStartUtc)
        statement.bindLong(9, entity.lastCheckpointElapsedRealtimeMs)
        statement.bindText(10, entity.lastCheckpointUtc)
        statement.bindText(11, entity.mode)
        statement.bindText(12, entity.status)
        statement.bindText(13, entity.clientEventIds)
        statement.bindLong(14, entity.targetSeconds.toLong())
        statement.bindLong(15, entity.totalRounds.toLong())
        statement.bindLong(16, entity.completedRounds.toLong())
        statement.bindText(17, entity.taskTitle)
        statement.bindText(18, entity.bookName)
        statement.bindText(19, entity.chapterSubtitle)
        statement.bindText(20, entity.scheduledDate)
        statement.bindLong(21, entity.updatedAt)
      }
    }
    this.__updateAdapterOfFocusSessionEntity = object : EntityDeleteOrUpdateAdapter<FocusSessionEntity>() {
      // OR ABORT stops the statement and undoes its changes on a constraint violation. The WHERE
      // clause matches on the ownerUserId held in the entity, so this can only rewrite an existing
      // row, and if no row has that id nothing changes.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `focus_sessions` SET `ownerUserId` = ?,`targetType` = ?,`targetId` = ?,`runSequence` = ?,`bootId` = ?,`baseSeconds` = ?,`segmentStartElapsedRealtimeMs` = ?,`segmentStartUtc` = ?,`lastCheckpointElapsedRealtimeMs` = ?,`lastCheckpointUtc` = ?,`mode` = ?,`status` = ?,`clientEventIds` = ?,`targetSeconds` = ?,`totalRounds` = ?,`completedRounds` = ?,`taskTitle` = ?,`bookName` = ?,`chapterSubtitle` = ?,`scheduledDate` = ?,`updatedAt` = ? WHERE `ownerUserId` = ?"

      // Positions 1 to 21 fill the SET list in the same order as the insert binding; position 22
      // fills the WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: FocusSessionEntity) {
        statement.bindText(1, entity.ownerUserId)
        statement.bindText(2, entity.targetType)
        statement.bindText(3, entity.targetId)
        statement.bindLong(4, entity.runSequence.toLong())
        statement.bindText(5, entity.bootId)
        statement.bindLong(6, entity.baseSeconds.toLong())
        statement.bindLong(7, entity.segmentStartElapsedRealtimeMs)
        statement.bindText(8, entity.segmentStartUtc)
        statement.bindLong(9, entity.lastCheckpointElapsedRealtimeMs)
        statement.bindText(10, entity.lastCheckpointUtc)
        statement.bindText(11, entity.mode)
        statement.bindText(12, entity.status)
        statement.bindText(13, entity.clientEventIds)
        statement.bindLong(14, entity.targetSeconds.toLong())
        statement.bindLong(15, entity.totalRounds.toLong())
        statement.bindLong(16, entity.completedRounds.toLong())
        statement.bindText(17, entity.taskTitle)
        statement.bindText(18, entity.bookName)
        statement.bindText(19, entity.chapterSubtitle)
        statement.bindText(20, entity.scheduledDate)
        statement.bindLong(21, entity.updatedAt)
        // Bound a second time for the WHERE clause; because position 1 writes the same value back,
        // the row's owner id cannot be changed through this method.
        statement.bindText(22, entity.ownerUserId)
      }
    }
  }

  /**
   * Writes the whole entity through the insert adapter; the flags make performSuspending use a
   * writable connection inside a transaction.
   */
  public override suspend fun upsertSession(session: FocusSessionEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFocusSessionEntity.insert(_connection, session)
  }

  /**
   * The adapter's handle() matches by ownerUserId as above; its result is dropped because the
   * method returns Unit, so a caller cannot tell whether any row was changed.
   */
  public override suspend fun updateSession(session: FocusSessionEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfFocusSessionEntity.handle(_connection, session)
  }

  /**
   * Emits the matching row, or null, and runs the query again whenever focus_sessions is written,
   * so collectors see upserts, updates and deletes made by this class.
   */
  public override fun getSessionFlow(ownerUserId: String): Flow<FocusSessionEntity?> {
    // Both placeholders get ownerUserId. With "u1" the guard reads 'u1' != '' and is true, so the
    // row with owner "u1" is returned. With an empty id it reads '' != '' and is false, so the
    // flow emits null even if a row has an empty owner. LIMIT 1 caps the result at one row.
    val _sql: String = "SELECT * FROM focus_sessions WHERE ownerUserId = ? AND ? != '' LIMIT 1"
    // The table list names what createFlow watches for changes; a query that read another table
    // would also have to list it here to refresh on its writes.
    return createFlow(__db, false, arrayOf("focus_sessions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        // Columns are looked up by name from the SELECT * result, so their order in the table does
        // not matter. Any column missing from the table makes this throw before a row is read.
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfTargetType: Int = getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfRunSequence: Int = getColumnIndexOrThrow(_stmt, "runSequence")
        val _columnIndexOfBootId: Int = getColumnIndexOrThrow(_stmt, "bootId")
        val _columnIndexOfBaseSeconds: Int = getColumnIndexOrThrow(_stmt, "baseSeconds")
        val _columnIndexOfSegmentStartElapsedRealtimeMs: Int = getColumnIndexOrThrow(_stmt, "segmentStartElapsedRealtimeMs")
        val _columnIndexOfSegmentStartUtc: Int = getColumnIndexOrThrow(_stmt, "segmentStartUtc")
        val _columnIndexOfLastCheckpointElapsedRealtimeMs: Int = getColumnIndexOrThrow(_stmt, "lastCheckpointElapsedRealtimeMs")
        val _columnIndexOfLastCheckpointUtc: Int = getColumnIndexOrThrow(_stmt, "lastCheckpointUtc")
        val _columnIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfClientEventIds: Int = getColumnIndexOrThrow(_stmt, "clientEventIds")
        val _columnIndexOfTargetSeconds: Int = getColumnIndexOrThrow(_stmt, "targetSeconds")
        val _columnIndexOfTotalRounds: Int = getColumnIndexOrThrow(_stmt, "totalRounds")
        val _columnIndexOfCompletedRounds: Int = getColumnIndexOrThrow(_stmt, "completedRounds")
        val _columnIndexOfTaskTitle: Int = getColumnIndexOrThrow(_stmt, "taskTitle")
        val _columnIndexOfBookName: Int = getColumnIndexOrThrow(_stmt, "bookName")
        val _columnIndexOfChapterSubtitle: Int = getColumnIndexOrThrow(_stmt, "chapterSubtitle")
        val _columnIndexOfScheduledDate: Int = getColumnIndexOrThrow(_stmt, "scheduledDate")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: FocusSessionEntity?
        if (_stmt.step()) {
          val _tmpOwnerUserId: String
          _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          val _tmpTargetType: String
          _tmpTargetType = _stmt.getText(_columnIndexOfTargetType)
          val _tmpTargetId: String
          _tmpTargetId = _stmt.getText(_columnIndexOfTargetId)
          val _tmpRunSequence: Int
          // toInt() keeps only the low 32 bits of the stored integer, so the Int fields read back
          // correctly only while the stored values fit in an Int.
          _tmpRunSequence = _stmt.getLong(_columnIndexOfRunSequence).toInt()
          val _tmpBootId: String
          _tmpBootId = _stmt.getText(_columnIndexOfBootId)
          val _tmpBaseSeconds: Int
          _tmpBaseSeconds = _stmt.getLong(_columnIndexOfBaseSeconds).toInt()
          val _tmpSegmentStartElapsedRealtimeMs: Long
          _tmpSegmentStartElapsedRealtimeMs = _stmt.getLong(_columnIndexOfSegmentStartElapsedRealtimeMs)
          val _tmpSegmentStartUtc: String
          _tmpSegmentStartUtc = _stmt.getText(_columnIndexOfSegmentStartUtc)
          val _tmpLastCheckpointElapsedRealtimeMs: Long
          _tmpLastCheckpointElapsedRealtimeMs = _stmt.getLong(_columnIndexOfLastCheckpointElapsedRealtimeMs)
          val _tmpLastCheckpointUtc: String
          _tmpLastCheckpointUtc = _stmt.getText(_columnIndexOfLastCheckpointUtc)
          val _tmpMode: String
          _tmpMode = _stmt.getText(_columnIndexOfMode)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpClientEventIds: String
          _tmpClientEventIds = _stmt.getText(_columnIndexOfClientEventIds)
          val _tmpTargetSeconds: Int
          _tmpTargetSeconds = _stmt.getLong(_columnIndexOfTargetSeconds).toInt()
          val _tmpTotalRounds: Int
          _tmpTotalRounds = _stmt.getLong(_columnIndexOfTotalRounds).toInt()
          val _tmpCompletedRounds: Int
          _tmpCompletedRounds = _stmt.getLong(_columnIndexOfCompletedRounds).toInt()
          val _tmpTaskTitle: String
          _tmpTaskTitle = _stmt.getText(_columnIndexOfTaskTitle)
          val _tmpBookName: String
          _tmpBookName = _stmt.getText(_columnIndexOfBookName)
          val _tmpChapterSubtitle: String
          _tmpChapterSubtitle = _stmt.getText(_columnIndexOfChapterSubtitle)
          val _tmpScheduledDate: String
          _tmpScheduledDate = _stmt.getText(_columnIndexOfScheduledDate)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Arguments are positional and must follow the entity's constructor order, which here
          // matches the column order of the insert.
          _result = FocusSessionEntity(_tmpOwnerUserId,_tmpTargetType,_tmpTargetId,_tmpRunSequence,_tmpBootId,_tmpBaseSeconds,_tmpSegmentStartElapsedRealtimeMs,_tmpSegmentStartUtc,_tmpLastCheckpointElapsedRealtimeMs,_tmpLastCheckpointUtc,_tmpMode,_tmpStatus,_tmpClientEventIds,_tmpTargetSeconds,_tmpTotalRounds,_tmpCompletedRounds,_tmpTaskTitle,_tmpBookName,_tmpChapterSubtitle,_tmpScheduledDate,_tmpUpdatedAt)
        } else {
          // No matching row, an empty id included, gives null rather than an exception.
          _result = null
        }
        return@createFlow _result
      } finally {
        // The statement is closed whether the mapping succeeds or throws, for example when
        // getColumnIndexOrThrow fails.
        _stmt.close()
      }
    }
  }

  /**
   * Reads the same row as getSessionFlow, with the same empty-id guard, but only once and without
   * watching the table afterwards.
   */
  public override suspend fun getSessionDirect(ownerUserId: String): FocusSessionEntity? {
    val _sql: String = "SELECT * FROM focus_sessions WHERE ownerUserId = ? AND ? != '' LIMIT 1"
    // The flags ask for a read-only connection with no transaction, unlike the write methods,
    // which pass false and true.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfTargetType: Int = getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfRunSequence: Int = getColumnIndexOrThrow(_stmt, "runSequence")
        val _columnIndexOfBootId: Int = getColumnIndexOrThrow(_stmt, "bootId")
        val _columnIndexOfBaseSeconds: Int = getColumnIndexOrThrow(_stmt, "baseSeconds")
        val _columnIndexOfSegmentStartElapsedRealtimeMs: Int = getColumnIndexOrThrow(_stmt, "segmentStartElapsedRealtimeMs")
        val _columnIndexOfSegmentStartUtc: Int = getColumnIndexOrThrow(_stmt, "segmentStartUtc")
        val _columnIndexOfLastCheckpointElapsedRealtimeMs: Int = getColumnIndexOrThrow(_stmt, "lastCheckpointElapsedRealtimeMs")
        val _columnIndexOfLastCheckpointUtc: Int = getColumnIndexOrThrow(_stmt, "lastCheckpointUtc")
        val _columnIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfClientEventIds: Int = getColumnIndexOrThrow(_stmt, "clientEventIds")
        val _columnIndexOfTargetSeconds: Int = getColumnIndexOrThrow(_stmt, "targetSeconds")
        val _columnIndexOfTotalRounds: Int = getColumnIndexOrThrow(_stmt, "totalRounds")
        val _columnIndexOfCompletedRounds: Int = getColumnIndexOrThrow(_stmt, "completedRounds")
        val _columnIndexOfTaskTitle: Int = getColumnIndexOrThrow(_stmt, "taskTitle")
        val _columnIndexOfBookName: Int = getColumnIndexOrThrow(_stmt, "bookName")
        val _columnIndexOfChapterSubtitle: Int = getColumnIndexOrThrow(_stmt, "chapterSubtitle")
        val _columnIndexOfScheduledDate: Int = getColumnIndexOrThrow(_stmt, "scheduledDate")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: FocusSessionEntity?
        if (_stmt.step()) {
          val _tmpOwnerUserId: String
          _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          val _tmpTargetType: String
          _tmpTargetType = _stmt.getText(_columnIndexOfTargetType)
          val _tmpTargetId: String
          _tmpTargetId = _stmt.getText(_columnIndexOfTargetId)
          val _tmpRunSequence: Int
          _tmpRunSequence = _stmt.getLong(_columnIndexOfRunSequence).toInt()
          val _tmpBootId: String
          _tmpBootId = _stmt.getText(_columnIndexOfBootId)
          val _tmpBaseSeconds: Int
          _tmpBaseSeconds = _stmt.getLong(_columnIndexOfBaseSeconds).toInt()
          val _tmpSegmentStartElapsedRealtimeMs: Long
          _tmpSegmentStartElapsedRealtimeMs = _stmt.getLong(_columnIndexOfSegmentStartElapsedRealtimeMs)
          val _tmpSegmentStartUtc: String
          _tmpSegmentStartUtc = _stmt.getText(_columnIndexOfSegmentStartUtc)
          val _tmpLastCheckpointElapsedRealtimeMs: Long
          _tmpLastCheckpointElapsedRealtimeMs = _stmt.getLong(_columnIndexOfLastCheckpointElapsedRealtimeMs)
          val _tmpLastCheckpointUtc: String
          _tmpLastCheckpointUtc = _stmt.getText(_columnIndexOfLastCheckpointUtc)
          val _tmpMode: String
          _tmpMode = _stmt.getText(_columnIndexOfMode)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpClientEventIds: String
          _tmpClientEventIds = _stmt.getText(_columnIndexOfClientEventIds)
          val _tmpTargetSeconds: Int
          _tmpTargetSeconds = _stmt.getLong(_columnIndexOfTargetSeconds).toInt()
          val _tmpTotalRounds: Int
          _tmpTotalRounds = _stmt.getLong(_columnIndexOfTotalRounds).toInt()
          val _tmpCompletedRounds: Int
          _tmpCompletedRounds = _stmt.getLong(_columnIndexOfCompletedRounds).toInt()
          val _tmpTaskTitle: String
          _tmpTaskTitle = _stmt.getText(_columnIndexOfTaskTitle)
          val _tmpBookName: String
          _tmpBookName = _stmt.getText(_columnIndexOfBookName)
          val _tmpChapterSubtitle: String
          _tmpChapterSubtitle = _stmt.getText(_columnIndexOfChapterSubtitle)
          val _tmpScheduledDate: String
          _tmpScheduledDate = _stmt.getText(_columnIndexOfScheduledDate)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = FocusSessionEntity(_tmpOwnerUserId,_tmpTargetType,_tmpTargetId,_tmpRunSequence,_tmpBootId,_tmpBaseSeconds,_tmpSegmentStartElapsedRealtimeMs,_tmpSegmentStartUtc,_tmpLastCheckpointElapsedRealtimeMs,_tmpLastCheckpointUtc,_tmpMode,_tmpStatus,_tmpClientEventIds,_tmpTargetSeconds,_tmpTotalRounds,_tmpCompletedRounds,_tmpTaskTitle,_tmpBookName,_tmpChapterSubtitle,_tmpScheduledDate,_tmpUpdatedAt)
        } else {
          _result = null
        }
        // The lambda's last expression is its value, so performSuspending returns this entity or
        // null to the caller.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the owner's row in a write transaction. The empty-id guard means deleteSession("")
   * deletes nothing, and deleting an id that has no row is not an error.
   */
  public override suspend fun deleteSession(ownerUserId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM focus_sessions WHERE ownerUserId = ? AND ? != ''"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, ownerUserId)
      _argIndex = 2
      _stmt.bindText(_argIndex, ownerUserId)
      // A single step() runs the DELETE; there is no result row to read and the affected count is
      // not reported.
      _stmt.step()
    }
  }

  /**
   * Changes only baseSeconds, the two checkpoint columns and updatedAt, leaving the rest of the
   * row as it is. That saves rebuilding the whole entity on each checkpoint, unlike updateSession.
   */
  public override suspend fun updateCheckpoint(
    ownerUserId: String,
    baseSeconds: Int,
    checkpointMs: Long,
    checkpointUtc: String,
    updatedAt: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE focus_sessions SET baseSeconds = ?, lastCheckpointElapsedRealtimeMs = ?, lastCheckpointUtc = ?, updatedAt = ? WHERE ownerUserId = ? AND ? != ''"
    // use() closes the statement when the block ends, even if a bind or step throws.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // Positions 1 to 4 fill the SET list in SQL order (baseSeconds, checkpointMs, checkpointUtc,
      // updatedAt); positions 5 and 6 are the owner match and the empty-id guard.
      _stmt.bindLong(_argIndex, baseSeconds.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, checkpointMs)
      _argIndex = 3
      _stmt.bindText(_argIndex, checkpointUtc)
      _argIndex = 4
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 5
      _stmt.bindText(_argIndex, ownerUserId)
      _argIndex = 6
      _stmt.bindText(_argIndex, ownerUserId)
      _stmt.step()
    }
  }

  /**
   * Sets only status and updatedAt on the owner's row; with no matching row, or an empty
   * ownerUserId, the UPDATE changes nothing and no error is raised.
   */
  public override suspend fun updateStatus(
    ownerUserId: String,
    status: String,
    updatedAt: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE focus_sessions SET status = ?, updatedAt = ? WHERE ownerUserId = ? AND ? != ''"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // status goes in as text exactly as given; nothing here checks it against a set of allowed
      // values.
      _stmt.bindText(_argIndex, status)
      _argIndex = 2
      _stmt.bindLong(_argIndex, updatedAt)
      _argIndex = 3
      _stmt.bindText(_argIndex, ownerUserId)
      _argIndex = 4
      _stmt.bindText(_argIndex, ownerUserId)
      _stmt.step()
    }
  }

  /**
   * The empty list reports that no type converters are needed: every entity field is bound and
   * read directly as text or an integer.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
