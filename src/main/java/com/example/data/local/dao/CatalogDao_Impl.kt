/*
 * Implements CatalogDao over a RoomDatabase by preparing SQL on a connection that
 * performSuspending or createFlow supplies, binding arguments, stepping the statement and closing
 * it. Writes run inside a transaction, and reads run read-only outside one. The Flow read runs its
 * query again each time catalog_cache is reported changed. One insert adapter, built in init,
 * serves every insertCatalog call. Rows map to CatalogCacheEntity by fixed column positions, so
 * the SELECT column order and the constructor argument order must stay in step.
 */
package com.example.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.local.entity.CatalogCacheEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
class CatalogDao_Impl(
  __db: RoomDatabase,
) : CatalogDao {
  /**
   * Database that supplies the connections and table-change tracking every method here uses.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused; it holds the INSERT OR REPLACE text and the mapping from fields
   * to placeholders.
   */
  private val __insertAdapterOfCatalogCacheEntity: EntityInsertAdapter<CatalogCacheEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfCatalogCacheEntity = object : EntityInsertAdapter<CatalogCacheEntity>() {
      // Placeholder order must match the bind indices below: 1 id, 2 curriculumVersionCode, 3
      // curriculumVersionUpdatedAt, 4 catalogJson, 5 updatedAt.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `catalog_cache` (`id`,`curriculumVersionCode`,`curriculumVersionUpdatedAt`,`catalogJson`,`updatedAt`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CatalogCacheEntity) {
        statement.bindText(1, entity.id)
        // The two nullable fields are written as SQL NULL when absent, while id, catalogJson and
        // updatedAt are bound directly.
        val _tmpCurriculumVersionCode: String? = entity.curriculumVersionCode
        if (_tmpCurriculumVersionCode == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpCurriculumVersionCode)
        }
        val _tmpCurriculumVersionUpdatedAt: String? = entity.curriculumVersionUpdatedAt
        if (_tmpCurriculumVersionUpdatedAt == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpCurriculumVersionUpdatedAt)
        }
        statement.bindText(4, entity.catalogJson)
        statement.bindLong(5, entity.updatedAt)
      }
    }
  }

  /**
   * The flags mark this as a write (not read-only) that runs inside a transaction.
   */
  public override suspend fun insertCatalog(catalog: CatalogCacheEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCatalogCacheEntity.insert(_connection, catalog)
  }

  public override fun getCatalogFlow(id: String): Flow<CatalogCacheEntity?> {
    val _sql: String = """
        |
        |        SELECT id, curriculumVersionCode, curriculumVersionUpdatedAt, catalogJson, updatedAt 
        |        FROM catalog_cache 
        |        WHERE id = ? 
        |        LIMIT 1
        |        
        """.trimMargin()
    // createFlow watches catalog_cache and runs this block again after each change to that table,
    // emitting the current row or null.
    return createFlow(__db, false, arrayOf("catalog_cache")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        // Positions are fixed because the SELECT names its five columns explicitly, from index 0
        // for id to index 4 for updatedAt. Reordering that list without changing these values
        // would read the wrong columns.
        val _columnIndexOfId: Int = 0
        val _columnIndexOfCurriculumVersionCode: Int = 1
        val _columnIndexOfCurriculumVersionUpdatedAt: Int = 2
        val _columnIndexOfCatalogJson: Int = 3
        val _columnIndexOfUpdatedAt: Int = 4
        // step() moves to the first row, and with LIMIT 1 there is at most one. When it returns
        // false no row has this id, so the result is null and nothing is thrown.
        val _result: CatalogCacheEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCurriculumVersionCode: String?
          if (_stmt.isNull(_columnIndexOfCurriculumVersionCode)) {
            _tmpCurriculumVersionCode = null
          } else {
            _tmpCurriculumVersionCode = _stmt.getText(_columnIndexOfCurriculumVersionCode)
          }
          val _tmpCurriculumVersionUpdatedAt: String?
          if (_stmt.isNull(_columnIndexOfCurriculumVersionUpdatedAt)) {
            _tmpCurriculumVersionUpdatedAt = null
          } else {
            _tmpCurriculumVersionUpdatedAt = _stmt.getText(_columnIndexOfCurriculumVersionUpdatedAt)
          }
          val _tmpCatalogJson: String
          _tmpCatalogJson = _stmt.getText(_columnIndexOfCatalogJson)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = CatalogCacheEntity(_tmpId,_tmpCurriculumVersionCode,_tmpCurriculumVersionUpdatedAt,_tmpCatalogJson,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the statement even when reading a column throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun getCatalogDirect(id: String): CatalogCacheEntity? {
    val _sql: String = """
        |
        |        SELECT id, curriculumVersionCode, curriculumVersionUpdatedAt, catalogJson, updatedAt 
        |        FROM catalog_cache 
        |        WHERE id = ? 
        |        LIMIT 1
        |        
        """.trimMargin()
    // Same query as the Flow read, but it runs once, read-only and outside a transaction, and
    // returns the row or null.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = 0
        val _columnIndexOfCurriculumVersionCode: Int = 1
        val _columnIndexOfCurriculumVersionUpdatedAt: Int = 2
        val _columnIndexOfCatalogJson: Int = 3
        val _columnIndexOfUpdatedAt: Int = 4
        val _result: CatalogCacheEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpCurriculumVersionCode: String?
          if (_stmt.isNull(_columnIndexOfCurriculumVersionCode)) {
            _tmpCurriculumVersionCode = null
          } else {
            _tmpCurriculumVersionCode = _stmt.getText(_columnIndexOfCurriculumVersionCode)
          }
          val _tmpCurriculumVersionUpdatedAt: String?
          if (_stmt.isNull(_columnIndexOfCurriculumVersionUpdatedAt)) {
            _tmpCurriculumVersionUpdatedAt = null
          } else {
            _tmpCurriculumVersionUpdatedAt = _stmt.getText(_columnIndexOfCurriculumVersionUpdatedAt)
          }
          val _tmpCatalogJson: String
          _tmpCatalogJson = _stmt.getText(_columnIndexOfCatalogJson)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = CatalogCacheEntity(_tmpId,_tmpCurriculumVersionCode,_tmpCurriculumVersionUpdatedAt,_tmpCatalogJson,_tmpUpdatedAt)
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
   * Deletes every row whatever its id, unlike clearCatalogById.
   */
  public override suspend fun clearCatalog(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM catalog_cache"
    // use closes the statement after the single step that runs the DELETE.
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public override suspend fun clearCatalogById(id: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM catalog_cache WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    }
  }

  public companion object {
    /**
     * The list is empty because every column maps straight to String or Long.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
