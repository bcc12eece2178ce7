/*
 * Declares the catalog cache queries: one REPLACE insert, two single-row reads by id, and deletes
 * of all rows or of one id. One read is an observable Flow and the other a one-shot suspend call.
 * Both reads default to the id CURRENT_CATALOG, so callers that omit it all address that one row.
 */
package com.example.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.local.entity.CatalogCacheEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface CatalogDao {
    /**
     * REPLACE means a row that clashes on a key is removed and this one written in its place, so
     * repeated saves do not fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCatalog(catalog: CatalogCacheEntity)

    @Query("""
        SELECT id, curriculumVersionCode, curriculumVersionUpdatedAt, catalogJson, updatedAt 
        FROM catalog_cache 
        WHERE id = :id 
        LIMIT 1
        """)
    fun getCatalogFlow(id: String = "CURRENT_CATALOG"): Flow<CatalogCacheEntity?>

    @Query("""
        SELECT id, curriculumVersionCode, curriculumVersionUpdatedAt, catalogJson, updatedAt 
        FROM catalog_cache 
        WHERE id = :id 
        LIMIT 1
        """)
    suspend fun getCatalogDirect(id: String = "CURRENT_CATALOG"): CatalogCacheEntity?

    @Query("DELETE FROM catalog_cache")
    suspend fun clearCatalog()

    @Query("DELETE FROM catalog_cache WHERE id = :id")
    suspend fun clearCatalogById(id: String)
}
