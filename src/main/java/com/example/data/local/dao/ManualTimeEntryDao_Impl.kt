/*
 * Stores manual time entries and an outbox of pending changes to them in SQLite through Room.
 * Writes use the three statement adapters built once in init, or UPDATE and DELETE statements
 * bound by hand. Every write runs in a transaction through performSuspending, and reads use a
 * read-only connection without one. Every hand-written query takes an ownerUserId, binds it twice
 * and matches no rows when it is empty. Entries for a day can be read as a Flow that Room re-runs
 * when manual_time_entries changes, or as one snapshot, and outbox rows come back lowest id first.
 */
package com.example.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.local.entity.ManualTimeEntryEntity
import com.example.data.local.entity.TimeEntryMutationOutboxEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Implements ManualTimeEntryDao against one RoomDatabase. The suppressions silence cast warnings
 * only and change nothing at run time.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class ManualTimeEntryDao_Impl(
  __db: RoomDatabase,
) : ManualTimeEntryDao {
  /**
   * Every method opens its connections from this database, so writes made here reach the
   * invalidation tracking that re-runs getEntriesForDateFlow.
   */
  private val __db: RoomDatabase

  /**
   * Upsert adapter for entries. Because of INSERT OR REPLACE, a new row that clashes with an
   * existing key deletes the old row and takes its place instead of failing.
   */
  private val __insertAdapterOfManualTimeEntryEntity: EntityInsertAdapter<ManualTimeEntryEntity>

  /**
   * Insert adapter for outbox rows. Its statement aborts on a key clash, so an existing queued
   * mutation is never silently replaced.
   */
  private val __insertAdapterOfTimeEntryMutationOutboxEntity:
      EntityInsertAdapter<TimeEntryMutationOutboxEntity>

  /**
   * Update adapter for entries, which finds the target row by the entity's id.
   */
  private val __updateAdapterOfManualTimeEntryEntity:
      EntityDeleteOrUpdateAdapter<ManualTimeEntryEntity>
  /**
   * The adapters are built once per DAO and reused by every call. Each pairs a fixed SQL string
   * with a bind function, and the parameter positions in bind must match the column list one for
   * one.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfManualTimeEntryEntity = object : EntityInsertAdapter<ManualTimeEntryEntity>() {
      // There are eighteen columns and eighteen placeholders. Adding a field to the entity means
      // extending the column list and bind in the same order.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `manual_time_entries` (`id`,`ownerUserId`,`requestId`,`source`,`targetType`,`targetId`,`manualTaskId`,`planItemId`,`startAt`,`endAt`,`note`,`status`,`revision`,`creditedSeconds`,`syncStatus`,`lastError`,`createdAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Positions 1–18 follow the column list above. Non-null fields bind directly, and nullable
      // ones go through a null branch so the column stores SQL NULL.
      protected override fun bind(statement: SQLiteStatement, entity: ManualTimeEntryEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.ownerUserId)
        statement.bindText(3, entity.requestId)
        statement.bindText(4, entity.source)
        statement.bindText(5, entity.targetType)
        statement.bindText(6, entity.targetId)
        // manualTaskId and planItemId are optional. A null is written as NULL, not as text, which
        // is what the readers' isNull checks rely on.
        val _tmpManualTaskId: String? = entity.manualTaskId
        if (_tmpManualTaskId == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpManualTaskId)
        }
        val _tmpPlanItemId: String? = entity.planItemId
        if (_tmpPlanItemId == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpPlanItemId)
        }
        // startAt and endAt are stored as text, so the day queries compare them as strings: for
        // example "9" sorts after "10".
        statement.bindText(9, entity.startAt)
        statement.bindText(10, entity.endAt)
        val _tmpNote: String? = entity.note
        if (_tmpNote == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpNote)
        }
        statement.bindText(12, entity.status)
        // revision is nullable; a null binds NULL instead of a number.
        val _tmpRevision: Long? = entity.revision
        if (_tmpRevision == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpRevision)
        }
        // creditedSeconds is an Int widened to Long for binding. The readers narrow it back with
        // toInt, so any value written here reads back unchanged.
        statement.bindLong(14, entity.creditedSeconds.toLong())
        statement.bindText(15, entity.syncStatus)
        val _tmpLastError: String? = entity.lastError
        if (_tmpLastError == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpLastError)
        }
        // createdAt and updatedAt are Long values stored as integers.
        statement.bindLong(17, entity.createdAt)
        statement.bindLong(18, entity.updatedAt)
      }
    }
    this.__insertAdapterOfTimeEntryMutationOutboxEntity = object : EntityInsertAdapter<TimeEntryMutationOutboxEntity>() {
      // nullif(?, 0) turns a bound id of 0 into NULL, so SQLite supplies the row id that
      // insertMutation returns. A nonzero id is inserted as given. OR ABORT makes a clash on the
      // key throw instead of overwriting a queued mutation.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `time_entry_mutation_outbox` (`id`,`entryId`,`ownerUserId`,`operationId`,`requestId`,`mutationType`,`expectedRevision`,`payloadJson`,`syncStatus`,`errorCode`,`serverErrorCode`,`lastError`,`baseSnapshotJson`,`retryCount`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: TimeEntryMutationOutboxEntity) {
        // The id is bound as it stands, even when it is 0. The nullif in the SQL, not this code,
        // handles the 0 case.
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.entryId)
        statement.bindText(3, entity.ownerUserId)
        statement.bindText(4, entity.operationId)
        statement.bindText(5, entity.requestId)
        statement.bindText(6, entity.mutationType)
        // A null expectedRevision is stored as NULL.
        val _tmpExpectedRevision: Long? = entity.expectedRevision
        if (_tmpExpectedRevision == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpExpectedRevision)
        }
        // payloadJson is required text, while baseSnapshotJson below is optional.
        statement.bindText(8, entity.payloadJson)
        statement.bindText(9, entity.syncStatus)
        // The three error columns are nullable and independent of one another, so a row can carry
        // any mix of them.
        val _tmpErrorCode: String? = entity.errorCode
        if (_tmpErrorCode == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpErrorCode)
        }
        val _tmpServerErrorCode: String? = entity.serverErrorCode
        if (_tmpServerErrorCode == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpServerErrorCode)
        }
        val _tmpLastError: String? = entity.lastError
        if (_tmpLastError == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpLastError)
        }
        // A null snapshot is stored as NULL and read back as null by the outbox readers.
        val _tmpBaseSnapshotJson: String? = entity.baseSnapshotJson
        if (_tmpBaseSnapshotJson == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpBaseSnapshotJson)
        }
        // retryCount is an Int widened to Long. The readers narrow it back with toInt.
        statement.bindLong(14, entity.retryCount.toLong())
        statement.bindLong(15, entity.createdAt)
      }
    }
    this.__updateAdapterOfManualTimeEntryEntity = object : EntityDeleteOrUpdateAdapter<ManualTimeEntryEntity>() {
      // All eighteen columns are rewritten, id included. The trailing WHERE id = ? takes a
      // nineteenth parameter, so the row is found by the entity's id. With OR ABORT, a constraint
      // clash rolls back this statement and throws.
      protected override fun createQuery(): String = "UPDATE OR ABORT `manual_time_entries` SET `id` = ?,`ownerUserId` = ?,`requestId` = ?,`source` = ?,`targetType` = ?,`targetId` = ?,`manualTaskId` = ?,`planItemId` = ?,`startAt` = ?,`endAt` = ?,`note` = ?,`status` = ?,`revision` = ?,`creditedSeconds` = ?,`syncStatus` = ?,`lastError` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ManualTimeEntryEntity) {
        // Positions 1–18 repeat the insert adapter's bind exactly; keep the two in step when
        // columns change.
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.ownerUserId)
        statement.bindText(3, entity.requestId)
        statement.bindText(4, entity.source)
        statement.bindText(5, entity.targetType)
        statement.bindText(6, entity.targetId)
        val _tmpManualTaskId: String? = entity.manualTaskId
        if (_tmpManualTaskId == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpManualTaskId)
        }
        val _tmpPlanItemId: String? = entity.planItemId
        if (_tmpPlanItemId == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpPlanItemId)
        }
        statement.bindText(9, entity.startAt)
        statement.bindText(10, entity.endAt)
        val _tmpNote: String? = entity.note
        if (_tmpNote == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpNote)
        }
        statement.bindText(12, entity.status)
        val _tmpRevision: Long? = entity.revision
        if (_tmpRevision == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpRevision)
        }
        statement.bindLong(14, entity.creditedSeconds.toLong())
        statement.bindText(15, entity.syncStatus)
        val _tmpLastError: String? = entity.lastError
        if (_tmpLastError == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpLastError)
        }
        statement.bindLong(17, entity.createdAt)
        statement.bindLong(18, entity.updatedAt)
        // Parameter 19 feeds the WHERE clause. Because it is the same id as parameter 1, the id
        // column keeps its value and only the other columns change. If no row has this id, nothing
        // is updated and no error is raised.
        statement.bindText(19, entity.id)
      }
    }
  }

  /**
   * Writes one entry in a transaction. Because of OR REPLACE, an entry whose id already exists
   * overwrites that row, so this call also works as an upsert.
   */
  public override suspend fun insertEntry(entry: ManualTimeEntryEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfManualTimeEntryEntity.insert(_connection, entry)
  }

  /**
   * Inserts the whole list inside one transaction, so a failure partway rolls back every row of
   * the call. An empty list writes nothing.
   */
  public override suspend fun insertEntries(entries: List<ManualTimeEntryEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfManualTimeEntryEntity.insert(_connection, entries)
  }

  /**
   * Returns the row id of the new outbox row, which is the table-assigned key when mutation.id was
   * 0. On a conflicting key it throws instead of returning.
   */
  public override suspend fun insertMutation(mutation: TimeEntryMutationOutboxEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfTimeEntryMutationOutboxEntity.insertAndReturnId(_connection, mutation)
  }

  /**
   * Updates the row whose id matches entry.id. The affected-row count from handle is dropped, so a
   * missing row goes unnoticed by the caller.
   */
  public override suspend fun updateEntry(entry: ManualTimeEntryEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfManualTimeEntryEntity.handle(_connection, entry)
  }

  /**
   * Emits the owner's entries with startAt in the half-open range [dayStart, dayEnd). The query
   * runs on first collection and again after each write to manual_time_entries through this
   * database, producing a fresh list each time. There is no status filter, so VOID entries are
   * included.
   */
  public override fun getEntriesForDateFlow(
    ownerUserId: String,
    dayStart: String,
    dayEnd: String,
  ): Flow<List<ManualTimeEntryEntity>> {
    // The `? != ''` guard receives ownerUserId a second time, so an empty owner id matches
    // nothing. With dayStart "a" and dayEnd "b", a startAt of "a" is included and one of "b" is
    // excluded. Sorting by id after startAt gives entries with the same start a fixed order.
    val _sql: String = """
        |
        |        SELECT * FROM manual_time_entries
        |        WHERE ownerUserId = ? AND ? != '' AND startAt >= ? AND startAt < ?
        |        ORDER BY startAt ASC, id ASC
        |        
        """.trimMargin()
    // Only manual_time_entries is observed, so writes to the outbox table do not re-run this
    // query.
    return createFlow(__db, false, arrayOf("manual_time_entries")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Parameters follow the placeholders: owner, owner again for the emptiness guard, then the
        // lower and upper bounds.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 3
        _stmt.bindText(_argIndex, dayStart)
        _argIndex = 4
        _stmt.bindText(_argIndex, dayEnd)
        // Column positions are looked up by name once per run, before any row is stepped. A column
        // missing from the result throws here instead of inside the loop.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfRequestId: Int = getColumnIndexOrThrow(_stmt, "requestId")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfTargetType: Int = getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfManualTaskId: Int = getColumnIndexOrThrow(_stmt, "manualTaskId")
        val _columnIndexOfPlanItemId: Int = getColumnIndexOrThrow(_stmt, "planItemId")
        val _columnIndexOfStartAt: Int = getColumnIndexOrThrow(_stmt, "startAt")
        val _columnIndexOfEndAt: Int = getColumnIndexOrThrow(_stmt, "endAt")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_stmt, "revision")
        val _columnIndexOfCreditedSeconds: Int = getColumnIndexOrThrow(_stmt, "creditedSeconds")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // An empty range yields an empty list, never null.
        val _result: MutableList<ManualTimeEntryEntity> = mutableListOf()
        // Each step moves to the next row, and the loop ends when step returns false.
        while (_stmt.step()) {
          val _item: ManualTimeEntryEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOwnerUserId: String
          _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          val _tmpRequestId: String
          _tmpRequestId = _stmt.getText(_columnIndexOfRequestId)
          val _tmpSource: String
          _tmpSource = _stmt.getText(_columnIndexOfSource)
          val _tmpTargetType: String
          _tmpTargetType = _stmt.getText(_columnIndexOfTargetType)
          val _tmpTargetId: String
          _tmpTargetId = _stmt.getText(_columnIndexOfTargetId)
          // Nullable columns are tested with isNull first, so a SQL NULL becomes a Kotlin null
          // instead of being read as text.
          val _tmpManualTaskId: String?
          if (_stmt.isNull(_columnIndexOfManualTaskId)) {
            _tmpManualTaskId = null
          } else {
            _tmpManualTaskId = _stmt.getText(_columnIndexOfManualTaskId)
          }
          val _tmpPlanItemId: String?
          if (_stmt.isNull(_columnIndexOfPlanItemId)) {
            _tmpPlanItemId = null
          } else {
            _tmpPlanItemId = _stmt.getText(_columnIndexOfPlanItemId)
          }
          // startAt and endAt are non-null text in the entity and are read without a null check.
          val _tmpStartAt: String
          _tmpStartAt = _stmt.getText(_columnIndexOfStartAt)
          val _tmpEndAt: String
          _tmpEndAt = _stmt.getText(_columnIndexOfEndAt)
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          // revision is read as Long only when it is not NULL.
          val _tmpRevision: Long?
          if (_stmt.isNull(_columnIndexOfRevision)) {
            _tmpRevision = null
          } else {
            _tmpRevision = _stmt.getLong(_columnIndexOfRevision)
          }
          val _tmpCreditedSeconds: Int
          // Narrowed from Long to Int to match the entity field written by the adapters.
          _tmpCreditedSeconds = _stmt.getLong(_columnIndexOfCreditedSeconds).toInt()
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Arguments are positional and must follow the order of the entity constructor's
          // parameters.
          _item = ManualTimeEntryEntity(_tmpId,_tmpOwnerUserId,_tmpRequestId,_tmpSource,_tmpTargetType,_tmpTargetId,_tmpManualTaskId,_tmpPlanItemId,_tmpStartAt,_tmpEndAt,_tmpNote,_tmpStatus,_tmpRevision,_tmpCreditedSeconds,_tmpSyncStatus,_tmpLastError,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        // The list is the value of the lambda and becomes one emission of the flow.
        _result
      } finally {
        // Closing in finally releases the statement even when binding, a column lookup or the
        // mapping of a row throws.
        _stmt.close()
      }
    }
  }

  /**
   * Runs the same query and mapping as getEntriesForDateFlow once and returns a snapshot. Later
   * writes are not reflected in the returned list.
   */
  public override suspend fun getEntriesForDateDirect(
    ownerUserId: String,
    dayStart: String,
    dayEnd: String,
  ): List<ManualTimeEntryEntity> {
    // This SQL matches the flow version exactly; changing only one of them would make the two
    // views of a day disagree.
    val _sql: String = """
        |
        |        SELECT * FROM manual_time_entries
        |        WHERE ownerUserId = ? AND ? != '' AND startAt >= ? AND startAt < ?
        |        ORDER BY startAt ASC, id ASC
        |        
        """.trimMargin()
    // Read-only, with no transaction: a single SELECT needs neither a write lock nor a
    // transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Same binding order as the flow query: owner, owner for the guard, dayStart, dayEnd.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 3
        _stmt.bindText(_argIndex, dayStart)
        _argIndex = 4
        _stmt.bindText(_argIndex, dayEnd)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfRequestId: Int = getColumnIndexOrThrow(_stmt, "requestId")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfTargetType: Int = getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfManualTaskId: Int = getColumnIndexOrThrow(_stmt, "manualTaskId")
        val _columnIndexOfPlanItemId: Int = getColumnIndexOrThrow(_stmt, "planItemId")
        val _columnIndexOfStartAt: Int = getColumnIndexOrThrow(_stmt, "startAt")
        val _columnIndexOfEndAt: Int = getColumnIndexOrThrow(_stmt, "endAt")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_stmt, "revision")
        val _columnIndexOfCreditedSeconds: Int = getColumnIndexOrThrow(_stmt, "creditedSeconds")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<ManualTimeEntryEntity> = mutableListOf()
        // Rows come back in startAt then id order, and each is mapped in the same way as in the
        // flow version.
        while (_stmt.step()) {
          val _item: ManualTimeEntryEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOwnerUserId: String
          _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          val _tmpRequestId: String
          _tmpRequestId = _stmt.getText(_columnIndexOfRequestId)
          val _tmpSource: String
          _tmpSource = _stmt.getText(_columnIndexOfSource)
          val _tmpTargetType: String
          _tmpTargetType = _stmt.getText(_columnIndexOfTargetType)
          val _tmpTargetId: String
          _tmpTargetId = _stmt.getText(_columnIndexOfTargetId)
          val _tmpManualTaskId: String?
          if (_stmt.isNull(_columnIndexOfManualTaskId)) {
            _tmpManualTaskId = null
          } else {
            _tmpManualTaskId = _stmt.getText(_columnIndexOfManualTaskId)
          }
          val _tmpPlanItemId: String?
          if (_stmt.isNull(_columnIndexOfPlanItemId)) {
            _tmpPlanItemId = null
          } else {
            _tmpPlanItemId = _stmt.getText(_columnIndexOfPlanItemId)
          }
          val _tmpStartAt: String
          _tmpStartAt = _stmt.getText(_columnIndexOfStartAt)
          val _tmpEndAt: String
          _tmpEndAt = _stmt.getText(_columnIndexOfEndAt)
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpRevision: Long?
          if (_stmt.isNull(_columnIndexOfRevision)) {
            _tmpRevision = null
          } else {
            _tmpRevision = _stmt.getLong(_columnIndexOfRevision)
          }
          val _tmpCreditedSeconds: Int
          _tmpCreditedSeconds = _stmt.getLong(_columnIndexOfCreditedSeconds).toInt()
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = ManualTimeEntryEntity(_tmpId,_tmpOwnerUserId,_tmpRequestId,_tmpSource,_tmpTargetType,_tmpTargetId,_tmpManualTaskId,_tmpPlanItemId,_tmpStartAt,_tmpEndAt,_tmpNote,_tmpStatus,_tmpRevision,_tmpCreditedSeconds,_tmpSyncStatus,_tmpLastError,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        // An owner with no entries in the range gets an empty list.
        _result
      } finally {
        // The statement is closed whether the read succeeds or throws.
        _stmt.close()
      }
    }
  }

  /**
   * Returns the entry only when both id and owner match. An entry with this id that belongs to
   * another owner, or an empty owner id, gives null.
   */
  public override suspend fun getEntryById(id: String, ownerUserId: String): ManualTimeEntryEntity? {
    // The id is bound first and the owner twice, the second time for the emptiness guard.
    val _sql: String = "SELECT * FROM manual_time_entries WHERE id = ? AND ownerUserId = ? AND ? != '' LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 3
        _stmt.bindText(_argIndex, ownerUserId)
        // The lookups are by name, so a change in column order in the table does not affect the
        // mapping.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfRequestId: Int = getColumnIndexOrThrow(_stmt, "requestId")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfTargetType: Int = getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfManualTaskId: Int = getColumnIndexOrThrow(_stmt, "manualTaskId")
        val _columnIndexOfPlanItemId: Int = getColumnIndexOrThrow(_stmt, "planItemId")
        val _columnIndexOfStartAt: Int = getColumnIndexOrThrow(_stmt, "startAt")
        val _columnIndexOfEndAt: Int = getColumnIndexOrThrow(_stmt, "endAt")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_stmt, "revision")
        val _columnIndexOfCreditedSeconds: Int = getColumnIndexOrThrow(_stmt, "creditedSeconds")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: ManualTimeEntryEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOwnerUserId: String
          _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          val _tmpRequestId: String
          _tmpRequestId = _stmt.getText(_columnIndexOfRequestId)
          val _tmpSource: String
          _tmpSource = _stmt.getText(_columnIndexOfSource)
          val _tmpTargetType: String
          _tmpTargetType = _stmt.getText(_columnIndexOfTargetType)
          val _tmpTargetId: String
          _tmpTargetId = _stmt.getText(_columnIndexOfTargetId)
          val _tmpManualTaskId: String?
          if (_stmt.isNull(_columnIndexOfManualTaskId)) {
            _tmpManualTaskId = null
          } else {
            _tmpManualTaskId = _stmt.getText(_columnIndexOfManualTaskId)
          }
          val _tmpPlanItemId: String?
          if (_stmt.isNull(_columnIndexOfPlanItemId)) {
            _tmpPlanItemId = null
          } else {
            _tmpPlanItemId = _stmt.getText(_columnIndexOfPlanItemId)
          }
          val _tmpStartAt: String
          _tmpStartAt = _stmt.getText(_columnIndexOfStartAt)
          val _tmpEndAt: String
          _tmpEndAt = _stmt.getText(_columnIndexOfEndAt)
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpRevision: Long?
          if (_stmt.isNull(_columnIndexOfRevision)) {
            _tmpRevision = null
          } else {
            _tmpRevision = _stmt.getLong(_columnIndexOfRevision)
          }
          val _tmpCreditedSeconds: Int
          _tmpCreditedSeconds = _stmt.getLong(_columnIndexOfCreditedSeconds).toInt()
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = ManualTimeEntryEntity(_tmpId,_tmpOwnerUserId,_tmpRequestId,_tmpSource,_tmpTargetType,_tmpTargetId,_tmpManualTaskId,_tmpPlanItemId,_tmpStartAt,_tmpEndAt,_tmpNote,_tmpStatus,_tmpRevision,_tmpCreditedSeconds,_tmpSyncStatus,_tmpLastError,_tmpCreatedAt,_tmpUpdatedAt)
        } else {
          // No matching row, including an owner mismatch, yields null instead of throwing.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists the owner's entries whose status is exactly 'ACTIVE'. Rows set to 'VOID' by voidEntry
   * drop out of this list but stay in the day queries.
   */
  public override suspend fun getActiveEntries(ownerUserId: String): List<ManualTimeEntryEntity> {
    // There is no ORDER BY here, so rows arrive in whatever order SQLite returns and callers
    // should not rely on it.
    val _sql: String = "SELECT * FROM manual_time_entries WHERE ownerUserId = ? AND ? != '' AND status = 'ACTIVE'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Only two parameters: the owner, then the owner again for the guard. The status literal
        // is part of the SQL text.
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfRequestId: Int = getColumnIndexOrThrow(_stmt, "requestId")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfTargetType: Int = getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfManualTaskId: Int = getColumnIndexOrThrow(_stmt, "manualTaskId")
        val _columnIndexOfPlanItemId: Int = getColumnIndexOrThrow(_stmt, "planItemId")
        val _columnIndexOfStartAt: Int = getColumnIndexOrThrow(_stmt, "startAt")
        val _columnIndexOfEndAt: Int = getColumnIndexOrThrow(_stmt, "endAt")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_stmt, "revision")
        val _columnIndexOfCreditedSeconds: Int = getColumnIndexOrThrow(_stmt, "creditedSeconds")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // An owner with no active entries gets an empty list.
        val _result: MutableList<ManualTimeEntryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ManualTimeEntryEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOwnerUserId: String
          _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          val _tmpRequestId: String
          _tmpRequestId = _stmt.getText(_columnIndexOfRequestId)
          val _tmpSource: String
          _tmpSource = _stmt.getText(_columnIndexOfSource)
          val _tmpTargetType: String
          _tmpTargetType = _stmt.getText(_columnIndexOfTargetType)
          val _tmpTargetId: String
          _tmpTargetId = _stmt.getText(_columnIndexOfTargetId)
          val _tmpManualTaskId: String?
          if (_stmt.isNull(_columnIndexOfManualTaskId)) {
            _tmpManualTaskId = null
          } else {
            _tmpManualTaskId = _stmt.getText(_columnIndexOfManualTaskId)
          }
          val _tmpPlanItemId: String?
          if (_stmt.isNull(_columnIndexOfPlanItemId)) {
            _tmpPlanItemId = null
          } else {
            _tmpPlanItemId = _stmt.getText(_columnIndexOfPlanItemId)
          }
          val _tmpStartAt: String
          _tmpStartAt = _stmt.getText(_columnIndexOfStartAt)
          val _tmpEndAt: String
          _tmpEndAt = _stmt.getText(_columnIndexOfEndAt)
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpRevision: Long?
          if (_stmt.isNull(_columnIndexOfRevision)) {
            _tmpRevision = null
          } else {
            _tmpRevision = _stmt.getLong(_columnIndexOfRevision)
          }
          val _tmpCreditedSeconds: Int
          _tmpCreditedSeconds = _stmt.getLong(_columnIndexOfCreditedSeconds).toInt()
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Same constructor order as in the other entry readers.
          _item = ManualTimeEntryEntity(_tmpId,_tmpOwnerUserId,_tmpRequestId,_tmpSource,_tmpTargetType,_tmpTargetId,_tmpManualTaskId,_tmpPlanItemId,_tmpStartAt,_tmpEndAt,_tmpNote,_tmpStatus,_tmpRevision,_tmpCreditedSeconds,_tmpSyncStatus,_tmpLastError,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every outbox row for the owner, lowest id first, whatever its syncStatus. Rows marked
   * failed by updateMutationError stay in the list until they are deleted.
   */
  public override suspend fun getAllMutations(ownerUserId: String): List<TimeEntryMutationOutboxEntity> {
    // Ordering by id gives callers a stable sequence in which to replay queued mutations.
    val _sql: String = """
        |
        |        SELECT * FROM time_entry_mutation_outbox
        |        WHERE ownerUserId = ? AND ? != ''
        |        ORDER BY id ASC
        |        
        """.trimMargin()
    // A read-only connection without a transaction, like the entry readers.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        // Fifteen outbox columns are looked up by name, matching the fifteen fields of
        // TimeEntryMutationOutboxEntity.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEntryId: Int = getColumnIndexOrThrow(_stmt, "entryId")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfOperationId: Int = getColumnIndexOrThrow(_stmt, "operationId")
        val _columnIndexOfRequestId: Int = getColumnIndexOrThrow(_stmt, "requestId")
        val _columnIndexOfMutationType: Int = getColumnIndexOrThrow(_stmt, "mutationType")
        val _columnIndexOfExpectedRevision: Int = getColumnIndexOrThrow(_stmt, "expectedRevision")
        val _columnIndexOfPayloadJson: Int = getColumnIndexOrThrow(_stmt, "payloadJson")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfErrorCode: Int = getColumnIndexOrThrow(_stmt, "errorCode")
        val _columnIndexOfServerErrorCode: Int = getColumnIndexOrThrow(_stmt, "serverErrorCode")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfBaseSnapshotJson: Int = getColumnIndexOrThrow(_stmt, "baseSnapshotJson")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<TimeEntryMutationOutboxEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TimeEntryMutationOutboxEntity
          val _tmpId: Long
          // The id is read as Long; it is the key insertMutation returned and the one
          // deleteMutation and updateMutationError expect.
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpEntryId: String
          _tmpEntryId = _stmt.getText(_columnIndexOfEntryId)
          val _tmpOwnerUserId: String
          _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          val _tmpOperationId: String
          _tmpOperationId = _stmt.getText(_columnIndexOfOperationId)
          val _tmpRequestId: String
          _tmpRequestId = _stmt.getText(_columnIndexOfRequestId)
          val _tmpMutationType: String
          _tmpMutationType = _stmt.getText(_columnIndexOfMutationType)
          // expectedRevision stays null when the row was queued without one.
          val _tmpExpectedRevision: Long?
          if (_stmt.isNull(_columnIndexOfExpectedRevision)) {
            _tmpExpectedRevision = null
          } else {
            _tmpExpectedRevision = _stmt.getLong(_columnIndexOfExpectedRevision)
          }
          val _tmpPayloadJson: String
          _tmpPayloadJson = _stmt.getText(_columnIndexOfPayloadJson)
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpErrorCode: String?
          if (_stmt.isNull(_columnIndexOfErrorCode)) {
            _tmpErrorCode = null
          } else {
            _tmpErrorCode = _stmt.getText(_columnIndexOfErrorCode)
          }
          val _tmpServerErrorCode: String?
          if (_stmt.isNull(_columnIndexOfServerErrorCode)) {
            _tmpServerErrorCode = null
          } else {
            _tmpServerErrorCode = _stmt.getText(_columnIndexOfServerErrorCode)
          }
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpBaseSnapshotJson: String?
          if (_stmt.isNull(_columnIndexOfBaseSnapshotJson)) {
            _tmpBaseSnapshotJson = null
          } else {
            _tmpBaseSnapshotJson = _stmt.getText(_columnIndexOfBaseSnapshotJson)
          }
          val _tmpRetryCount: Int
          // No method in this class changes retryCount after insert; it is only read back here.
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          // Arguments follow the order of the outbox entity's constructor.
          _item = TimeEntryMutationOutboxEntity(_tmpId,_tmpEntryId,_tmpOwnerUserId,_tmpOperationId,_tmpRequestId,_tmpMutationType,_tmpExpectedRevision,_tmpPayloadJson,_tmpSyncStatus,_tmpErrorCode,_tmpServerErrorCode,_tmpLastError,_tmpBaseSnapshotJson,_tmpRetryCount,_tmpCreatedAt)
          _result.add(_item)
        }
        // An owner with an empty outbox gets an empty list.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Works like getAllMutations, narrowed to one entryId. It returns an empty list once
   * deleteMutationsForEntry has run for that entry.
   */
  public override suspend fun getMutationsForEntry(entryId: String, ownerUserId: String): List<TimeEntryMutationOutboxEntity> {
    val _sql: String = """
        |
        |        SELECT * FROM time_entry_mutation_outbox
        |        WHERE entryId = ? AND ownerUserId = ? AND ? != ''
        |        ORDER BY id ASC
        |        
        """.trimMargin()
    // Binds the entryId, then the owner twice, matching the three placeholders.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, entryId)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 3
        _stmt.bindText(_argIndex, ownerUserId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEntryId: Int = getColumnIndexOrThrow(_stmt, "entryId")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfOperationId: Int = getColumnIndexOrThrow(_stmt, "operationId")
        val _columnIndexOfRequestId: Int = getColumnIndexOrThrow(_stmt, "requestId")
        val _columnIndexOfMutationType: Int = getColumnIndexOrThrow(_stmt, "mutationType")
        val _columnIndexOfExpectedRevision: Int = getColumnIndexOrThrow(_stmt, "expectedRevision")
        val _columnIndexOfPayloadJson: Int = getColumnIndexOrThrow(_stmt, "payloadJson")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfErrorCode: Int = getColumnIndexOrThrow(_stmt, "errorCode")
        val _columnIndexOfServerErrorCode: Int = getColumnIndexOrThrow(_stmt, "serverErrorCode")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfBaseSnapshotJson: Int = getColumnIndexOrThrow(_stmt, "baseSnapshotJson")
        val _columnIndexOfRetryCount: Int = getColumnIndexOrThrow(_stmt, "retryCount")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        // The mapping below is the same as in getAllMutations, kept in the same column order.
        val _result: MutableList<TimeEntryMutationOutboxEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TimeEntryMutationOutboxEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpEntryId: String
          _tmpEntryId = _stmt.getText(_columnIndexOfEntryId)
          val _tmpOwnerUserId: String
          _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          val _tmpOperationId: String
          _tmpOperationId = _stmt.getText(_columnIndexOfOperationId)
          val _tmpRequestId: String
          _tmpRequestId = _stmt.getText(_columnIndexOfRequestId)
          val _tmpMutationType: String
          _tmpMutationType = _stmt.getText(_columnIndexOfMutationType)
          val _tmpExpectedRevision: Long?
          if (_stmt.isNull(_columnIndexOfExpectedRevision)) {
            _tmpExpectedRevision = null
          } else {
            _tmpExpectedRevision = _stmt.getLong(_columnIndexOfExpectedRevision)
          }
          val _tmpPayloadJson: String
          _tmpPayloadJson = _stmt.getText(_columnIndexOfPayloadJson)
          val _tmpSyncStatus: String
          _tmpSyncStatus = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpErrorCode: String?
          if (_stmt.isNull(_columnIndexOfErrorCode)) {
            _tmpErrorCode = null
          } else {
            _tmpErrorCode = _stmt.getText(_columnIndexOfErrorCode)
          }
          val _tmpServerErrorCode: String?
          if (_stmt.isNull(_columnIndexOfServerErrorCode)) {
            _tmpServerErrorCode = null
          } else {
            _tmpServerErrorCode = _stmt.getText(_columnIndexOfServerErrorCode)
          }
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpBaseSnapshotJson: String?
          if (_stmt.isNull(_columnIndexOfBaseSnapshotJson)) {
            _tmpBaseSnapshotJson = null
          } else {
            _tmpBaseSnapshotJson = _stmt.getText(_columnIndexOfBaseSnapshotJson)
          }
          val _tmpRetryCount: Int
          _tmpRetryCount = _stmt.getLong(_columnIndexOfRetryCount).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = TimeEntryMutationOutboxEntity(_tmpId,_tmpEntryId,_tmpOwnerUserId,_tmpOperationId,_tmpRequestId,_tmpMutationType,_tmpExpectedRevision,_tmpPayloadJson,_tmpSyncStatus,_tmpErrorCode,_tmpServerErrorCode,_tmpLastError,_tmpBaseSnapshotJson,_tmpRetryCount,_tmpCreatedAt)
          _result.add(_item)
        }
        // Rows for this entry arrive lowest id first.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Marks the entry VOID instead of deleting it, so it stays in the day queries but leaves
   * getActiveEntries. revision and updatedAt are overwritten in the same statement.
   */
  public override suspend fun voidEntry(
    id: String,
    revision: Long?,
    ownerUserId: String,
    updatedAt: Long,
  ): Unit {
    // Parameter order: revision, updatedAt, id, owner, then the owner again for the guard. If no
    // row matches, for example because the id belongs to another owner, nothing changes and
    // nothing is reported.
    val _sql: String = "UPDATE manual_time_entries SET status = 'VOID', revision = ?, updatedAt = ? WHERE id = ? AND ownerUserId = ? AND ? != ''"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // A null revision binds NULL, so the stored revision is cleared instead of left as it was.
        if (revision == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, revision)
        }
        _argIndex = 2
        _stmt.bindLong(_argIndex, updatedAt)
        _argIndex = 3
        _stmt.bindText(_argIndex, id)
        _argIndex = 4
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 5
        _stmt.bindText(_argIndex, ownerUserId)
        // One step runs the UPDATE; the changed-row count is not read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the entry row only. Outbox rows for that entry stay until deleteMutationsForEntry is
   * called for it.
   */
  public override suspend fun deleteEntry(id: String, ownerUserId: String): Unit {
    // The row must match both the id and the owner, and an empty owner deletes nothing.
    val _sql: String = "DELETE FROM manual_time_entries WHERE id = ? AND ownerUserId = ? AND ? != ''"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 3
        _stmt.bindText(_argIndex, ownerUserId)
        // One step runs the DELETE inside the transaction performSuspending opened.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Overwrites syncStatus and all three error columns of one outbox row. A null argument clears
   * its column, so callers must pass again every value they want to keep.
   */
  public override suspend fun updateMutationError(
    id: Long,
    syncStatus: String,
    errorCode: String?,
    serverErrorCode: String?,
    lastError: String?,
    ownerUserId: String,
  ): Unit {
    // Only these four columns change; payload, snapshot, retryCount and createdAt stay as
    // inserted.
    val _sql: String = "UPDATE time_entry_mutation_outbox SET syncStatus = ?, errorCode = ?, serverErrorCode = ?, lastError = ? WHERE id = ? AND ownerUserId = ? AND ? != ''"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, syncStatus)
        _argIndex = 2
        // Each optional error value binds NULL when absent, which clears the stored value.
        if (errorCode == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, errorCode)
        }
        _argIndex = 3
        if (serverErrorCode == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, serverErrorCode)
        }
        _argIndex = 4
        if (lastError == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, lastError)
        }
        // The id goes to position 5, after the four SET values. The binds must follow the order of
        // the placeholders in the SQL.
        _argIndex = 5
        _stmt.bindLong(_argIndex, id)
        _argIndex = 6
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 7
        _stmt.bindText(_argIndex, ownerUserId)
        // Executes the UPDATE. An unknown id or a different owner changes no row.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes one outbox row by its Long id, scoped to the owner. An unknown id deletes nothing and
   * raises no error.
   */
  public override suspend fun deleteMutation(id: Long, ownerUserId: String): Unit {
    val _sql: String = "DELETE FROM time_entry_mutation_outbox WHERE id = ? AND ownerUserId = ? AND ? != ''"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id is bound as Long, unlike the entry methods, whose ids are text.
        _stmt.bindLong(_argIndex, id)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 3
        _stmt.bindText(_argIndex, ownerUserId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every outbox row for the entry in one statement inside one transaction, so either all
   * of them go or none do.
   */
  public override suspend fun deleteMutationsForEntry(entryId: String, ownerUserId: String): Unit {
    val _sql: String = "DELETE FROM time_entry_mutation_outbox WHERE entryId = ? AND ownerUserId = ? AND ? != ''"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, entryId)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 3
        _stmt.bindText(_argIndex, ownerUserId)
        // An entry with no queued rows deletes nothing.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because every entity field maps directly to a text or integer column,
     * as the bind and read code above shows, so no type converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
