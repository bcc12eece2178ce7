/*
 * Reads and writes rows of the manual_study_tasks SQLite table as ManualStudyTaskEntity objects,
 * always scoped to one ownerUserId, on top of a RoomDatabase. Reads come in pairs: a Flow version
 * built with createFlow, which runs the query again whenever manual_study_tasks is written through
 * this database, and a suspend "Direct" version run once through performSuspending as a read-only
 * call. Writes go through performSuspending with a write transaction, either through the insert
 * and update adapters created in init or through UPDATE and DELETE statements bound by hand. Every
 * hand-written statement binds ownerUserId twice, once to match rows and once for a `? != ''`
 * test, so an empty owner id matches no row. Each row is decoded column by column, and the twelve
 * execution_ columns are folded into one nullable StudyTaskExecutionDto.
 */
package com.example.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.local.entity.ManualStudyTaskEntity
import com.example.network.StudyTaskExecutionDto
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Implements ManualStudyTaskDao against a single RoomDatabase given at construction. The
 * cast-warning suppression applies to the whole class. Instances hold no per-call state beyond the
 * database and two adapters, so one instance can serve many concurrent callers as far as this
 * class is concerned.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class ManualStudyTaskDao_Impl(
  __db: RoomDatabase,
) : ManualStudyTaskDao {
  /**
   * Every statement in this class runs on a connection taken from this database. createFlow also
   * uses it to watch the manual_study_tasks table so that Flow queries run again after writes.
   */
  private val __db: RoomDatabase

  /**
   * Shared by insertTask and insertTasks. ManualStudyTaskInsertAdapter supplies the INSERT
   * statement and its conflict handling; this class only passes it a connection and entities.
   */
  private val __insertAdapterOfManualStudyTaskEntity:
      EntityInsertAdapter<ManualStudyTaskEntity>

  /**
   * Used only by updateTask. Which columns are written and how the target row is matched are set
   * by ManualStudyTaskUpdateAdapter, not here.
   */
  private val __updateAdapterOfManualStudyTaskEntity:
      EntityDeleteOrUpdateAdapter<ManualStudyTaskEntity>
  /**
   * The database is stored before the adapters are made, and both adapters are created once per
   * DAO and reused for every insert or update call.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfManualStudyTaskEntity = ManualStudyTaskInsertAdapter()
    this.__updateAdapterOfManualStudyTaskEntity = ManualStudyTaskUpdateAdapter()
  }

  /**
   * Runs the adapter insert for one entity inside a write transaction (read-only false,
   * transaction true). An exception from the adapter rolls the transaction back and comes out of
   * this suspend call.
   */
  public override suspend fun insertTask(task: ManualStudyTaskEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfManualStudyTaskEntity.insert(_connection, task)
  }

  /**
   * Inserts the whole list inside one write transaction, so if any entity fails, the rows already
   * inserted by this same call are rolled back with it. An empty list inserts nothing. List order
   * is the order in which the adapter receives the entities.
   */
  public override suspend fun insertTasks(tasks: List<ManualStudyTaskEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfManualStudyTaskEntity.insert(_connection, tasks)
  }

  /**
   * Hands the entity to the update adapter inside a write transaction. Nothing is returned, so the
   * caller cannot tell from this call whether any row was changed.
   */
  public override suspend fun updateTask(task: ManualStudyTaskEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfManualStudyTaskEntity.handle(_connection, task)
  }

  /**
   * Emits the live, ordered list of non-deleted tasks of one owner scheduled on one date. The list
   * is empty, never null, when nothing matches, and a new list is emitted after each write to
   * manual_study_tasks, even a write to rows that do not match these filters.
   */
  public override fun getTasksByDate(date: String, ownerUserId: String): Flow<List<ManualStudyTaskEntity>> {
    // A row matches the date either when scheduledOn equals the argument exactly or when its first
    // ten characters (substr is 1-based, so characters 1 to 10) equal it. A ten-character date
    // therefore also matches longer values that start with it. An argument of any other length can
    // only match exactly. Rows with isTombstone set are left out. Sorting is by sequence
    // ascending, and within equal sequence by lastModifiedAt descending, so of two rows with
    // sequence 1 and lastModifiedAt 200 and 100, the 200 row comes first.
    val _sql: String = "\n        SELECT * \n        FROM manual_study_tasks \n        WHERE (scheduledOn = ? OR substr(scheduledOn, 1, 10) = ?) AND ownerUserId = ? AND ? != '' AND isTombstone = 0\n        ORDER BY sequence ASC, lastModifiedAt DESC\n        "
    // The false argument runs the query outside a transaction. The table array names what to
    // observe, and only writes to manual_study_tasks cause a new emission.
    return createFlow(__db, false, arrayOf("manual_study_tasks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the statement whether mapping succeeds or throws, for example
      // when getColumnIndexOrThrow cannot find a column. An unclosed statement would keep the
      // connection's resources held.
      try {
        // Parameters are bound in placeholder order. Slots 1 and 2 both take the date, one for the
        // exact test and one for the substr test. Slot 3 matches ownerUserId and slot 4 feeds the
        // `? != ''` check. With ownerUserId "" the check reads '' != '', which is false, so the
        // query returns no rows whatever the table holds.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, date)
        _argIndex = 2
        _stmt.bindText(_argIndex, date)
        _argIndex = 3
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 4
        _stmt.bindText(_argIndex, ownerUserId)
        // Column positions are resolved once by name before the row loop and reused for every row,
        // so each step only does indexed reads. A column missing from the result set makes
        // getColumnIndexOrThrow throw before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfRequestId: Int = getColumnIndexOrThrow(_stmt, "requestId")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfBookId: Int = getColumnIndexOrThrow(_stmt, "bookId")
        val _columnIndexOfBookName: Int = getColumnIndexOrThrow(_stmt, "bookName")
        val _columnIndexOfChapterId: Int = getColumnIndexOrThrow(_stmt, "chapterId")
        val _columnIndexOfChapterName: Int = getColumnIndexOrThrow(_stmt, "chapterName")
        val _columnIndexOfTopicId: Int = getColumnIndexOrThrow(_stmt, "topicId")
        val _columnIndexOfTopicName: Int = getColumnIndexOrThrow(_stmt, "topicName")
        val _columnIndexOfScheduledOn: Int = getColumnIndexOrThrow(_stmt, "scheduledOn")
        val _columnIndexOfTaskType: Int = getColumnIndexOrThrow(_stmt, "taskType")
        val _columnIndexOfPeriodCount: Int = getColumnIndexOrThrow(_stmt, "periodCount")
        val _columnIndexOfMinutesPerPeriod: Int = getColumnIndexOrThrow(_stmt, "minutesPerPeriod")
        val _columnIndexOfPlannedMinutes: Int = getColumnIndexOrThrow(_stmt, "plannedMinutes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfPlannedTestCount: Int = getColumnIndexOrThrow(_stmt, "plannedTestCount")
        val _columnIndexOfActualTestCount: Int = getColumnIndexOrThrow(_stmt, "actualTestCount")
        val _columnIndexOfCorrectTestCount: Int = getColumnIndexOrThrow(_stmt, "correctTestCount")
        val _columnIndexOfIncorrectTestCount: Int = getColumnIndexOrThrow(_stmt, "incorrectTestCount")
        val _columnIndexOfEarnedPoints: Int = getColumnIndexOrThrow(_stmt, "earnedPoints")
        val _columnIndexOfSequence: Int = getColumnIndexOrThrow(_stmt, "sequence")
        val _columnIndexOfSyncState: Int = getColumnIndexOrThrow(_stmt, "syncState")
        val _columnIndexOfLastModifiedAt: Int = getColumnIndexOrThrow(_stmt, "lastModifiedAt")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfIsTombstone: Int = getColumnIndexOrThrow(_stmt, "isTombstone")
        val _columnIndexOfBreakMinutes: Int = getColumnIndexOrThrow(_stmt, "breakMinutes")
        // The execution_ prefix marks the columns that are read into the embedded
        // StudyTaskExecutionDto rather than into top-level entity fields.
        val _columnIndexOfExecutionId: Int = getColumnIndexOrThrow(_stmt, "execution_id")
        val _columnIndexOfExecutionStatus: Int = getColumnIndexOrThrow(_stmt, "execution_status")
        val _columnIndexOfExecutionEventSequence: Int = getColumnIndexOrThrow(_stmt, "execution_eventSequence")
        val _columnIndexOfExecutionActiveSeconds: Int = getColumnIndexOrThrow(_stmt, "execution_activeSeconds")
        val _columnIndexOfExecutionCompletionPercent: Int = getColumnIndexOrThrow(_stmt, "execution_completionPercent")
        val _columnIndexOfExecutionStartedAt: Int = getColumnIndexOrThrow(_stmt, "execution_startedAt")
        val _columnIndexOfExecutionActiveSinceAt: Int = getColumnIndexOrThrow(_stmt, "execution_activeSinceAt")
        val _columnIndexOfExecutionStoppedAt: Int = getColumnIndexOrThrow(_stmt, "execution_stoppedAt")
        val _columnIndexOfExecutionFinishedAt: Int = getColumnIndexOrThrow(_stmt, "execution_finishedAt")
        val _columnIndexOfExecutionTimerSeconds: Int = getColumnIndexOrThrow(_stmt, "execution_timerSeconds")
        val _columnIndexOfExecutionManualSeconds: Int = getColumnIndexOrThrow(_stmt, "execution_manualSeconds")
        val _columnIndexOfExecutionTimeSourceMode: Int = getColumnIndexOrThrow(_stmt, "execution_timeSourceMode")
        // Starts empty and stays empty when no row matches, so subscribers receive an empty list
        // rather than null.
        val _result: MutableList<ManualStudyTaskEntity> = mutableListOf()
        // step advances to the next row and returns false once the rows are exhausted. Each pass
        // through the loop builds exactly one entity.
        while (_stmt.step()) {
          val _item: ManualStudyTaskEntity
          val _tmpId: String
          // id is read with no NULL check because the entity field is non-null. The same pattern
          // applies to every column read straight into a non-null type below.
          _tmpId = _stmt.getText(_columnIndexOfId)
          // Nullable columns are tested with isNull first, so SQL NULL becomes Kotlin null rather
          // than whatever getText would give for a NULL value.
          val _tmpRequestId: String?
          if (_stmt.isNull(_columnIndexOfRequestId)) {
            _tmpRequestId = null
          } else {
            _tmpRequestId = _stmt.getText(_columnIndexOfRequestId)
          }
          val _tmpSourceType: String
          _tmpSourceType = _stmt.getText(_columnIndexOfSourceType)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpBookId: String
          _tmpBookId = _stmt.getText(_columnIndexOfBookId)
          val _tmpBookName: String
          _tmpBookName = _stmt.getText(_columnIndexOfBookName)
          val _tmpChapterId: String
          _tmpChapterId = _stmt.getText(_columnIndexOfChapterId)
          val _tmpChapterName: String
          _tmpChapterName = _stmt.getText(_columnIndexOfChapterName)
          val _tmpTopicId: String
          _tmpTopicId = _stmt.getText(_columnIndexOfTopicId)
          val _tmpTopicName: String
          _tmpTopicName = _stmt.getText(_columnIndexOfTopicName)
          val _tmpScheduledOn: String
          _tmpScheduledOn = _stmt.getText(_columnIndexOfScheduledOn)
          val _tmpTaskType: String?
          if (_stmt.isNull(_columnIndexOfTaskType)) {
            _tmpTaskType = null
          } else {
            _tmpTaskType = _stmt.getText(_columnIndexOfTaskType)
          }
          val _tmpPeriodCount: Int
          // Integer columns come back as 64-bit Long and are narrowed with toInt, which keeps only
          // the low 32 bits. A stored 4294967297 becomes 1, and 2147483648 becomes -2147483648.
          // Values within the Int range pass through unchanged.
          _tmpPeriodCount = _stmt.getLong(_columnIndexOfPeriodCount).toInt()
          val _tmpMinutesPerPeriod: Int
          _tmpMinutesPerPeriod = _stmt.getLong(_columnIndexOfMinutesPerPeriod).toInt()
          val _tmpPlannedMinutes: Int
          _tmpPlannedMinutes = _stmt.getLong(_columnIndexOfPlannedMinutes).toInt()
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpPlannedTestCount: Int?
          if (_stmt.isNull(_columnIndexOfPlannedTestCount)) {
            _tmpPlannedTestCount = null
          } else {
            _tmpPlannedTestCount = _stmt.getLong(_columnIndexOfPlannedTestCount).toInt()
          }
          val _tmpActualTestCount: Int?
          if (_stmt.isNull(_columnIndexOfActualTestCount)) {
            _tmpActualTestCount = null
          } else {
            _tmpActualTestCount = _stmt.getLong(_columnIndexOfActualTestCount).toInt()
          }
          val _tmpCorrectTestCount: Int?
          if (_stmt.isNull(_columnIndexOfCorrectTestCount)) {
            _tmpCorrectTestCount = null
          } else {
            _tmpCorrectTestCount = _stmt.getLong(_columnIndexOfCorrectTestCount).toInt()
          }
          val _tmpIncorrectTestCount: Int?
          if (_stmt.isNull(_columnIndexOfIncorrectTestCount)) {
            _tmpIncorrectTestCount = null
          } else {
            _tmpIncorrectTestCount = _stmt.getLong(_columnIndexOfIncorrectTestCount).toInt()
          }
          val _tmpEarnedPoints: Int
          _tmpEarnedPoints = _stmt.getLong(_columnIndexOfEarnedPoints).toInt()
          val _tmpSequence: Int
          _tmpSequence = _stmt.getLong(_columnIndexOfSequence).toInt()
          val _tmpSyncState: String
          _tmpSyncState = _stmt.getText(_columnIndexOfSyncState)
          val _tmpLastModifiedAt: Long
          // lastModifiedAt stays a Long with no narrowing, so it keeps the full 64-bit value used
          // by the ORDER BY.
          _tmpLastModifiedAt = _stmt.getLong(_columnIndexOfLastModifiedAt)
          val _tmpOwnerUserId: String
          _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          // serverRevision is the one nullable Long: NULL maps to null, and any stored integer
          // keeps its full 64-bit value.
          val _tmpServerRevision: Long?
          if (_stmt.isNull(_columnIndexOfServerRevision)) {
            _tmpServerRevision = null
          } else {
            _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision)
          }
          val _tmpStartTime: String?
          if (_stmt.isNull(_columnIndexOfStartTime)) {
            _tmpStartTime = null
          } else {
            _tmpStartTime = _stmt.getText(_columnIndexOfStartTime)
          }
          val _tmpEndTime: String?
          if (_stmt.isNull(_columnIndexOfEndTime)) {
            _tmpEndTime = null
          } else {
            _tmpEndTime = _stmt.getText(_columnIndexOfEndTime)
          }
          // SQLite has no boolean type, so the flag is an integer where any non-zero value, such
          // as 1 or 2, becomes true and 0 becomes false. In this query it is always false, because
          // the SQL already keeps only rows with isTombstone = 0.
          val _tmpIsTombstone: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsTombstone).toInt()
          _tmpIsTombstone = _tmp != 0
          val _tmpBreakMinutes: Int?
          if (_stmt.isNull(_columnIndexOfBreakMinutes)) {
            _tmpBreakMinutes = null
          } else {
            _tmpBreakMinutes = _stmt.getLong(_columnIndexOfBreakMinutes).toInt()
          }
          // The embedded execution becomes null only when all twelve execution_ columns are NULL
          // at once. If even one is set, for example only execution_timerSeconds = 30, a DTO is
          // still built from the whole group.
          val _tmpExecution: StudyTaskExecutionDto?
          if ((_stmt.isNull(_columnIndexOfExecutionId) && _stmt.isNull(_columnIndexOfExecutionStatus) && _stmt.isNull(_columnIndexOfExecutionEventSequence) && _stmt.isNull(_columnIndexOfExecutionActiveSeconds) && _stmt.isNull(_columnIndexOfExecutionCompletionPercent) && _stmt.isNull(_columnIndexOfExecutionStartedAt) && _stmt.isNull(_columnIndexOfExecutionActiveSinceAt) && _stmt.isNull(_columnIndexOfExecutionStoppedAt) && _stmt.isNull(_columnIndexOfExecutionFinishedAt) && _stmt.isNull(_columnIndexOfExecutionTimerSeconds) && _stmt.isNull(_columnIndexOfExecutionManualSeconds) && _stmt.isNull(_columnIndexOfExecutionTimeSourceMode))) {
            _tmpExecution = null
          } else {
            // Inside the DTO branch, execution_id, execution_status, the two second counters and
            // the event sequence are read without a NULL check, because the DTO declares them
            // non-null. Only the completion percent, the four timestamps and the time source mode
            // map NULL to null.
            val _tmp_1: String
            _tmp_1 = _stmt.getText(_columnIndexOfExecutionId)
            val _tmp_2: String
            _tmp_2 = _stmt.getText(_columnIndexOfExecutionStatus)
            val _tmp_3: Int
            _tmp_3 = _stmt.getLong(_columnIndexOfExecutionEventSequence).toInt()
            val _tmp_4: Int
            _tmp_4 = _stmt.getLong(_columnIndexOfExecutionActiveSeconds).toInt()
            val _tmp_5: Int?
            if (_stmt.isNull(_columnIndexOfExecutionCompletionPercent)) {
              _tmp_5 = null
            } else {
              _tmp_5 = _stmt.getLong(_columnIndexOfExecutionCompletionPercent).toInt()
            }
            val _tmp_6: String?
            if (_stmt.isNull(_columnIndexOfExecutionStartedAt)) {
              _tmp_6 = null
            } else {
              _tmp_6 = _stmt.getText(_columnIndexOfExecutionStartedAt)
            }
            val _tmp_7: String?
            if (_stmt.isNull(_columnIndexOfExecutionActiveSinceAt)) {
              _tmp_7 = null
            } else {
              _tmp_7 = _stmt.getText(_columnIndexOfExecutionActiveSinceAt)
            }
            val _tmp_8: String?
            if (_stmt.isNull(_columnIndexOfExecutionStoppedAt)) {
              _tmp_8 = null
            } else {
              _tmp_8 = _stmt.getText(_columnIndexOfExecutionStoppedAt)
            }
            val _tmp_9: String?
            if (_stmt.isNull(_columnIndexOfExecutionFinishedAt)) {
              _tmp_9 = null
            } else {
              _tmp_9 = _stmt.getText(_columnIndexOfExecutionFinishedAt)
            }
            // The timer and manual second counts are narrowed from Long to Int like the other
            // integer columns, so the same 32-bit wraparound applies.
            val _tmp_10: Int
            _tmp_10 = _stmt.getLong(_columnIndexOfExecutionTimerSeconds).toInt()
            val _tmp_11: Int
            _tmp_11 = _stmt.getLong(_columnIndexOfExecutionManualSeconds).toInt()
            val _tmp_12: String?
            if (_stmt.isNull(_columnIndexOfExecutionTimeSourceMode)) {
              _tmp_12 = null
            } else {
              _tmp_12 = _stmt.getText(_columnIndexOfExecutionTimeSourceMode)
            }
            // Arguments are positional and follow the DTO constructor's parameter order. Several
            // neighbours share a type (String, Int, String?), so reordering the DTO's parameters
            // would still compile but would put values in the wrong fields.
            _tmpExecution = StudyTaskExecutionDto(_tmp_1,_tmp_2,_tmp_3,_tmp_4,_tmp_5,_tmp_6,_tmp_7,_tmp_8,_tmp_9,_tmp_10,_tmp_11,_tmp_12)
          }
          // Also positional: the execution DTO goes between ownerUserId and serverRevision,
          // following the entity constructor rather than the order in which columns were read. Any
          // change to the entity's parameter list must be mirrored here and in the three other
          // mapping blocks of this class.
          _item = ManualStudyTaskEntity(_tmpId,_tmpRequestId,_tmpSourceType,_tmpTitle,_tmpBookId,_tmpBookName,_tmpChapterId,_tmpChapterName,_tmpTopicId,_tmpTopicName,_tmpScheduledOn,_tmpTaskType,_tmpPeriodCount,_tmpMinutesPerPeriod,_tmpPlannedMinutes,_tmpStatus,_tmpPlannedTestCount,_tmpActualTestCount,_tmpCorrectTestCount,_tmpIncorrectTestCount,_tmpEarnedPoints,_tmpSequence,_tmpSyncState,_tmpLastModifiedAt,_tmpOwnerUserId,_tmpExecution,_tmpServerRevision,_tmpStartTime,_tmpEndTime,_tmpIsTombstone,_tmpBreakMinutes)
          _result.add(_item)
        }
        // The list is the lambda's value, and createFlow emits it as the latest result of the
        // query.
        _result
      } finally {
        // Runs on both the normal and the exceptional path, after the result list has been built.
        _stmt.close()
      }
    }
  }

  /**
   * Gives the same rows as getTasksByDate as a single snapshot, run read-only without a
   * transaction. The SQL has no ORDER BY, so row order is whatever SQLite produces and may differ
   * from the sequence-based order of the Flow version. Callers that need the sequence order must
   * sort the list themselves.
   */
  public override suspend fun getTasksByDateDirect(date: String, ownerUserId: String): List<ManualStudyTaskEntity> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "\n        SELECT * \n        FROM manual_study_tasks \n        WHERE (scheduledOn = ? OR substr(scheduledOn, 1, 10) = ?) AND ownerUserId = ? AND ? != '' AND isTombstone = 0\n        "
    // A fresh statement is prepared on every call, and the finally block below closes it.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Binding order and meaning match getTasksByDate: the date twice, then ownerUserId twice. An
      // empty owner id yields an empty list.
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, date)
      _argIndex = 2
      _stmt.bindText(_argIndex, date)
      _argIndex = 3
      _stmt.bindText(_argIndex, ownerUserId)
      _argIndex = 4
      _stmt.bindText(_argIndex, ownerUserId)
      // Indices are looked up by name because SELECT * returns columns in table order, and that
      // order can change when the schema changes. A hard-coded position would then read the wrong
      // column.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfRequestId: Int = getColumnIndexOrThrow(_stmt, "requestId")
      val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfBookId: Int = getColumnIndexOrThrow(_stmt, "bookId")
      val _columnIndexOfBookName: Int = getColumnIndexOrThrow(_stmt, "bookName")
      val _columnIndexOfChapterId: Int = getColumnIndexOrThrow(_stmt, "chapterId")
      val _columnIndexOfChapterName: Int = getColumnIndexOrThrow(_stmt, "chapterName")
      val _columnIndexOfTopicId: Int = getColumnIndexOrThrow(_stmt, "topicId")
      val _columnIndexOfTopicName: Int = getColumnIndexOrThrow(_stmt, "topicName")
      val _columnIndexOfScheduledOn: Int = getColumnIndexOrThrow(_stmt, "scheduledOn")
      val _columnIndexOfTaskType: Int = getColumnIndexOrThrow(_stmt, "taskType")
      val _columnIndexOfPeriodCount: Int = getColumnIndexOrThrow(_stmt, "periodCount")
      val _columnIndexOfMinutesPerPeriod: Int = getColumnIndexOrThrow(_stmt, "minutesPerPeriod")
      val _columnIndexOfPlannedMinutes: Int = getColumnIndexOrThrow(_stmt, "plannedMinutes")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfPlannedTestCount: Int = getColumnIndexOrThrow(_stmt, "plannedTestCount")
      val _columnIndexOfActualTestCount: Int = getColumnIndexOrThrow(_stmt, "actualTestCount")
      val _columnIndexOfCorrectTestCount: Int = getColumnIndexOrThrow(_stmt, "correctTestCount")
      val _columnIndexOfIncorrectTestCount: Int = getColumnIndexOrThrow(_stmt, "incorrectTestCount")
      val _columnIndexOfEarnedPoints: Int = getColumnIndexOrThrow(_stmt, "earnedPoints")
      val _columnIndexOfSequence: Int = getColumnIndexOrThrow(_stmt, "sequence")
      val _columnIndexOfSyncState: Int = getColumnIndexOrThrow(_stmt, "syncState")
      val _columnIndexOfLastModifiedAt: Int = getColumnIndexOrThrow(_stmt, "lastModifiedAt")
      val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
      val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
      val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
      val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
      val _columnIndexOfIsTombstone: Int = getColumnIndexOrThrow(_stmt, "isTombstone")
      val _columnIndexOfBreakMinutes: Int = getColumnIndexOrThrow(_stmt, "breakMinutes")
      val _columnIndexOfExecutionId: Int = getColumnIndexOrThrow(_stmt, "execution_id")
      val _columnIndexOfExecutionStatus: Int = getColumnIndexOrThrow(_stmt, "execution_status")
      val _columnIndexOfExecutionEventSequence: Int = getColumnIndexOrThrow(_stmt, "execution_eventSequence")
      val _columnIndexOfExecutionActiveSeconds: Int = getColumnIndexOrThrow(_stmt, "execution_activeSeconds")
      val _columnIndexOfExecutionCompletionPercent: Int = getColumnIndexOrThrow(_stmt, "execution_completionPercent")
      val _columnIndexOfExecutionStartedAt: Int = getColumnIndexOrThrow(_stmt, "execution_startedAt")
      val _columnIndexOfExecutionActiveSinceAt: Int = getColumnIndexOrThrow(_stmt, "execution_activeSinceAt")
      val _columnIndexOfExecutionStoppedAt: Int = getColumnIndexOrThrow(_stmt, "execution_stoppedAt")
      val _columnIndexOfExecutionFinishedAt: Int = getColumnIndexOrThrow(_stmt, "execution_finishedAt")
      val _columnIndexOfExecutionTimerSeconds: Int = getColumnIndexOrThrow(_stmt, "execution_timerSeconds")
      val _columnIndexOfExecutionManualSeconds: Int = getColumnIndexOrThrow(_stmt, "execution_manualSeconds")
      val _columnIndexOfExecutionTimeSourceMode: Int = getColumnIndexOrThrow(_stmt, "execution_timeSourceMode")
      // An empty list is returned when nothing matches. The list is mutable, but it is built fresh
      // for every call.
      val _result: MutableList<ManualStudyTaskEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: ManualStudyTaskEntity
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpRequestId: String?
        if (_stmt.isNull(_columnIndexOfRequestId)) {
          _tmpRequestId = null
        } else {
          _tmpRequestId = _stmt.getText(_columnIndexOfRequestId)
        }
        val _tmpSourceType: String
        _tmpSourceType = _stmt.getText(_columnIndexOfSourceType)
        val _tmpTitle: String
        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        val _tmpBookId: String
        _tmpBookId = _stmt.getText(_columnIndexOfBookId)
        val _tmpBookName: String
        _tmpBookName = _stmt.getText(_columnIndexOfBookName)
        val _tmpChapterId: String
        _tmpChapterId = _stmt.getText(_columnIndexOfChapterId)
        val _tmpChapterName: String
        _tmpChapterName = _stmt.getText(_columnIndexOfChapterName)
        val _tmpTopicId: String
        _tmpTopicId = _stmt.getText(_columnIndexOfTopicId)
        val _tmpTopicName: String
        _tmpTopicName = _stmt.getText(_columnIndexOfTopicName)
        val _tmpScheduledOn: String
        _tmpScheduledOn = _stmt.getText(_columnIndexOfScheduledOn)
        val _tmpTaskType: String?
        if (_stmt.isNull(_columnIndexOfTaskType)) {
          _tmpTaskType = null
        } else {
          _tmpTaskType = _stmt.getText(_columnIndexOfTaskType)
        }
        val _tmpPeriodCount: Int
        _tmpPeriodCount = _stmt.getLong(_columnIndexOfPeriodCount).toInt()
        val _tmpMinutesPerPeriod: Int
        _tmpMinutesPerPeriod = _stmt.getLong(_columnIndexOfMinutesPerPeriod).toInt()
        val _tmpPlannedMinutes: Int
        _tmpPlannedMinutes = _stmt.getLong(_columnIndexOfPlannedMinutes).toInt()
        val _tmpStatus: String
        _tmpStatus = _stmt.getText(_columnIndexOfStatus)
        val _tmpPlannedTestCount: Int?
        if (_stmt.isNull(_columnIndexOfPlannedTestCount)) {
          _tmpPlannedTestCount = null
        } else {
          _tmpPlannedTestCount = _stmt.getLong(_columnIndexOfPlannedTestCount).toInt()
        }
        val _tmpActualTestCount: Int?
        if (_stmt.isNull(_columnIndexOfActualTestCount)) {
          _tmpActualTestCount = null
        } else {
          _tmpActualTestCount = _stmt.getLong(_columnIndexOfActualTestCount).toInt()
        }
        val _tmpCorrectTestCount: Int?
        if (_stmt.isNull(_columnIndexOfCorrectTestCount)) {
          _tmpCorrectTestCount = null
        } else {
          _tmpCorrectTestCount = _stmt.getLong(_columnIndexOfCorrectTestCount).toInt()
        }
        val _tmpIncorrectTestCount: Int?
        if (_stmt.isNull(_columnIndexOfIncorrectTestCount)) {
          _tmpIncorrectTestCount = null
        } else {
          _tmpIncorrectTestCount = _stmt.getLong(_columnIndexOfIncorrectTestCount).toInt()
        }
        val _tmpEarnedPoints: Int
        _tmpEarnedPoints = _stmt.getLong(_columnIndexOfEarnedPoints).toInt()
        val _tmpSequence: Int
        _tmpSequence = _stmt.getLong(_columnIndexOfSequence).toInt()
        val _tmpSyncState: String
        _tmpSyncState = _stmt.getText(_columnIndexOfSyncState)
        val _tmpLastModifiedAt: Long
        _tmpLastModifiedAt = _stmt.getLong(_columnIndexOfLastModifiedAt)
        val _tmpOwnerUserId: String
        _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
        val _tmpServerRevision: Long?
        if (_stmt.isNull(_columnIndexOfServerRevision)) {
          _tmpServerRevision = null
        } else {
          _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision)
        }
        val _tmpStartTime: String?
        if (_stmt.isNull(_columnIndexOfStartTime)) {
          _tmpStartTime = null
        } else {
          _tmpStartTime = _stmt.getText(_columnIndexOfStartTime)
        }
        val _tmpEndTime: String?
        if (_stmt.isNull(_columnIndexOfEndTime)) {
          _tmpEndTime = null
        } else {
          _tmpEndTime = _stmt.getText(_columnIndexOfEndTime)
        }
        // Always false here as well, since this query also filters on isTombstone = 0.
        val _tmpIsTombstone: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsTombstone).toInt()
        _tmpIsTombstone = _tmp != 0
        val _tmpBreakMinutes: Int?
        if (_stmt.isNull(_columnIndexOfBreakMinutes)) {
          _tmpBreakMinutes = null
        } else {
          _tmpBreakMinutes = _stmt.getLong(_columnIndexOfBreakMinutes).toInt()
        }
        // Same all-NULL rule as in getTasksByDate: any single non-NULL execution_ column makes the
        // whole DTO appear.
        val _tmpExecution: StudyTaskExecutionDto?
        if ((_stmt.isNull(_columnIndexOfExecutionId) && _stmt.isNull(_columnIndexOfExecutionStatus) && _stmt.isNull(_columnIndexOfExecutionEventSequence) && _stmt.isNull(_columnIndexOfExecutionActiveSeconds) && _stmt.isNull(_columnIndexOfExecutionCompletionPercent) && _stmt.isNull(_columnIndexOfExecutionStartedAt) && _stmt.isNull(_columnIndexOfExecutionActiveSinceAt) && _stmt.isNull(_columnIndexOfExecutionStoppedAt) && _stmt.isNull(_columnIndexOfExecutionFinishedAt) && _stmt.isNull(_columnIndexOfExecutionTimerSeconds) && _stmt.isNull(_columnIndexOfExecutionManualSeconds) && _stmt.isNull(_columnIndexOfExecutionTimeSourceMode))) {
          _tmpExecution = null
        } else {
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfExecutionId)
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfExecutionStatus)
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfExecutionEventSequence).toInt()
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfExecutionActiveSeconds).toInt()
          val _tmp_5: Int?
          if (_stmt.isNull(_columnIndexOfExecutionCompletionPercent)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfExecutionCompletionPercent).toInt()
          }
          val _tmp_6: String?
          if (_stmt.isNull(_columnIndexOfExecutionStartedAt)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfExecutionStartedAt)
          }
          val _tmp_7: String?
          if (_stmt.isNull(_columnIndexOfExecutionActiveSinceAt)) {
            _tmp_7 = null
          } else {
            _tmp_7 = _stmt.getText(_columnIndexOfExecutionActiveSinceAt)
          }
          val _tmp_8: String?
          if (_stmt.isNull(_columnIndexOfExecutionStoppedAt)) {
            _tmp_8 = null
          } else {
            _tmp_8 = _stmt.getText(_columnIndexOfExecutionStoppedAt)
          }
          val _tmp_9: String?
          if (_stmt.isNull(_columnIndexOfExecutionFinishedAt)) {
            _tmp_9 = null
          } else {
            _tmp_9 = _stmt.getText(_columnIndexOfExecutionFinishedAt)
          }
          val _tmp_10: Int
          _tmp_10 = _stmt.getLong(_columnIndexOfExecutionTimerSeconds).toInt()
          val _tmp_11: Int
          _tmp_11 = _stmt.getLong(_columnIndexOfExecutionManualSeconds).toInt()
          val _tmp_12: String?
          if (_stmt.isNull(_columnIndexOfExecutionTimeSourceMode)) {
            _tmp_12 = null
          } else {
            _tmp_12 = _stmt.getText(_columnIndexOfExecutionTimeSourceMode)
          }
          _tmpExecution = StudyTaskExecutionDto(_tmp_1,_tmp_2,_tmp_3,_tmp_4,_tmp_5,_tmp_6,_tmp_7,_tmp_8,_tmp_9,_tmp_10,_tmp_11,_tmp_12)
        }
        // Same positional constructor call as the Flow query. The two mapping blocks must be kept
        // identical by hand.
        _item = ManualStudyTaskEntity(_tmpId,_tmpRequestId,_tmpSourceType,_tmpTitle,_tmpBookId,_tmpBookName,_tmpChapterId,_tmpChapterName,_tmpTopicId,_tmpTopicName,_tmpScheduledOn,_tmpTaskType,_tmpPeriodCount,_tmpMinutesPerPeriod,_tmpPlannedMinutes,_tmpStatus,_tmpPlannedTestCount,_tmpActualTestCount,_tmpCorrectTestCount,_tmpIncorrectTestCount,_tmpEarnedPoints,_tmpSequence,_tmpSyncState,_tmpLastModifiedAt,_tmpOwnerUserId,_tmpExecution,_tmpServerRevision,_tmpStartTime,_tmpEndTime,_tmpIsTombstone,_tmpBreakMinutes)
        _result.add(_item)
      }
      // The list becomes the return value of performSuspending and so of this suspend function.
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Emits the task with this id for this owner, or null when there is none. The query has no
   * isTombstone condition, so a task marked by markTaskAsTombstone is still emitted, now with
   * isTombstone true and status 'CANCELLED'. A new value is emitted after any write to the table,
   * even if this row did not change.
   */
  public override fun getTaskById(taskId: String, ownerUserId: String): Flow<ManualStudyTaskEntity?> {
    val _sql: String = "\n        SELECT * \n        FROM manual_study_tasks \n        WHERE id = ? AND ownerUserId = ? AND ? != ''\n        "
    return createFlow(__db, false, arrayOf("manual_study_tasks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Only three parameters here: the id, then ownerUserId for the match and again for the
        // empty-string check. An empty owner id therefore makes the Flow emit null.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, taskId)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 3
        _stmt.bindText(_argIndex, ownerUserId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfRequestId: Int = getColumnIndexOrThrow(_stmt, "requestId")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfBookId: Int = getColumnIndexOrThrow(_stmt, "bookId")
        val _columnIndexOfBookName: Int = getColumnIndexOrThrow(_stmt, "bookName")
        val _columnIndexOfChapterId: Int = getColumnIndexOrThrow(_stmt, "chapterId")
        val _columnIndexOfChapterName: Int = getColumnIndexOrThrow(_stmt, "chapterName")
        val _columnIndexOfTopicId: Int = getColumnIndexOrThrow(_stmt, "topicId")
        val _columnIndexOfTopicName: Int = getColumnIndexOrThrow(_stmt, "topicName")
        val _columnIndexOfScheduledOn: Int = getColumnIndexOrThrow(_stmt, "scheduledOn")
        val _columnIndexOfTaskType: Int = getColumnIndexOrThrow(_stmt, "taskType")
        val _columnIndexOfPeriodCount: Int = getColumnIndexOrThrow(_stmt, "periodCount")
        val _columnIndexOfMinutesPerPeriod: Int = getColumnIndexOrThrow(_stmt, "minutesPerPeriod")
        val _columnIndexOfPlannedMinutes: Int = getColumnIndexOrThrow(_stmt, "plannedMinutes")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfPlannedTestCount: Int = getColumnIndexOrThrow(_stmt, "plannedTestCount")
        val _columnIndexOfActualTestCount: Int = getColumnIndexOrThrow(_stmt, "actualTestCount")
        val _columnIndexOfCorrectTestCount: Int = getColumnIndexOrThrow(_stmt, "correctTestCount")
        val _columnIndexOfIncorrectTestCount: Int = getColumnIndexOrThrow(_stmt, "incorrectTestCount")
        val _columnIndexOfEarnedPoints: Int = getColumnIndexOrThrow(_stmt, "earnedPoints")
        val _columnIndexOfSequence: Int = getColumnIndexOrThrow(_stmt, "sequence")
        val _columnIndexOfSyncState: Int = getColumnIndexOrThrow(_stmt, "syncState")
        val _columnIndexOfLastModifiedAt: Int = getColumnIndexOrThrow(_stmt, "lastModifiedAt")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
        val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
        val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
        val _columnIndexOfIsTombstone: Int = getColumnIndexOrThrow(_stmt, "isTombstone")
        val _columnIndexOfBreakMinutes: Int = getColumnIndexOrThrow(_stmt, "breakMinutes")
        val _columnIndexOfExecutionId: Int = getColumnIndexOrThrow(_stmt, "execution_id")
        val _columnIndexOfExecutionStatus: Int = getColumnIndexOrThrow(_stmt, "execution_status")
        val _columnIndexOfExecutionEventSequence: Int = getColumnIndexOrThrow(_stmt, "execution_eventSequence")
        val _columnIndexOfExecutionActiveSeconds: Int = getColumnIndexOrThrow(_stmt, "execution_activeSeconds")
        val _columnIndexOfExecutionCompletionPercent: Int = getColumnIndexOrThrow(_stmt, "execution_completionPercent")
        val _columnIndexOfExecutionStartedAt: Int = getColumnIndexOrThrow(_stmt, "execution_startedAt")
        val _columnIndexOfExecutionActiveSinceAt: Int = getColumnIndexOrThrow(_stmt, "execution_activeSinceAt")
        val _columnIndexOfExecutionStoppedAt: Int = getColumnIndexOrThrow(_stmt, "execution_stoppedAt")
        val _columnIndexOfExecutionFinishedAt: Int = getColumnIndexOrThrow(_stmt, "execution_finishedAt")
        val _columnIndexOfExecutionTimerSeconds: Int = getColumnIndexOrThrow(_stmt, "execution_timerSeconds")
        val _columnIndexOfExecutionManualSeconds: Int = getColumnIndexOrThrow(_stmt, "execution_manualSeconds")
        val _columnIndexOfExecutionTimeSourceMode: Int = getColumnIndexOrThrow(_stmt, "execution_timeSourceMode")
        // Nullable because the query may find no row. Only the first row from step is mapped; if
        // several rows shared this id and owner, the rest would be ignored.
        val _result: ManualStudyTaskEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpRequestId: String?
          if (_stmt.isNull(_columnIndexOfRequestId)) {
            _tmpRequestId = null
          } else {
            _tmpRequestId = _stmt.getText(_columnIndexOfRequestId)
          }
          val _tmpSourceType: String
          _tmpSourceType = _stmt.getText(_columnIndexOfSourceType)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpBookId: String
          _tmpBookId = _stmt.getText(_columnIndexOfBookId)
          val _tmpBookName: String
          _tmpBookName = _stmt.getText(_columnIndexOfBookName)
          val _tmpChapterId: String
          _tmpChapterId = _stmt.getText(_columnIndexOfChapterId)
          val _tmpChapterName: String
          _tmpChapterName = _stmt.getText(_columnIndexOfChapterName)
          val _tmpTopicId: String
          _tmpTopicId = _stmt.getText(_columnIndexOfTopicId)
          val _tmpTopicName: String
          _tmpTopicName = _stmt.getText(_columnIndexOfTopicName)
          val _tmpScheduledOn: String
          _tmpScheduledOn = _stmt.getText(_columnIndexOfScheduledOn)
          val _tmpTaskType: String?
          if (_stmt.isNull(_columnIndexOfTaskType)) {
            _tmpTaskType = null
          } else {
            _tmpTaskType = _stmt.getText(_columnIndexOfTaskType)
          }
          val _tmpPeriodCount: Int
          _tmpPeriodCount = _stmt.getLong(_columnIndexOfPeriodCount).toInt()
          val _tmpMinutesPerPeriod: Int
          _tmpMinutesPerPeriod = _stmt.getLong(_columnIndexOfMinutesPerPeriod).toInt()
          val _tmpPlannedMinutes: Int
          _tmpPlannedMinutes = _stmt.getLong(_columnIndexOfPlannedMinutes).toInt()
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpPlannedTestCount: Int?
          if (_stmt.isNull(_columnIndexOfPlannedTestCount)) {
            _tmpPlannedTestCount = null
          } else {
            _tmpPlannedTestCount = _stmt.getLong(_columnIndexOfPlannedTestCount).toInt()
          }
          val _tmpActualTestCount: Int?
          if (_stmt.isNull(_columnIndexOfActualTestCount)) {
            _tmpActualTestCount = null
          } else {
            _tmpActualTestCount = _stmt.getLong(_columnIndexOfActualTestCount).toInt()
          }
          val _tmpCorrectTestCount: Int?
          if (_stmt.isNull(_columnIndexOfCorrectTestCount)) {
            _tmpCorrectTestCount = null
          } else {
            _tmpCorrectTestCount = _stmt.getLong(_columnIndexOfCorrectTestCount).toInt()
          }
          val _tmpIncorrectTestCount: Int?
          if (_stmt.isNull(_columnIndexOfIncorrectTestCount)) {
            _tmpIncorrectTestCount = null
          } else {
            _tmpIncorrectTestCount = _stmt.getLong(_columnIndexOfIncorrectTestCount).toInt()
          }
          val _tmpEarnedPoints: Int
          _tmpEarnedPoints = _stmt.getLong(_columnIndexOfEarnedPoints).toInt()
          val _tmpSequence: Int
          _tmpSequence = _stmt.getLong(_columnIndexOfSequence).toInt()
          val _tmpSyncState: String
          _tmpSyncState = _stmt.getText(_columnIndexOfSyncState)
          val _tmpLastModifiedAt: Long
          _tmpLastModifiedAt = _stmt.getLong(_columnIndexOfLastModifiedAt)
          val _tmpOwnerUserId: String
          _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          val _tmpServerRevision: Long?
          if (_stmt.isNull(_columnIndexOfServerRevision)) {
            _tmpServerRevision = null
          } else {
            _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision)
          }
          val _tmpStartTime: String?
          if (_stmt.isNull(_columnIndexOfStartTime)) {
            _tmpStartTime = null
          } else {
            _tmpStartTime = _stmt.getText(_columnIndexOfStartTime)
          }
          val _tmpEndTime: String?
          if (_stmt.isNull(_columnIndexOfEndTime)) {
            _tmpEndTime = null
          } else {
            _tmpEndTime = _stmt.getText(_columnIndexOfEndTime)
          }
          // Unlike the date queries, this value can be true here, because tombstoned rows are not
          // filtered out.
          val _tmpIsTombstone: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsTombstone).toInt()
          _tmpIsTombstone = _tmp != 0
          val _tmpBreakMinutes: Int?
          if (_stmt.isNull(_columnIndexOfBreakMinutes)) {
            _tmpBreakMinutes = null
          } else {
            _tmpBreakMinutes = _stmt.getLong(_columnIndexOfBreakMinutes).toInt()
          }
          // The execution group follows the same all-or-nothing NULL rule as the list queries.
          val _tmpExecution: StudyTaskExecutionDto?
          if ((_stmt.isNull(_columnIndexOfExecutionId) && _stmt.isNull(_columnIndexOfExecutionStatus) && _stmt.isNull(_columnIndexOfExecutionEventSequence) && _stmt.isNull(_columnIndexOfExecutionActiveSeconds) && _stmt.isNull(_columnIndexOfExecutionCompletionPercent) && _stmt.isNull(_columnIndexOfExecutionStartedAt) && _stmt.isNull(_columnIndexOfExecutionActiveSinceAt) && _stmt.isNull(_columnIndexOfExecutionStoppedAt) && _stmt.isNull(_columnIndexOfExecutionFinishedAt) && _stmt.isNull(_columnIndexOfExecutionTimerSeconds) && _stmt.isNull(_columnIndexOfExecutionManualSeconds) && _stmt.isNull(_columnIndexOfExecutionTimeSourceMode))) {
            _tmpExecution = null
          } else {
            val _tmp_1: String
            _tmp_1 = _stmt.getText(_columnIndexOfExecutionId)
            val _tmp_2: String
            _tmp_2 = _stmt.getText(_columnIndexOfExecutionStatus)
            val _tmp_3: Int
            _tmp_3 = _stmt.getLong(_columnIndexOfExecutionEventSequence).toInt()
            val _tmp_4: Int
            _tmp_4 = _stmt.getLong(_columnIndexOfExecutionActiveSeconds).toInt()
            val _tmp_5: Int?
            if (_stmt.isNull(_columnIndexOfExecutionCompletionPercent)) {
              _tmp_5 = null
            } else {
              _tmp_5 = _stmt.getLong(_columnIndexOfExecutionCompletionPercent).toInt()
            }
            val _tmp_6: String?
            if (_stmt.isNull(_columnIndexOfExecutionStartedAt)) {
              _tmp_6 = null
            } else {
              _tmp_6 = _stmt.getText(_columnIndexOfExecutionStartedAt)
            }
            val _tmp_7: String?
            if (_stmt.isNull(_columnIndexOfExecutionActiveSinceAt)) {
              _tmp_7 = null
            } else {
              _tmp_7 = _stmt.getText(_columnIndexOfExecutionActiveSinceAt)
            }
            val _tmp_8: String?
            if (_stmt.isNull(_columnIndexOfExecutionStoppedAt)) {
              _tmp_8 = null
            } else {
              _tmp_8 = _stmt.getText(_columnIndexOfExecutionStoppedAt)
            }
            val _tmp_9: String?
            if (_stmt.isNull(_columnIndexOfExecutionFinishedAt)) {
              _tmp_9 = null
            } else {
              _tmp_9 = _stmt.getText(_columnIndexOfExecutionFinishedAt)
            }
            val _tmp_10: Int
            _tmp_10 = _stmt.getLong(_columnIndexOfExecutionTimerSeconds).toInt()
            val _tmp_11: Int
            _tmp_11 = _stmt.getLong(_columnIndexOfExecutionManualSeconds).toInt()
            val _tmp_12: String?
            if (_stmt.isNull(_columnIndexOfExecutionTimeSourceMode)) {
              _tmp_12 = null
            } else {
              _tmp_12 = _stmt.getText(_columnIndexOfExecutionTimeSourceMode)
            }
            _tmpExecution = StudyTaskExecutionDto(_tmp_1,_tmp_2,_tmp_3,_tmp_4,_tmp_5,_tmp_6,_tmp_7,_tmp_8,_tmp_9,_tmp_10,_tmp_11,_tmp_12)
          }
          // Same positional order as the other mapping blocks, assigned to the single result
          // instead of added to a list.
          _result = ManualStudyTaskEntity(_tmpId,_tmpRequestId,_tmpSourceType,_tmpTitle,_tmpBookId,_tmpBookName,_tmpChapterId,_tmpChapterName,_tmpTopicId,_tmpTopicName,_tmpScheduledOn,_tmpTaskType,_tmpPeriodCount,_tmpMinutesPerPeriod,_tmpPlannedMinutes,_tmpStatus,_tmpPlannedTestCount,_tmpActualTestCount,_tmpCorrectTestCount,_tmpIncorrectTestCount,_tmpEarnedPoints,_tmpSequence,_tmpSyncState,_tmpLastModifiedAt,_tmpOwnerUserId,_tmpExecution,_tmpServerRevision,_tmpStartTime,_tmpEndTime,_tmpIsTombstone,_tmpBreakMinutes)
        } else {
          // Covers an unknown id, a row belonging to another owner and an empty ownerUserId, with
          // no way to tell these cases apart.
          _result = null
        }
        // createFlow emits this value, null included, so subscribers see when the task disappears
        // or was never there.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A one-shot, read-only version of getTaskById with the same SQL, so it also returns tombstoned
   * rows. It returns null under the same conditions.
   */
  public override suspend fun getTaskByIdDirect(taskId: String, ownerUserId: String): ManualStudyTaskEntity? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "\n        SELECT * \n        FROM manual_study_tasks \n        WHERE id = ? AND ownerUserId = ? AND ? != ''\n        "
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Bound in the same three-slot order as getTaskById.
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, taskId)
      _argIndex = 2
      _stmt.bindText(_argIndex, ownerUserId)
      _argIndex = 3
      _stmt.bindText(_argIndex, ownerUserId)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfRequestId: Int = getColumnIndexOrThrow(_stmt, "requestId")
      val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfBookId: Int = getColumnIndexOrThrow(_stmt, "bookId")
      val _columnIndexOfBookName: Int = getColumnIndexOrThrow(_stmt, "bookName")
      val _columnIndexOfChapterId: Int = getColumnIndexOrThrow(_stmt, "chapterId")
      val _columnIndexOfChapterName: Int = getColumnIndexOrThrow(_stmt, "chapterName")
      val _columnIndexOfTopicId: Int = getColumnIndexOrThrow(_stmt, "topicId")
      val _columnIndexOfTopicName: Int = getColumnIndexOrThrow(_stmt, "topicName")
      val _columnIndexOfScheduledOn: Int = getColumnIndexOrThrow(_stmt, "scheduledOn")
      val _columnIndexOfTaskType: Int = getColumnIndexOrThrow(_stmt, "taskType")
      val _columnIndexOfPeriodCount: Int = getColumnIndexOrThrow(_stmt, "periodCount")
      val _columnIndexOfMinutesPerPeriod: Int = getColumnIndexOrThrow(_stmt, "minutesPerPeriod")
      val _columnIndexOfPlannedMinutes: Int = getColumnIndexOrThrow(_stmt, "plannedMinutes")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfPlannedTestCount: Int = getColumnIndexOrThrow(_stmt, "plannedTestCount")
      val _columnIndexOfActualTestCount: Int = getColumnIndexOrThrow(_stmt, "actualTestCount")
      val _columnIndexOfCorrectTestCount: Int = getColumnIndexOrThrow(_stmt, "correctTestCount")
      val _columnIndexOfIncorrectTestCount: Int = getColumnIndexOrThrow(_stmt, "incorrectTestCount")
      val _columnIndexOfEarnedPoints: Int = getColumnIndexOrThrow(_stmt, "earnedPoints")
      val _columnIndexOfSequence: Int = getColumnIndexOrThrow(_stmt, "sequence")
      val _columnIndexOfSyncState: Int = getColumnIndexOrThrow(_stmt, "syncState")
      val _columnIndexOfLastModifiedAt: Int = getColumnIndexOrThrow(_stmt, "lastModifiedAt")
      val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
      val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
      val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
      val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
      val _columnIndexOfIsTombstone: Int = getColumnIndexOrThrow(_stmt, "isTombstone")
      val _columnIndexOfBreakMinutes: Int = getColumnIndexOrThrow(_stmt, "breakMinutes")
      val _columnIndexOfExecutionId: Int = getColumnIndexOrThrow(_stmt, "execution_id")
      val _columnIndexOfExecutionStatus: Int = getColumnIndexOrThrow(_stmt, "execution_status")
      val _columnIndexOfExecutionEventSequence: Int = getColumnIndexOrThrow(_stmt, "execution_eventSequence")
      val _columnIndexOfExecutionActiveSeconds: Int = getColumnIndexOrThrow(_stmt, "execution_activeSeconds")
      val _columnIndexOfExecutionCompletionPercent: Int = getColumnIndexOrThrow(_stmt, "execution_completionPercent")
      val _columnIndexOfExecutionStartedAt: Int = getColumnIndexOrThrow(_stmt, "execution_startedAt")
      val _columnIndexOfExecutionActiveSinceAt: Int = getColumnIndexOrThrow(_stmt, "execution_activeSinceAt")
      val _columnIndexOfExecutionStoppedAt: Int = getColumnIndexOrThrow(_stmt, "execution_stoppedAt")
      val _columnIndexOfExecutionFinishedAt: Int = getColumnIndexOrThrow(_stmt, "execution_finishedAt")
      val _columnIndexOfExecutionTimerSeconds: Int = getColumnIndexOrThrow(_stmt, "execution_timerSeconds")
      val _columnIndexOfExecutionManualSeconds: Int = getColumnIndexOrThrow(_stmt, "execution_manualSeconds")
      val _columnIndexOfExecutionTimeSourceMode: Int = getColumnIndexOrThrow(_stmt, "execution_timeSourceMode")
      // Only the first row is mapped, as in getTaskById.
      val _result: ManualStudyTaskEntity?
      if (_stmt.step()) {
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpRequestId: String?
        if (_stmt.isNull(_columnIndexOfRequestId)) {
          _tmpRequestId = null
        } else {
          _tmpRequestId = _stmt.getText(_columnIndexOfRequestId)
        }
        val _tmpSourceType: String
        _tmpSourceType = _stmt.getText(_columnIndexOfSourceType)
        val _tmpTitle: String
        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        val _tmpBookId: String
        _tmpBookId = _stmt.getText(_columnIndexOfBookId)
        val _tmpBookName: String
        _tmpBookName = _stmt.getText(_columnIndexOfBookName)
        val _tmpChapterId: String
        _tmpChapterId = _stmt.getText(_columnIndexOfChapterId)
        val _tmpChapterName: String
        _tmpChapterName = _stmt.getText(_columnIndexOfChapterName)
        val _tmpTopicId: String
        _tmpTopicId = _stmt.getText(_columnIndexOfTopicId)
        val _tmpTopicName: String
        _tmpTopicName = _stmt.getText(_columnIndexOfTopicName)
        val _tmpScheduledOn: String
        _tmpScheduledOn = _stmt.getText(_columnIndexOfScheduledOn)
        val _tmpTaskType: String?
        if (_stmt.isNull(_columnIndexOfTaskType)) {
          _tmpTaskType = null
        } else {
          _tmpTaskType = _stmt.getText(_columnIndexOfTaskType)
        }
        val _tmpPeriodCount: Int
        _tmpPeriodCount = _stmt.getLong(_columnIndexOfPeriodCount).toInt()
        val _tmpMinutesPerPeriod: Int
        _tmpMinutesPerPeriod = _stmt.getLong(_columnIndexOfMinutesPerPeriod).toInt()
        val _tmpPlannedMinutes: Int
        _tmpPlannedMinutes = _stmt.getLong(_columnIndexOfPlannedMinutes).toInt()
        val _tmpStatus: String
        _tmpStatus = _stmt.getText(_columnIndexOfStatus)
        val _tmpPlannedTestCount: Int?
        if (_stmt.isNull(_columnIndexOfPlannedTestCount)) {
          _tmpPlannedTestCount = null
        } else {
          _tmpPlannedTestCount = _stmt.getLong(_columnIndexOfPlannedTestCount).toInt()
        }
        val _tmpActualTestCount: Int?
        if (_stmt.isNull(_columnIndexOfActualTestCount)) {
          _tmpActualTestCount = null
        } else {
          _tmpActualTestCount = _stmt.getLong(_columnIndexOfActualTestCount).toInt()
        }
        val _tmpCorrectTestCount: Int?
        if (_stmt.isNull(_columnIndexOfCorrectTestCount)) {
          _tmpCorrectTestCount = null
        } else {
          _tmpCorrectTestCount = _stmt.getLong(_columnIndexOfCorrectTestCount).toInt()
        }
        val _tmpIncorrectTestCount: Int?
        if (_stmt.isNull(_columnIndexOfIncorrectTestCount)) {
          _tmpIncorrectTestCount = null
        } else {
          _tmpIncorrectTestCount = _stmt.getLong(_columnIndexOfIncorrectTestCount).toInt()
        }
        val _tmpEarnedPoints: Int
        _tmpEarnedPoints = _stmt.getLong(_columnIndexOfEarnedPoints).toInt()
        val _tmpSequence: Int
        _tmpSequence = _stmt.getLong(_columnIndexOfSequence).toInt()
        val _tmpSyncState: String
        _tmpSyncState = _stmt.getText(_columnIndexOfSyncState)
        val _tmpLastModifiedAt: Long
        _tmpLastModifiedAt = _stmt.getLong(_columnIndexOfLastModifiedAt)
        val _tmpOwnerUserId: String
        _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
        val _tmpServerRevision: Long?
        if (_stmt.isNull(_columnIndexOfServerRevision)) {
          _tmpServerRevision = null
        } else {
          _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision)
        }
        val _tmpStartTime: String?
        if (_stmt.isNull(_columnIndexOfStartTime)) {
          _tmpStartTime = null
        } else {
          _tmpStartTime = _stmt.getText(_columnIndexOfStartTime)
        }
        val _tmpEndTime: String?
        if (_stmt.isNull(_columnIndexOfEndTime)) {
          _tmpEndTime = null
        } else {
          _tmpEndTime = _stmt.getText(_columnIndexOfEndTime)
        }
        // Can be true, since this query does not exclude tombstones.
        val _tmpIsTombstone: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsTombstone).toInt()
        _tmpIsTombstone = _tmp != 0
        val _tmpBreakMinutes: Int?
        if (_stmt.isNull(_columnIndexOfBreakMinutes)) {
          _tmpBreakMinutes = null
        } else {
          _tmpBreakMinutes = _stmt.getLong(_columnIndexOfBreakMinutes).toInt()
        }
        val _tmpExecution: StudyTaskExecutionDto?
        if ((_stmt.isNull(_columnIndexOfExecutionId) && _stmt.isNull(_columnIndexOfExecutionStatus) && _stmt.isNull(_columnIndexOfExecutionEventSequence) && _stmt.isNull(_columnIndexOfExecutionActiveSeconds) && _stmt.isNull(_columnIndexOfExecutionCompletionPercent) && _stmt.isNull(_columnIndexOfExecutionStartedAt) && _stmt.isNull(_columnIndexOfExecutionActiveSinceAt) && _stmt.isNull(_columnIndexOfExecutionStoppedAt) && _stmt.isNull(_columnIndexOfExecutionFinishedAt) && _stmt.isNull(_columnIndexOfExecutionTimerSeconds) && _stmt.isNull(_columnIndexOfExecutionManualSeconds) && _stmt.isNull(_columnIndexOfExecutionTimeSourceMode))) {
          _tmpExecution = null
        } else {
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfExecutionId)
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfExecutionStatus)
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfExecutionEventSequence).toInt()
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfExecutionActiveSeconds).toInt()
          val _tmp_5: Int?
          if (_stmt.isNull(_columnIndexOfExecutionCompletionPercent)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfExecutionCompletionPercent).toInt()
          }
          val _tmp_6: String?
          if (_stmt.isNull(_columnIndexOfExecutionStartedAt)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfExecutionStartedAt)
          }
          val _tmp_7: String?
          if (_stmt.isNull(_columnIndexOfExecutionActiveSinceAt)) {
            _tmp_7 = null
          } else {
            _tmp_7 = _stmt.getText(_columnIndexOfExecutionActiveSinceAt)
          }
          val _tmp_8: String?
          if (_stmt.isNull(_columnIndexOfExecutionStoppedAt)) {
            _tmp_8 = null
          } else {
            _tmp_8 = _stmt.getText(_columnIndexOfExecutionStoppedAt)
          }
          val _tmp_9: String?
          if (_stmt.isNull(_columnIndexOfExecutionFinishedAt)) {
            _tmp_9 = null
          } else {
            _tmp_9 = _stmt.getText(_columnIndexOfExecutionFinishedAt)
          }
          val _tmp_10: Int
          _tmp_10 = _stmt.getLong(_columnIndexOfExecutionTimerSeconds).toInt()
          val _tmp_11: Int
          _tmp_11 = _stmt.getLong(_columnIndexOfExecutionManualSeconds).toInt()
          val _tmp_12: String?
          if (_stmt.isNull(_columnIndexOfExecutionTimeSourceMode)) {
            _tmp_12 = null
          } else {
            _tmp_12 = _stmt.getText(_columnIndexOfExecutionTimeSourceMode)
          }
          _tmpExecution = StudyTaskExecutionDto(_tmp_1,_tmp_2,_tmp_3,_tmp_4,_tmp_5,_tmp_6,_tmp_7,_tmp_8,_tmp_9,_tmp_10,_tmp_11,_tmp_12)
        }
        _result = ManualStudyTaskEntity(_tmpId,_tmpRequestId,_tmpSourceType,_tmpTitle,_tmpBookId,_tmpBookName,_tmpChapterId,_tmpChapterName,_tmpTopicId,_tmpTopicName,_tmpScheduledOn,_tmpTaskType,_tmpPeriodCount,_tmpMinutesPerPeriod,_tmpPlannedMinutes,_tmpStatus,_tmpPlannedTestCount,_tmpActualTestCount,_tmpCorrectTestCount,_tmpIncorrectTestCount,_tmpEarnedPoints,_tmpSequence,_tmpSyncState,_tmpLastModifiedAt,_tmpOwnerUserId,_tmpExecution,_tmpServerRevision,_tmpStartTime,_tmpEndTime,_tmpIsTombstone,_tmpBreakMinutes)
      } else {
        // Returned as null when there is no matching row for this owner.
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns every task of the owner whose syncState is anything other than the exact text
   * 'SYNCED', on any date and in unspecified order. The SQL has no isTombstone condition, so tasks
   * soft-deleted by markTaskAsTombstone still appear as long as their syncState is not 'SYNCED'.
   * Rows removed with deleteTaskById, deleteTasksByDate or deleteTasksByDateExcept no longer exist
   * and are never returned.
   */
  public override suspend fun getPendingTasks(ownerUserId: String): List<ManualStudyTaskEntity> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "\n        SELECT * \n        FROM manual_study_tasks \n        WHERE syncState != 'SYNCED' AND ownerUserId = ? AND ? != ''\n        "
    // The 'SYNCED' comparison is a literal in the SQL, so it is case-sensitive: a stored 'synced'
    // counts as pending.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Only two parameters: ownerUserId for the match and again for the empty-string check. An
      // empty owner id returns an empty list.
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, ownerUserId)
      _argIndex = 2
      _stmt.bindText(_argIndex, ownerUserId)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfRequestId: Int = getColumnIndexOrThrow(_stmt, "requestId")
      val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfBookId: Int = getColumnIndexOrThrow(_stmt, "bookId")
      val _columnIndexOfBookName: Int = getColumnIndexOrThrow(_stmt, "bookName")
      val _columnIndexOfChapterId: Int = getColumnIndexOrThrow(_stmt, "chapterId")
      val _columnIndexOfChapterName: Int = getColumnIndexOrThrow(_stmt, "chapterName")
      val _columnIndexOfTopicId: Int = getColumnIndexOrThrow(_stmt, "topicId")
      val _columnIndexOfTopicName: Int = getColumnIndexOrThrow(_stmt, "topicName")
      val _columnIndexOfScheduledOn: Int = getColumnIndexOrThrow(_stmt, "scheduledOn")
      val _columnIndexOfTaskType: Int = getColumnIndexOrThrow(_stmt, "taskType")
      val _columnIndexOfPeriodCount: Int = getColumnIndexOrThrow(_stmt, "periodCount")
      val _columnIndexOfMinutesPerPeriod: Int = getColumnIndexOrThrow(_stmt, "minutesPerPeriod")
      val _columnIndexOfPlannedMinutes: Int = getColumnIndexOrThrow(_stmt, "plannedMinutes")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfPlannedTestCount: Int = getColumnIndexOrThrow(_stmt, "plannedTestCount")
      val _columnIndexOfActualTestCount: Int = getColumnIndexOrThrow(_stmt, "actualTestCount")
      val _columnIndexOfCorrectTestCount: Int = getColumnIndexOrThrow(_stmt, "correctTestCount")
      val _columnIndexOfIncorrectTestCount: Int = getColumnIndexOrThrow(_stmt, "incorrectTestCount")
      val _columnIndexOfEarnedPoints: Int = getColumnIndexOrThrow(_stmt, "earnedPoints")
      val _columnIndexOfSequence: Int = getColumnIndexOrThrow(_stmt, "sequence")
      val _columnIndexOfSyncState: Int = getColumnIndexOrThrow(_stmt, "syncState")
      val _columnIndexOfLastModifiedAt: Int = getColumnIndexOrThrow(_stmt, "lastModifiedAt")
      val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
      val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
      val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
      val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
      val _columnIndexOfIsTombstone: Int = getColumnIndexOrThrow(_stmt, "isTombstone")
      val _columnIndexOfBreakMinutes: Int = getColumnIndexOrThrow(_stmt, "breakMinutes")
      val _columnIndexOfExecutionId: Int = getColumnIndexOrThrow(_stmt, "execution_id")
      val _columnIndexOfExecutionStatus: Int = getColumnIndexOrThrow(_stmt, "execution_status")
      val _columnIndexOfExecutionEventSequence: Int = getColumnIndexOrThrow(_stmt, "execution_eventSequence")
      val _columnIndexOfExecutionActiveSeconds: Int = getColumnIndexOrThrow(_stmt, "execution_activeSeconds")
      val _columnIndexOfExecutionCompletionPercent: Int = getColumnIndexOrThrow(_stmt, "execution_completionPercent")
      val _columnIndexOfExecutionStartedAt: Int = getColumnIndexOrThrow(_stmt, "execution_startedAt")
      val _columnIndexOfExecutionActiveSinceAt: Int = getColumnIndexOrThrow(_stmt, "execution_activeSinceAt")
      val _columnIndexOfExecutionStoppedAt: Int = getColumnIndexOrThrow(_stmt, "execution_stoppedAt")
      val _columnIndexOfExecutionFinishedAt: Int = getColumnIndexOrThrow(_stmt, "execution_finishedAt")
      val _columnIndexOfExecutionTimerSeconds: Int = getColumnIndexOrThrow(_stmt, "execution_timerSeconds")
      val _columnIndexOfExecutionManualSeconds: Int = getColumnIndexOrThrow(_stmt, "execution_manualSeconds")
      val _columnIndexOfExecutionTimeSourceMode: Int = getColumnIndexOrThrow(_stmt, "execution_timeSourceMode")
      // Empty when every task of the owner has the exact syncState 'SYNCED' or the owner has no
      // tasks.
      val _result: MutableList<ManualStudyTaskEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: ManualStudyTaskEntity
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpRequestId: String?
        if (_stmt.isNull(_columnIndexOfRequestId)) {
          _tmpRequestId = null
        } else {
          _tmpRequestId = _stmt.getText(_columnIndexOfRequestId)
        }
        val _tmpSourceType: String
        _tmpSourceType = _stmt.getText(_columnIndexOfSourceType)
        val _tmpTitle: String
        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
        val _tmpBookId: String
        _tmpBookId = _stmt.getText(_columnIndexOfBookId)
        val _tmpBookName: String
        _tmpBookName = _stmt.getText(_columnIndexOfBookName)
        val _tmpChapterId: String
        _tmpChapterId = _stmt.getText(_columnIndexOfChapterId)
        val _tmpChapterName: String
        _tmpChapterName = _stmt.getText(_columnIndexOfChapterName)
        val _tmpTopicId: String
        _tmpTopicId = _stmt.getText(_columnIndexOfTopicId)
        val _tmpTopicName: String
        _tmpTopicName = _stmt.getText(_columnIndexOfTopicName)
        val _tmpScheduledOn: String
        _tmpScheduledOn = _stmt.getText(_columnIndexOfScheduledOn)
        val _tmpTaskType: String?
        if (_stmt.isNull(_columnIndexOfTaskType)) {
          _tmpTaskType = null
        } else {
          _tmpTaskType = _stmt.getText(_columnIndexOfTaskType)
        }
        val _tmpPeriodCount: Int
        _tmpPeriodCount = _stmt.getLong(_columnIndexOfPeriodCount).toInt()
        val _tmpMinutesPerPeriod: Int
        _tmpMinutesPerPeriod = _stmt.getLong(_columnIndexOfMinutesPerPeriod).toInt()
        val _tmpPlannedMinutes: Int
        _tmpPlannedMinutes = _stmt.getLong(_columnIndexOfPlannedMinutes).toInt()
        val _tmpStatus: String
        _tmpStatus = _stmt.getText(_columnIndexOfStatus)
        val _tmpPlannedTestCount: Int?
        if (_stmt.isNull(_columnIndexOfPlannedTestCount)) {
          _tmpPlannedTestCount = null
        } else {
          _tmpPlannedTestCount = _stmt.getLong(_columnIndexOfPlannedTestCount).toInt()
        }
        val _tmpActualTestCount: Int?
        if (_stmt.isNull(_columnIndexOfActualTestCount)) {
          _tmpActualTestCount = null
        } else {
          _tmpActualTestCount = _stmt.getLong(_columnIndexOfActualTestCount).toInt()
        }
        val _tmpCorrectTestCount: Int?
        if (_stmt.isNull(_columnIndexOfCorrectTestCount)) {
          _tmpCorrectTestCount = null
        } else {
          _tmpCorrectTestCount = _stmt.getLong(_columnIndexOfCorrectTestCount).toInt()
        }
        val _tmpIncorrectTestCount: Int?
        if (_stmt.isNull(_columnIndexOfIncorrectTestCount)) {
          _tmpIncorrectTestCount = null
        } else {
          _tmpIncorrectTestCount = _stmt.getLong(_columnIndexOfIncorrectTestCount).toInt()
        }
        val _tmpEarnedPoints: Int
        _tmpEarnedPoints = _stmt.getLong(_columnIndexOfEarnedPoints).toInt()
        val _tmpSequence: Int
        _tmpSequence = _stmt.getLong(_columnIndexOfSequence).toInt()
        val _tmpSyncState: String
        _tmpSyncState = _stmt.getText(_columnIndexOfSyncState)
        val _tmpLastModifiedAt: Long
        _tmpLastModifiedAt = _stmt.getLong(_columnIndexOfLastModifiedAt)
        val _tmpOwnerUserId: String
        _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
        val _tmpServerRevision: Long?
        if (_stmt.isNull(_columnIndexOfServerRevision)) {
          _tmpServerRevision = null
        } else {
          _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision)
        }
        val _tmpStartTime: String?
        if (_stmt.isNull(_columnIndexOfStartTime)) {
          _tmpStartTime = null
        } else {
          _tmpStartTime = _stmt.getText(_columnIndexOfStartTime)
        }
        val _tmpEndTime: String?
        if (_stmt.isNull(_columnIndexOfEndTime)) {
          _tmpEndTime = null
        } else {
          _tmpEndTime = _stmt.getText(_columnIndexOfEndTime)
        }
        // May be true here, which lets callers tell pending deletions from pending edits by this
        // flag.
        val _tmpIsTombstone: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsTombstone).toInt()
        _tmpIsTombstone = _tmp != 0
        val _tmpBreakMinutes: Int?
        if (_stmt.isNull(_columnIndexOfBreakMinutes)) {
          _tmpBreakMinutes = null
        } else {
          _tmpBreakMinutes = _stmt.getLong(_columnIndexOfBreakMinutes).toInt()
        }
        val _tmpExecution: StudyTaskExecutionDto?
        if ((_stmt.isNull(_columnIndexOfExecutionId) && _stmt.isNull(_columnIndexOfExecutionStatus) && _stmt.isNull(_columnIndexOfExecutionEventSequence) && _stmt.isNull(_columnIndexOfExecutionActiveSeconds) && _stmt.isNull(_columnIndexOfExecutionCompletionPercent) && _stmt.isNull(_columnIndexOfExecutionStartedAt) && _stmt.isNull(_columnIndexOfExecutionActiveSinceAt) && _stmt.isNull(_columnIndexOfExecutionStoppedAt) && _stmt.isNull(_columnIndexOfExecutionFinishedAt) && _stmt.isNull(_columnIndexOfExecutionTimerSeconds) && _stmt.isNull(_columnIndexOfExecutionManualSeconds) && _stmt.isNull(_columnIndexOfExecutionTimeSourceMode))) {
          _tmpExecution = null
        } else {
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfExecutionId)
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfExecutionStatus)
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfExecutionEventSequence).toInt()
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfExecutionActiveSeconds).toInt()
          val _tmp_5: Int?
          if (_stmt.isNull(_columnIndexOfExecutionCompletionPercent)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfExecutionCompletionPercent).toInt()
          }
          val _tmp_6: String?
          if (_stmt.isNull(_columnIndexOfExecutionStartedAt)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfExecutionStartedAt)
          }
          val _tmp_7: String?
          if (_stmt.isNull(_columnIndexOfExecutionActiveSinceAt)) {
            _tmp_7 = null
          } else {
            _tmp_7 = _stmt.getText(_columnIndexOfExecutionActiveSinceAt)
          }
          val _tmp_8: String?
          if (_stmt.isNull(_columnIndexOfExecutionStoppedAt)) {
            _tmp_8 = null
          } else {
            _tmp_8 = _stmt.getText(_columnIndexOfExecutionStoppedAt)
          }
          val _tmp_9: String?
          if (_stmt.isNull(_columnIndexOfExecutionFinishedAt)) {
            _tmp_9 = null
          } else {
            _tmp_9 = _stmt.getText(_columnIndexOfExecutionFinishedAt)
          }
          val _tmp_10: Int
          _tmp_10 = _stmt.getLong(_columnIndexOfExecutionTimerSeconds).toInt()
          val _tmp_11: Int
          _tmp_11 = _stmt.getLong(_columnIndexOfExecutionManualSeconds).toInt()
          val _tmp_12: String?
          if (_stmt.isNull(_columnIndexOfExecutionTimeSourceMode)) {
            _tmp_12 = null
          } else {
            _tmp_12 = _stmt.getText(_columnIndexOfExecutionTimeSourceMode)
          }
          _tmpExecution = StudyTaskExecutionDto(_tmp_1,_tmp_2,_tmp_3,_tmp_4,_tmp_5,_tmp_6,_tmp_7,_tmp_8,_tmp_9,_tmp_10,_tmp_11,_tmp_12)
        }
        // Same positional mapping as the other three queries.
        _item = ManualStudyTaskEntity(_tmpId,_tmpRequestId,_tmpSourceType,_tmpTitle,_tmpBookId,_tmpBookName,_tmpChapterId,_tmpChapterName,_tmpTopicId,_tmpTopicName,_tmpScheduledOn,_tmpTaskType,_tmpPeriodCount,_tmpMinutesPerPeriod,_tmpPlannedMinutes,_tmpStatus,_tmpPlannedTestCount,_tmpActualTestCount,_tmpCorrectTestCount,_tmpIncorrectTestCount,_tmpEarnedPoints,_tmpSequence,_tmpSyncState,_tmpLastModifiedAt,_tmpOwnerUserId,_tmpExecution,_tmpServerRevision,_tmpStartTime,_tmpEndTime,_tmpIsTombstone,_tmpBreakMinutes)
        _result.add(_item)
      }
      // Returned as a snapshot. Later changes to the table do not affect this list.
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Sets syncState on one task of one owner inside a write transaction. If no row matches,
   * including when ownerUserId is empty, nothing changes and no error is raised. The affected row
   * count is not returned, so callers cannot detect a miss.
   */
  public override suspend fun updateSyncState(
    taskId: String,
    syncState: String,
    ownerUserId: String,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE manual_study_tasks SET syncState = ? WHERE id = ? AND ownerUserId = ? AND ? != ''"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // syncState goes into slot 1 because the SET placeholder comes before the WHERE placeholders
      // in the SQL text. Then come the id, ownerUserId for the match, and ownerUserId again for
      // the empty check.
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, syncState)
      _argIndex = 2
      _stmt.bindText(_argIndex, taskId)
      _argIndex = 3
      _stmt.bindText(_argIndex, ownerUserId)
      _argIndex = 4
      _stmt.bindText(_argIndex, ownerUserId)
      // A single step executes the UPDATE. There are no result rows to read.
      _stmt.step()
    } finally {
      // Closes the statement even when step throws, for example on a constraint failure.
      _stmt.close()
    }
  }

  /**
   * Removes the row outright, unlike markTaskAsTombstone, which keeps it. A removed task no longer
   * shows up in getPendingTasks or getTaskById. The call does nothing when the id is unknown, the
   * row belongs to another owner, or ownerUserId is empty.
   */
  public override suspend fun deleteTaskById(taskId: String, ownerUserId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM manual_study_tasks WHERE id = ? AND ownerUserId = ? AND ? != ''"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Three slots: the id, then ownerUserId twice for the match and the empty-string check.
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, taskId)
      _argIndex = 2
      _stmt.bindText(_argIndex, ownerUserId)
      _argIndex = 3
      _stmt.bindText(_argIndex, ownerUserId)
      // Executes the DELETE once. The number of rows removed is not reported.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Hard-deletes every task of the owner on a date, using the same exact-or-first-ten-characters
   * date test as getTasksByDate. There is no isTombstone condition, so tombstoned rows on that
   * date are removed as well, together with any pending syncState they carried.
   */
  public override suspend fun deleteTasksByDate(date: String, ownerUserId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM manual_study_tasks WHERE (scheduledOn = ? OR substr(scheduledOn, 1, 10) = ?) AND ownerUserId = ? AND ? != ''"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // The same four-slot order as the date queries: the date twice, then ownerUserId twice.
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, date)
      _argIndex = 2
      _stmt.bindText(_argIndex, date)
      _argIndex = 3
      _stmt.bindText(_argIndex, ownerUserId)
      _argIndex = 4
      _stmt.bindText(_argIndex, ownerUserId)
      // A single step deletes all matching rows in one statement, inside the write transaction
      // opened by performSuspending.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes the owner's tasks on a date except those whose id is in idsToKeep, tombstoned rows
   * included. The SQL text is built on each call because the number of id placeholders depends on
   * the set size. For a set of three ids the clause ends "id NOT IN (?,?,?)", and the ids are
   * bound to slots 5, 6 and 7.
   */
  public override suspend fun deleteTasksByDateExcept(
    date: String,
    idsToKeep: Set<String>,
    ownerUserId: String,
  ) {
    // Built outside the transaction. Only preparing and running the statement happen on the
    // database connection.
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM manual_study_tasks WHERE (scheduledOn = ? OR substr(scheduledOn, 1, 10) = ?) AND ownerUserId = ? AND ? != '' AND id NOT IN (")
    // The placeholder count is taken from the set size, and the binding loop below walks the same
    // set, so the count and the bound values stay in step.
    val _inputSize: Int = idsToKeep.size
    // Appends the given number of "?" markers separated by commas. With an empty set nothing is
    // appended, and SQLite treats NOT IN () as true for every row, so every task of the owner on
    // that date is deleted.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    // The finished text is captured before the lambda so that the same string is prepared inside
    // the transaction.
    val _sql: String = _stringBuilder.toString()
    // The write transaction covers the single DELETE. The statement is prepared on the connection
    // that performSuspending provides.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The four fixed parameters fill slots 1 to 4 in the same order as deleteTasksByDate.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, date)
        _argIndex = 2
        _stmt.bindText(_argIndex, date)
        _argIndex = 3
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 4
        _stmt.bindText(_argIndex, ownerUserId)
        // Id parameters start right after the four fixed ones and take one slot each.
        _argIndex = 5
        // The set's iteration order decides which id lands in which slot. That order does not
        // affect the result, because NOT IN only tests membership.
        for (_item: String in idsToKeep) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // A single execution removes all matching rows at once.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Soft-deletes one task by setting isTombstone to 1, forcing status to the literal 'CANCELLED',
   * and storing the syncState the caller passes in. The row stays in the table: the date queries
   * stop returning it, while getTaskById, getTaskByIdDirect and getPendingTasks (when syncState is
   * not 'SYNCED') still do.
   */
  public override suspend fun markTaskAsTombstone(
    taskId: String,
    ownerUserId: String,
    syncState: String,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE manual_study_tasks SET isTombstone = 1, status = 'CANCELLED', syncState = ? WHERE id = ? AND ownerUserId = ? AND ? != ''"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Slot 1 is the new syncState from the SET clause. Slots 2 to 4 are the id and ownerUserId
      // twice, as in updateSyncState.
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, syncState)
      _argIndex = 2
      _stmt.bindText(_argIndex, taskId)
      _argIndex = 3
      _stmt.bindText(_argIndex, ownerUserId)
      _argIndex = 4
      _stmt.bindText(_argIndex, ownerUserId)
      // Changes at most the rows matching this id and owner. With no match, nothing happens and no
      // error is raised.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Clears the tombstone flag and sets syncState, which makes the task visible again to the date
   * queries. status is left as it is, so a task previously marked by markTaskAsTombstone keeps
   * 'CANCELLED' unless the caller changes the status separately, for example with updateTask.
   */
  public override suspend fun clearTombstone(
    taskId: String,
    ownerUserId: String,
    syncState: String,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE manual_study_tasks SET isTombstone = 0, syncState = ? WHERE id = ? AND ownerUserId = ? AND ? != ''"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Same slot order as markTaskAsTombstone: syncState, then the id and ownerUserId twice.
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, syncState)
      _argIndex = 2
      _stmt.bindText(_argIndex, taskId)
      _argIndex = 3
      _stmt.bindText(_argIndex, ownerUserId)
      _argIndex = 4
      _stmt.bindText(_argIndex, ownerUserId)
      // Runs the UPDATE once. It does nothing for an unknown id, another owner's row, or an empty
      // ownerUserId.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Holds the list of type converters this DAO depends on.
   */
  public companion object {
    /**
     * Empty because every column here is read with the statement's own text and integer getters,
     * and the boolean flag and the embedded execution group are decoded inline above without
     * converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
