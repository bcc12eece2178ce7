package com.example.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.local.entity.TimeSummaryCacheEntity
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
public class TimeSummaryDao_Impl(
    __db: RoomDatabase,
) : TimeSummaryDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfTimeSummaryCacheEntity: EntityInsertAdapter<TimeSummaryCacheEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfTimeSummaryCacheEntity = object :
        EntityInsertAdapter<TimeSummaryCacheEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `time_summary_cache` (`ownerUserId`,`date`,`totalSeconds`,`timerSeconds`,`manualSeconds`,`sessions`,`cachedAt`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: TimeSummaryCacheEntity) {
        statement.bindText(1, entity.ownerUserId)
        statement.bindText(2, entity.date)
        statement.bindLong(3, entity.totalSeconds.toLong())
        statement.bindLong(4, entity.timerSeconds.toLong())
        statement.bindLong(5, entity.manualSeconds.toLong())
        statement.bindLong(6, entity.sessions.toLong())
        statement.bindLong(7, entity.cachedAt)
      }
    }
  }

  public override suspend fun insertOrUpdateSummary(summary: TimeSummaryCacheEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfTimeSummaryCacheEntity.insert(_connection, summary)
  }

  public override suspend fun insertOrUpdateSummaries(summaries: List<TimeSummaryCacheEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfTimeSummaryCacheEntity.insert(_connection, summaries)
  }

  public override fun getSummaryForDateFlow(ownerUserId: String, date: String):
      Flow<TimeSummaryCacheEntity?> {
    val _sql: String = "SELECT * FROM time_summary_cache WHERE ownerUserId = ? AND ? != '' AND date = ? LIMIT 1"
    return createFlow(__db, false, arrayOf("time_summary_cache")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 3
        _stmt.bindText(_argIndex, date)
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfTotalSeconds: Int = getColumnIndexOrThrow(_stmt, "totalSeconds")
        val _columnIndexOfTimerSeconds: Int = getColumnIndexOrThrow(_stmt, "timerSeconds")
        val _columnIndexOfManualSeconds: Int = getColumnIndexOrThrow(_stmt, "manualSeconds")
        val _columnIndexOfSessions: Int = getColumnIndexOrThrow(_stmt, "sessions")
        val _columnIndexOfCachedAt: Int = getColumnIndexOrThrow(_stmt, "cachedAt")
        val _result: TimeSummaryCacheEntity?
        if (_stmt.step()) {
          val _tmpOwnerUserId: String
          _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpTotalSeconds: Int
          _tmpTotalSeconds = _stmt.getLong(_columnIndexOfTotalSeconds).toInt()
          val _tmpTimerSeconds: Int
          _tmpTimerSeconds = _stmt.getLong(_columnIndexOfTimerSeconds).toInt()
          val _tmpManualSeconds: Int
          _tmpManualSeconds = _stmt.getLong(_columnIndexOfManualSeconds).toInt()
          val _tmpSessions: Int
          _tmpSessions = _stmt.getLong(_columnIndexOfSessions).toInt()
          val _tmpCachedAt: Long
          _tmpCachedAt = _stmt.getLong(_columnIndexOfCachedAt)
          _result =
              TimeSummaryCacheEntity(_tmpOwnerUserId,_tmpDate,_tmpTotalSeconds,_tmpTimerSeconds,_tmpManualSeconds,_tmpSessions,_tmpCachedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getSummaryForDateDirect(ownerUserId: String, date: String):
      TimeSummaryCacheEntity? {
    val _sql: String = "SELECT * FROM time_summary_cache WHERE ownerUserId = ? AND ? != '' AND date = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 3
        _stmt.bindText(_argIndex, date)
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfTotalSeconds: Int = getColumnIndexOrThrow(_stmt, "totalSeconds")
        val _columnIndexOfTimerSeconds: Int = getColumnIndexOrThrow(_stmt, "timerSeconds")
        val _columnIndexOfManualSeconds: Int = getColumnIndexOrThrow(_stmt, "manualSeconds")
        val _columnIndexOfSessions: Int = getColumnIndexOrThrow(_stmt, "sessions")
        val _columnIndexOfCachedAt: Int = getColumnIndexOrThrow(_stmt, "cachedAt")
        val _result: TimeSummaryCacheEntity?
        if (_stmt.step()) {
          val _tmpOwnerUserId: String
          _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpTotalSeconds: Int
          _tmpTotalSeconds = _stmt.getLong(_columnIndexOfTotalSeconds).toInt()
          val _tmpTimerSeconds: Int
          _tmpTimerSeconds = _stmt.getLong(_columnIndexOfTimerSeconds).toInt()
          val _tmpManualSeconds: Int
          _tmpManualSeconds = _stmt.getLong(_columnIndexOfManualSeconds).toInt()
          val _tmpSessions: Int
          _tmpSessions = _stmt.getLong(_columnIndexOfSessions).toInt()
          val _tmpCachedAt: Long
          _tmpCachedAt = _stmt.getLong(_columnIndexOfCachedAt)
          _result =
              TimeSummaryCacheEntity(_tmpOwnerUserId,_tmpDate,_tmpTotalSeconds,_tmpTimerSeconds,_tmpManualSeconds,_tmpSessions,_tmpCachedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getSummariesInRange(
    ownerUserId: String,
    from: String,
    to: String,
  ): List<TimeSummaryCacheEntity> {
    val _sql: String = "SELECT * FROM time_summary_cache WHERE ownerUserId = ? AND ? != '' AND date >= ? AND date <= ? ORDER BY date ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        _argIndex = 3
        _stmt.bindText(_argIndex, from)
        _argIndex = 4
        _stmt.bindText(_argIndex, to)
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfTotalSeconds: Int = getColumnIndexOrThrow(_stmt, "totalSeconds")
        val _columnIndexOfTimerSeconds: Int = getColumnIndexOrThrow(_stmt, "timerSeconds")
        val _columnIndexOfManualSeconds: Int = getColumnIndexOrThrow(_stmt, "manualSeconds")
        val _columnIndexOfSessions: Int = getColumnIndexOrThrow(_stmt, "sessions")
        val _columnIndexOfCachedAt: Int = getColumnIndexOrThrow(_stmt, "cachedAt")
        val _result: MutableList<TimeSummaryCacheEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TimeSummaryCacheEntity
          val _tmpOwnerUserId: String
          _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpTotalSeconds: Int
          _tmpTotalSeconds = _stmt.getLong(_columnIndexOfTotalSeconds).toInt()
          val _tmpTimerSeconds: Int
          _tmpTimerSeconds = _stmt.getLong(_columnIndexOfTimerSeconds).toInt()
          val _tmpManualSeconds: Int
          _tmpManualSeconds = _stmt.getLong(_columnIndexOfManualSeconds).toInt()
          val _tmpSessions: Int
          _tmpSessions = _stmt.getLong(_columnIndexOfSessions).toInt()
          val _tmpCachedAt: Long
          _tmpCachedAt = _stmt.getLong(_columnIndexOfCachedAt)
          _item =
              TimeSummaryCacheEntity(_tmpOwnerUserId,_tmpDate,_tmpTotalSeconds,_tmpTimerSeconds,_tmpManualSeconds,_tmpSessions,_tmpCachedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteSummaryForDate(ownerUserId: String, date: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM time_summary_cache WHERE ownerUserId = ? AND ? != '' AND date = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, ownerUserId)
      _argIndex = 2
      _stmt.bindText(_argIndex, ownerUserId)
      _argIndex = 3
      _stmt.bindText(_argIndex, date)
      _stmt.step()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
