package com.example.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.local.entity.StudyRunEntity
import javax.annotation.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Generated("androidx.room.RoomProcessor")
@Suppress(
    "UNCHECKED_CAST",
    "DEPRECATION",
    "REDUNDANT_PROJECTION",
    "REMOVAL"
)
public class StudyRunDao_Impl(
    __db: RoomDatabase,
) : StudyRunDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfStudyRunEntity: EntityInsertAdapter<StudyRunEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfStudyRunEntity = object : EntityInsertAdapter<StudyRunEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `study_runs` (`taskId`,`runSequence`,`status`,`accumulatedSeconds`,`targetSeconds`,`startedAtWallClock`,`updatedAt`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: StudyRunEntity) {
        statement.bindText(1, entity.taskId)
        statement.bindLong(2, entity.runSequence.toLong())
        statement.bindText(3, entity.status)
        statement.bindLong(4, entity.accumulatedSeconds.toLong())
        statement.bindLong(5, entity.targetSeconds.toLong())
        val _tmpStartedAtWallClock: Long? = entity.startedAtWallClock
        if (_tmpStartedAtWallClock == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpStartedAtWallClock)
        }
        statement.bindLong(7, entity.updatedAt)
      }
    }
  }

  public override suspend fun insertOrUpdateRun(run: StudyRunEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfStudyRunEntity.insert(_connection, run)
  }

  public override fun getRunByTaskId(taskId: String): Flow<StudyRunEntity?> {
    val _sql: String = """
        |
        |        SELECT taskId, runSequence, status, accumulatedSeconds, targetSeconds, startedAtWallClock, updatedAt 
        |        FROM study_runs 
        |        WHERE taskId = ?
        |        
        """.trimMargin()
    return createFlow(__db, false, arrayOf("study_runs")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, taskId)
        val _columnIndexOfTaskId: Int = 0
        val _columnIndexOfRunSequence: Int = 1
        val _columnIndexOfStatus: Int = 2
        val _columnIndexOfAccumulatedSeconds: Int = 3
        val _columnIndexOfTargetSeconds: Int = 4
        val _columnIndexOfStartedAtWallClock: Int = 5
        val _columnIndexOfUpdatedAt: Int = 6
        val _result: StudyRunEntity?
        if (_stmt.step()) {
          val _tmpTaskId: String
          _tmpTaskId = _stmt.getText(_columnIndexOfTaskId)
          val _tmpRunSequence: Int
          _tmpRunSequence = _stmt.getLong(_columnIndexOfRunSequence).toInt()
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpAccumulatedSeconds: Int
          _tmpAccumulatedSeconds = _stmt.getLong(_columnIndexOfAccumulatedSeconds).toInt()
          val _tmpTargetSeconds: Int
          _tmpTargetSeconds = _stmt.getLong(_columnIndexOfTargetSeconds).toInt()
          val _tmpStartedAtWallClock: Long?
          if (_stmt.isNull(_columnIndexOfStartedAtWallClock)) {
            _tmpStartedAtWallClock = null
          } else {
            _tmpStartedAtWallClock = _stmt.getLong(_columnIndexOfStartedAtWallClock)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result =
              StudyRunEntity(_tmpTaskId,_tmpRunSequence,_tmpStatus,_tmpAccumulatedSeconds,_tmpTargetSeconds,_tmpStartedAtWallClock,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getRunByTaskIdDirect(taskId: String): StudyRunEntity? {
    val _sql: String = """
        |
        |        SELECT taskId, runSequence, status, accumulatedSeconds, targetSeconds, startedAtWallClock, updatedAt 
        |        FROM study_runs 
        |        WHERE taskId = ?
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, taskId)
        val _columnIndexOfTaskId: Int = 0
        val _columnIndexOfRunSequence: Int = 1
        val _columnIndexOfStatus: Int = 2
        val _columnIndexOfAccumulatedSeconds: Int = 3
        val _columnIndexOfTargetSeconds: Int = 4
        val _columnIndexOfStartedAtWallClock: Int = 5
        val _columnIndexOfUpdatedAt: Int = 6
        val _result: StudyRunEntity?
        if (_stmt.step()) {
          val _tmpTaskId: String
          _tmpTaskId = _stmt.getText(_columnIndexOfTaskId)
          val _tmpRunSequence: Int
          _tmpRunSequence = _stmt.getLong(_columnIndexOfRunSequence).toInt()
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpAccumulatedSeconds: Int
          _tmpAccumulatedSeconds = _stmt.getLong(_columnIndexOfAccumulatedSeconds).toInt()
          val _tmpTargetSeconds: Int
          _tmpTargetSeconds = _stmt.getLong(_columnIndexOfTargetSeconds).toInt()
          val _tmpStartedAtWallClock: Long?
          if (_stmt.isNull(_columnIndexOfStartedAtWallClock)) {
            _tmpStartedAtWallClock = null
          } else {
            _tmpStartedAtWallClock = _stmt.getLong(_columnIndexOfStartedAtWallClock)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result =
              StudyRunEntity(_tmpTaskId,_tmpRunSequence,_tmpStatus,_tmpAccumulatedSeconds,_tmpTargetSeconds,_tmpStartedAtWallClock,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteRunByTaskId(taskId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM study_runs WHERE taskId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, taskId)
      _stmt.step()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
