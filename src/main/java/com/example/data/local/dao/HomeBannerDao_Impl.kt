/*
 * Implements HomeBannerDao on a RoomDatabase by preparing and stepping SQLite statements on the
 * connections Room hands out. An insert adapter is built once in init and reused for each
 * insertAll; it binds the eight fields of each entity to an INSERT OR REPLACE statement.
 * getBanners runs the SELECT once, and observeBanners wraps the same SELECT in a Flow that watches
 * home_banners. Both map rows into HomeBannerEntity column by column. replaceBanners opens a
 * transaction and runs the interface's default body, which calls clearAll and insertAll on this
 * class.
 */
package com.example.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.local.entity.HomeBannerEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(
  "CAST_NEVER_SUCCEEDS",
  "UNCHECKED_CAST",
  "DEPRECATION",
  "REDUNDANT_PROJECTION",
  "REMOVAL",
)
public class HomeBannerDao_Impl(
  __db: RoomDatabase,
) : HomeBannerDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and shared by every insertAll call.
   */
  private val __insertAdapterOfHomeBannerEntity: EntityInsertAdapter<HomeBannerEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfHomeBannerEntity = object : EntityInsertAdapter<HomeBannerEntity>() {
      // OR REPLACE matches the REPLACE conflict strategy on the interface: an existing row that
      // clashes on a unique key is removed before the new row is written.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `home_banners` (`id`,`title`,`mediaType`,`mediaUrl`,`actionType`,`actionValue`,`sortOrder`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?)"

      // Bind positions start at 1 and must follow the column list in createQuery. Reordering one
      // without the other puts values in the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: HomeBannerEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.mediaType)
        statement.bindText(4, entity.mediaUrl)
        statement.bindText(5, entity.actionType)
        val _tmpActionValue: String? = entity.actionValue
        // actionValue is the only nullable field, so a null is bound as SQL NULL instead of text.
        if (_tmpActionValue == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpActionValue)
        }
        // SQLite binds integers as 64-bit, so the Int sortOrder is widened to Long.
        statement.bindLong(7, entity.sortOrder.toLong())
        statement.bindLong(8, entity.updatedAt)
      }
    }
  }

  /**
   * The flags mark this as a write run inside a transaction, so the whole list is inserted under
   * one transaction.
   */
  public override suspend fun insertAll(banners: List<HomeBannerEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfHomeBannerEntity.insert(_connection, banners)
  }

  public override suspend fun replaceBanners(banners: List<HomeBannerEntity>): Unit =
      performInTransactionSuspending(__db) {
    // Runs the interface's default body. Its clearAll and insertAll calls join this outer
    // transaction, so the delete and the insert commit together.
    super@HomeBannerDao_Impl.replaceBanners(banners)
  }

  public override fun observeBanners(): Flow<List<HomeBannerEntity>> {
    val _sql: String = "SELECT * FROM home_banners ORDER BY sortOrder ASC"
    // createFlow runs the block again each time home_banners is invalidated and emits the fresh
    // list. The false flag means the read is not wrapped in a transaction.
    return createFlow(__db, false, arrayOf("home_banners")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up by name once per query, not once per row. A missing
        // column throws instead of reading the wrong data.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfMediaUrl: Int = getColumnIndexOrThrow(_stmt, "mediaUrl")
        val _columnIndexOfActionType: Int = getColumnIndexOrThrow(_stmt, "actionType")
        val _columnIndexOfActionValue: Int = getColumnIndexOrThrow(_stmt, "actionValue")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<HomeBannerEntity> = mutableListOf()
        // step returns false after the last row, so an empty table yields an empty list.
        while (_stmt.step()) {
          val _item: HomeBannerEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpMediaType: String
          _tmpMediaType = _stmt.getText(_columnIndexOfMediaType)
          val _tmpMediaUrl: String
          _tmpMediaUrl = _stmt.getText(_columnIndexOfMediaUrl)
          val _tmpActionType: String
          _tmpActionType = _stmt.getText(_columnIndexOfActionType)
          val _tmpActionValue: String?
          if (_stmt.isNull(_columnIndexOfActionValue)) {
            _tmpActionValue = null
          } else {
            _tmpActionValue = _stmt.getText(_columnIndexOfActionValue)
          }
          val _tmpSortOrder: Int
          // SQLite returns integers as Long. toInt narrows the value to the entity's Int field.
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item =
              HomeBannerEntity(_tmpId,_tmpTitle,_tmpMediaType,_tmpMediaUrl,_tmpActionType,_tmpActionValue,_tmpSortOrder,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getBanners(): List<HomeBannerEntity> {
    val _sql: String = "SELECT * FROM home_banners ORDER BY sortOrder ASC"
    // The flags mark this as a read-only call outside a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The row mapping is the same as in observeBanners. A schema change has to be applied in
        // both places.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfMediaUrl: Int = getColumnIndexOrThrow(_stmt, "mediaUrl")
        val _columnIndexOfActionType: Int = getColumnIndexOrThrow(_stmt, "actionType")
        val _columnIndexOfActionValue: Int = getColumnIndexOrThrow(_stmt, "actionValue")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<HomeBannerEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: HomeBannerEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpMediaType: String
          _tmpMediaType = _stmt.getText(_columnIndexOfMediaType)
          val _tmpMediaUrl: String
          _tmpMediaUrl = _stmt.getText(_columnIndexOfMediaUrl)
          val _tmpActionType: String
          _tmpActionType = _stmt.getText(_columnIndexOfActionType)
          val _tmpActionValue: String?
          if (_stmt.isNull(_columnIndexOfActionValue)) {
            _tmpActionValue = null
          } else {
            _tmpActionValue = _stmt.getText(_columnIndexOfActionValue)
          }
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item =
              HomeBannerEntity(_tmpId,_tmpTitle,_tmpMediaType,_tmpMediaUrl,_tmpActionType,_tmpActionValue,_tmpSortOrder,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearAll(): Unit = performSuspending(__db, false, true) { _connection
      ->
    val _sql: String = "DELETE FROM home_banners"
    // The DELETE returns no rows, so a single step executes it, and use closes the statement
    // afterwards.
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public companion object {
    /**
     * Every field maps straight to TEXT or INTEGER, so no type converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
