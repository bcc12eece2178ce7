/*
 * Stores and reads the study topics attached to manual study tasks, keyed by owner and task, in
 * the manual_study_task_topics table through a RoomDatabase. Writes run through performSuspending
 * inside a write transaction, either via the shared insertAdapter or a prepared DELETE. One-shot
 * reads use a read-only performSuspending call, while the two Flow readers use createFlow so their
 * query runs again whenever that table is reported changed. Every read and delete filters on
 * ownerUserId first, and every read maps rows by column name into ManualStudyTaskTopicEntity,
 * sorted by ordinal. Each prepared statement is closed in a finally block, so it is released even
 * when binding or mapping throws.
 */
package com.example.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.local.entity.ManualStudyTaskTopicEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("ASSIGNED_TYPE_IN_EXPRESSION_CONTEXT", "NAME_SHADOWING", "UNCHECKED_CAST",
    "LocalVariableName", "REDUNDANT_NULLABLE", "SqlSourceToSinkFlow")
/**
 * Holds only the database handle and the insert adapter; every method takes its connection from
 * the handle per call.
 */
public class ManualStudyTaskTopicDao_Impl(
  private val db: RoomDatabase,
) : ManualStudyTaskTopicDao {
  /**
   * Shared by every insertTopics call. The column list in createQuery and the index order in bind
   * must stay in step, since parameter n of the INSERT receives whatever bind puts at index n.
   */
  private val insertAdapter: EntityInsertAdapter<ManualStudyTaskTopicEntity> = object :
      EntityInsertAdapter<ManualStudyTaskTopicEntity>() {
    // OR REPLACE means a row that clashes with an existing primary key or unique constraint
    // deletes the old row and stores the new one, so re-inserting the same topic overwrites it
    // rather than failing.
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `manual_study_task_topics` (`ownerUserId`,`taskId`,`ordinal`,`topicId`,`topicName`,`chapterId`,`chapterName`,`bookId`,`bookName`) VALUES (?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: ManualStudyTaskTopicEntity) {
      statement.bindText(1, entity.ownerUserId)
      statement.bindText(2, entity.taskId)
      // ordinal is stored as a 64-bit SQLite integer and narrowed back with toInt when read, so it
      // is expected to stay within Int range.
      statement.bindLong(3, entity.ordinal.toLong())
      statement.bindText(4, entity.topicId)
      statement.bindText(5, entity.topicName)
      statement.bindText(6, entity.chapterId)
      statement.bindText(7, entity.chapterName)
      statement.bindText(8, entity.bookId)
      statement.bindText(9, entity.bookName)
    }
  }

  /**
   * Runs as a write (isReadOnly false) inside one transaction, so the whole list is committed
   * together or, if any row throws, none of it is; each entity is bound and stepped in turn.
   */
  public override suspend fun insertTopics(topics: List<ManualStudyTaskTopicEntity>): Unit =
      performSuspending(db, false, true) { _connection ->
    insertAdapter.insert(_connection, topics)
  }

  /**
   * Returns a cold Flow: the block below runs on first collection and again each time Room
   * invalidates manual_study_task_topics. It emits a fresh full list each time, including after
   * writes for other tasks or owners, because invalidation is per table.
   */
  public override fun getTopicsForTask(ownerUserId: String, taskId: String):
      Flow<List<ManualStudyTaskTopicEntity>> {
    val _sql: String =
        "SELECT * FROM manual_study_task_topics WHERE ownerUserId = ? AND taskId = ? ORDER BY ordinal ASC"
    return createFlow(db, false, arrayOf("manual_study_task_topics")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Parameter indexes are 1-based and follow the order of ? in _sql: 1 is ownerUserId and 2
        // is taskId.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, taskId)
        // Indexes are looked up by name from the SELECT * result, so the table's column order does
        // not matter; a missing column throws before any row is read.
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "taskId")
        val _columnIndexOfOrdinal: Int = getColumnIndexOrThrow(_stmt, "ordinal")
        val _columnIndexOfTopicId: Int = getColumnIndexOrThrow(_stmt, "topicId")
        val _columnIndexOfTopicName: Int = getColumnIndexOrThrow(_stmt, "topicName")
        val _columnIndexOfChapterId: Int = getColumnIndexOrThrow(_stmt, "chapterId")
        val _columnIndexOfChapterName: Int = getColumnIndexOrThrow(_stmt, "chapterName")
        val _columnIndexOfBookId: Int = getColumnIndexOrThrow(_stmt, "bookId")
        val _columnIndexOfBookName: Int = getColumnIndexOrThrow(_stmt, "bookName")
        val _result: MutableList<ManualStudyTaskTopicEntity> = mutableListOf()
        // step returns false once the rows run out, so no match yields an empty list rather than
        // null.
        while (_stmt.step()) {
          val _item: ManualStudyTaskTopicEntity
          val _tmpOwnerUserId: String
          _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          val _tmpTaskId: String
          _tmpTaskId = _stmt.getText(_columnIndexOfTaskId)
          val _tmpOrdinal: Int
          _tmpOrdinal = _stmt.getLong(_columnIndexOfOrdinal).toInt()
          val _tmpTopicId: String
          _tmpTopicId = _stmt.getText(_columnIndexOfTopicId)
          val _tmpTopicName: String
          _tmpTopicName = _stmt.getText(_columnIndexOfTopicName)
          val _tmpChapterId: String
          _tmpChapterId = _stmt.getText(_columnIndexOfChapterId)
          val _tmpChapterName: String
          _tmpChapterName = _stmt.getText(_columnIndexOfChapterName)
          val _tmpBookId: String
          _tmpBookId = _stmt.getText(_columnIndexOfBookId)
          val _tmpBookName: String
          _tmpBookName = _stmt.getText(_columnIndexOfBookName)
          // Arguments follow the entity's constructor order, which matches the INSERT column
          // order, not the result-set order.
          _item = ManualStudyTaskTopicEntity(_tmpOwnerUserId,_tmpTaskId,_tmpOrdinal,_tmpTopicId,_tmpTopicName,_tmpChapterId,_tmpChapterName,_tmpBookId,_tmpBookName)
          _result.add(_item)
        }
        // The list returned here becomes the value emitted by the Flow.
        _result
      } finally {
        // Runs whether the loop finishes or throws, releasing the statement on every re-run of the
        // Flow.
        _stmt.close()
      }
    }
  }

  /**
   * Same query and mapping as getTopicsForTask but read once: performSuspending with isReadOnly
   * true and no transaction returns the list as it is at that moment instead of watching for
   * changes.
   */
  public override suspend fun getTopicsForTaskSync(ownerUserId: String, taskId: String):
      List<ManualStudyTaskTopicEntity> {
    val _sql: String =
        "SELECT * FROM manual_study_task_topics WHERE ownerUserId = ? AND taskId = ? ORDER BY ordinal ASC"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, taskId)
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "taskId")
        val _columnIndexOfOrdinal: Int = getColumnIndexOrThrow(_stmt, "ordinal")
        val _columnIndexOfTopicId: Int = getColumnIndexOrThrow(_stmt, "topicId")
        val _columnIndexOfTopicName: Int = getColumnIndexOrThrow(_stmt, "topicName")
        val _columnIndexOfChapterId: Int = getColumnIndexOrThrow(_stmt, "chapterId")
        val _columnIndexOfChapterName: Int = getColumnIndexOrThrow(_stmt, "chapterName")
        val _columnIndexOfBookId: Int = getColumnIndexOrThrow(_stmt, "bookId")
        val _columnIndexOfBookName: Int = getColumnIndexOrThrow(_stmt, "bookName")
        val _result: MutableList<ManualStudyTaskTopicEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ManualStudyTaskTopicEntity
          val _tmpOwnerUserId: String
          _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          val _tmpTaskId: String
          _tmpTaskId = _stmt.getText(_columnIndexOfTaskId)
          val _tmpOrdinal: Int
          _tmpOrdinal = _stmt.getLong(_columnIndexOfOrdinal).toInt()
          val _tmpTopicId: String
          _tmpTopicId = _stmt.getText(_columnIndexOfTopicId)
          val _tmpTopicName: String
          _tmpTopicName = _stmt.getText(_columnIndexOfTopicName)
          val _tmpChapterId: String
          _tmpChapterId = _stmt.getText(_columnIndexOfChapterId)
          val _tmpChapterName: String
          _tmpChapterName = _stmt.getText(_columnIndexOfChapterName)
          val _tmpBookId: String
          _tmpBookId = _stmt.getText(_columnIndexOfBookId)
          val _tmpBookName: String
          _tmpBookName = _stmt.getText(_columnIndexOfBookName)
          _item = ManualStudyTaskTopicEntity(_tmpOwnerUserId,_tmpTaskId,_tmpOrdinal,_tmpTopicId,_tmpTopicName,_tmpChapterId,_tmpChapterName,_tmpBookId,_tmpBookName)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Builds the IN list at call time with one placeholder per task id. For three ids the SQL ends
   * in IN (?,?,?) ORDER BY ordinal ASC; an empty list gives IN (), which SQLite accepts and which
   * matches no rows.
   */
  public override suspend fun getTopicsForTasksSync(ownerUserId: String, taskIds: List<String>):
      List<ManualStudyTaskTopicEntity> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM manual_study_task_topics WHERE ownerUserId = ? AND taskId IN (")
    val _inputSize: Int = taskIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    // Sorting is by ordinal alone, so rows from different tasks are interleaved by ordinal rather
    // than grouped by task, and rows sharing an ordinal have no fixed order.
    _stringBuilder.append(") ORDER BY ordinal ASC")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerUserId)
        // Task ids take indexes 2 through size + 1 in list order; with ids a, b and c they bind to
        // 2, 3 and 4, matching the placeholders appended above.
        _argIndex = 2
        for (_item: String in taskIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "taskId")
        val _columnIndexOfOrdinal: Int = getColumnIndexOrThrow(_stmt, "ordinal")
        val _columnIndexOfTopicId: Int = getColumnIndexOrThrow(_stmt, "topicId")
        val _columnIndexOfTopicName: Int = getColumnIndexOrThrow(_stmt, "topicName")
        val _columnIndexOfChapterId: Int = getColumnIndexOrThrow(_stmt, "chapterId")
        val _columnIndexOfChapterName: Int = getColumnIndexOrThrow(_stmt, "chapterName")
        val _columnIndexOfBookId: Int = getColumnIndexOrThrow(_stmt, "bookId")
        val _columnIndexOfBookName: Int = getColumnIndexOrThrow(_stmt, "bookName")
        val _result: MutableList<ManualStudyTaskTopicEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: ManualStudyTaskTopicEntity
          val _tmpOwnerUserId: String
          _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          val _tmpTaskId: String
          _tmpTaskId = _stmt.getText(_columnIndexOfTaskId)
          val _tmpOrdinal: Int
          _tmpOrdinal = _stmt.getLong(_columnIndexOfOrdinal).toInt()
          val _tmpTopicId: String
          _tmpTopicId = _stmt.getText(_columnIndexOfTopicId)
          val _tmpTopicName: String
          _tmpTopicName = _stmt.getText(_columnIndexOfTopicName)
          val _tmpChapterId: String
          _tmpChapterId = _stmt.getText(_columnIndexOfChapterId)
          val _tmpChapterName: String
          _tmpChapterName = _stmt.getText(_columnIndexOfChapterName)
          val _tmpBookId: String
          _tmpBookId = _stmt.getText(_columnIndexOfBookId)
          val _tmpBookName: String
          _tmpBookName = _stmt.getText(_columnIndexOfBookName)
          _item_1 = ManualStudyTaskTopicEntity(_tmpOwnerUserId,_tmpTaskId,_tmpOrdinal,_tmpTopicId,_tmpTopicName,_tmpChapterId,_tmpChapterName,_tmpBookId,_tmpBookName)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Like getTopicsForTasksSync, but the SQL is built once when the Flow is created, and the same
   * taskIds list is rebound on every re-run triggered by a change to manual_study_task_topics.
   */
  public override fun getTopicsForTasksFlow(ownerUserId: String, taskIds: List<String>):
      Flow<List<ManualStudyTaskTopicEntity>> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM manual_study_task_topics WHERE ownerUserId = ? AND taskId IN (")
    val _inputSize: Int = taskIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") ORDER BY ordinal ASC")
    val _sql: String = _stringBuilder.toString()
    return createFlow(db, false, arrayOf("manual_study_task_topics")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 2
        for (_item: String in taskIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "taskId")
        val _columnIndexOfOrdinal: Int = getColumnIndexOrThrow(_stmt, "ordinal")
        val _columnIndexOfTopicId: Int = getColumnIndexOrThrow(_stmt, "topicId")
        val _columnIndexOfTopicName: Int = getColumnIndexOrThrow(_stmt, "topicName")
        val _columnIndexOfChapterId: Int = getColumnIndexOrThrow(_stmt, "chapterId")
        val _columnIndexOfChapterName: Int = getColumnIndexOrThrow(_stmt, "chapterName")
        val _columnIndexOfBookId: Int = getColumnIndexOrThrow(_stmt, "bookId")
        val _columnIndexOfBookName: Int = getColumnIndexOrThrow(_stmt, "bookName")
        val _result: MutableList<ManualStudyTaskTopicEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: ManualStudyTaskTopicEntity
          val _tmpOwnerUserId: String
          _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          val _tmpTaskId: String
          _tmpTaskId = _stmt.getText(_columnIndexOfTaskId)
          val _tmpOrdinal: Int
          _tmpOrdinal = _stmt.getLong(_columnIndexOfOrdinal).toInt()
          val _tmpTopicId: String
          _tmpTopicId = _stmt.getText(_columnIndexOfTopicId)
          val _tmpTopicName: String
          _tmpTopicName = _stmt.getText(_columnIndexOfTopicName)
          val _tmpChapterId: String
          _tmpChapterId = _stmt.getText(_columnIndexOfChapterId)
          val _tmpChapterName: String
          _tmpChapterName = _stmt.getText(_columnIndexOfChapterName)
          val _tmpBookId: String
          _tmpBookId = _stmt.getText(_columnIndexOfBookId)
          val _tmpBookName: String
          _tmpBookName = _stmt.getText(_columnIndexOfBookName)
          _item_1 = ManualStudyTaskTopicEntity(_tmpOwnerUserId,_tmpTaskId,_tmpOrdinal,_tmpTopicId,_tmpTopicName,_tmpChapterId,_tmpChapterName,_tmpBookId,_tmpBookName)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every row for that owner and task in a write transaction; a single step executes the
   * DELETE, and nothing happens when no row matches.
   */
  public override suspend fun deleteTopicsForTask(ownerUserId: String, taskId: String): Unit =
      performSuspending(db, false, true) { _connection ->
    val _sql: String = "DELETE FROM manual_study_task_topics WHERE ownerUserId = ? AND taskId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, ownerUserId)
      _argIndex = 2
      _stmt.bindText(_argIndex, taskId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Unlike the read methods, this one assembles its SQL inside the transaction block. For ids a
   * and b it becomes IN (?,?), with ownerUserId at index 1 and the ids at 2 and 3.
   */
  public override suspend fun deleteTopicsForTasks(ownerUserId: String, taskIds: List<String>):
      Unit = performSuspending(db, false, true) { _connection ->
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM manual_study_task_topics WHERE ownerUserId = ? AND taskId IN (")
    val _inputSize: Int = taskIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, ownerUserId)
      _argIndex = 2
      for (_item: String in taskIds) {
        _stmt.bindText(_argIndex, _item)
        _argIndex++
      }
      // One step runs the DELETE for all listed tasks at once.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reports that no type converters are needed, since every column is bound and read as plain text
   * or integer.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
