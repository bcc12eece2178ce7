/*
 * Implements DailyTasksVersionDao over a RoomDatabase. Writes go through performSuspending as
 * transactional, non-read-only work, and the single read runs read-only outside a transaction.
 * Inserts reuse one adapter, built in init, that binds six fields into an INSERT OR REPLACE
 * statement. The read uses SELECT *, so it looks up each column's position by name rather than
 * using fixed indices. Each delete prepares its SQL, binds the date and owner filters it needs,
 * steps once and closes the statement through use.
 */
package com.example.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.local.entity.DailyTasksVersionCacheEntity
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
class DailyTasksVersionDao_Impl(
  __db: RoomDatabase,
) : DailyTasksVersionDao {
  private val __db: RoomDatabase

  /**
   * Shared insert adapter; its placeholder order must match the indices used in bind().
   */
  private val __insertAdapterOfDailyTasksVersionCacheEntity: EntityInsertAdapter<DailyTasksVersionCacheEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfDailyTasksVersionCacheEntity = object :
        EntityInsertAdapter<DailyTasksVersionCacheEntity>() {
      // Columns bind in this order: 1 ownerUserId, 2 date, 3 updatedAt, 4 cachedAt, 5
      // manualVersion, 6 dayRevision.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `daily_tasks_version_cache` (`ownerUserId`,`date`,`updatedAt`,`cachedAt`,`manualVersion`,`dayRevision`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: DailyTasksVersionCacheEntity) {
        statement.bindText(1, entity.ownerUserId)
        statement.bindText(2, entity.date)
        // updatedAt, manualVersion and dayRevision may be absent and are then written as SQL NULL,
        // while cachedAt is always bound as a Long.
        val _tmpUpdatedAt: String? = entity.updatedAt
        if (_tmpUpdatedAt == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpUpdatedAt)
        }
        statement.bindLong(4, entity.cachedAt)
        val _tmpManualVersion: Long? = entity.manualVersion
        if (_tmpManualVersion == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpManualVersion)
        }
        val _tmpDayRevision: Long? = entity.dayRevision
        if (_tmpDayRevision == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpDayRevision)
        }
      }
    }
  }

  /**
   * Because of REPLACE, saving a row that clashes on a key overwrites the stored values rather
   * than failing.
   */
  public override suspend fun setVersionForDate(entity: DailyTasksVersionCacheEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDailyTasksVersionCacheEntity.insert(_connection, entity)
  }

  public override suspend fun getVersionForDate(date: String, ownerUserId: String): DailyTasksVersionCacheEntity? {
    val _sql: String = """
        |
        |        SELECT * 
        |        FROM daily_tasks_version_cache 
        |        WHERE date = ? AND ownerUserId = ? 
        |        LIMIT 1
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Bind indices start at 1: date fills the first placeholder and ownerUserId the second, in
        // the order the WHERE clause uses them.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, date)
        _argIndex = 2
        _stmt.bindText(_argIndex, ownerUserId)
        // Positions are looked up by name because SELECT * returns columns in table order.
        // getColumnIndexOrThrow fails at once if a column is missing.
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfCachedAt: Int = getColumnIndexOrThrow(_stmt, "cachedAt")
        val _columnIndexOfManualVersion: Int = getColumnIndexOrThrow(_stmt, "manualVersion")
        val _columnIndexOfDayRevision: Int = getColumnIndexOrThrow(_stmt, "dayRevision")
        // Only the first row is read. When step() returns false, no row matches both date and
        // owner, and null is returned.
        val _result: DailyTasksVersionCacheEntity?
        if (_stmt.step()) {
          val _tmpOwnerUserId: String
          _tmpOwnerUserId = _stmt.getText(_columnIndexOfOwnerUserId)
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpUpdatedAt: String?
          if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
            _tmpUpdatedAt = null
          } else {
            _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          }
          val _tmpCachedAt: Long
          _tmpCachedAt = _stmt.getLong(_columnIndexOfCachedAt)
          val _tmpManualVersion: Long?
          if (_stmt.isNull(_columnIndexOfManualVersion)) {
            _tmpManualVersion = null
          } else {
            _tmpManualVersion = _stmt.getLong(_columnIndexOfManualVersion)
          }
          val _tmpDayRevision: Long?
          if (_stmt.isNull(_columnIndexOfDayRevision)) {
            _tmpDayRevision = null
          } else {
            _tmpDayRevision = _stmt.getLong(_columnIndexOfDayRevision)
          }
          // Arguments are passed by position, so their order must follow the entity constructor's
          // parameter order.
          _result = DailyTasksVersionCacheEntity(_tmpOwnerUserId,_tmpDate,_tmpUpdatedAt,_tmpCachedAt,_tmpManualVersion,_tmpDayRevision)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes only this owner's row for this date; other owners' rows for the same date remain.
   */
  public override suspend fun deleteVersionForDate(date: String, ownerUserId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM daily_tasks_version_cache WHERE date = ? AND ownerUserId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, date)
      _argIndex = 2
      _stmt.bindText(_argIndex, ownerUserId)
      _stmt.step()
    }
  }

  /**
   * Deletes every date cached for one owner.
   */
  public override suspend fun clearForUser(ownerUserId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM daily_tasks_version_cache WHERE ownerUserId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, ownerUserId)
      _stmt.step()
    }
  }

  /**
   * Deletes rows for all owners and all dates.
   */
  public override suspend fun clearAll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM daily_tasks_version_cache"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public companion object {
    /**
     * The list is empty because every field is a String or a Long.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
