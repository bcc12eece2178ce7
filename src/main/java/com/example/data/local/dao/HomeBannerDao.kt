/*
 * Keeps the home banner list in the home_banners table. It reads the list back ordered by
 * sortOrder, either once or as a Flow that emits again after the table changes. replaceBanners
 * clears the table and writes the new list inside one transaction.
 */
package com.example.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.example.data.local.entity.HomeBannerEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface HomeBannerDao {
    @Query("SELECT * FROM home_banners ORDER BY sortOrder ASC")
    fun observeBanners(): Flow<List<HomeBannerEntity>>

    @Query("SELECT * FROM home_banners ORDER BY sortOrder ASC")
    suspend fun getBanners(): List<HomeBannerEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(banners: List<HomeBannerEntity>)

    @Query("DELETE FROM home_banners")
    suspend fun clearAll()

    @Transaction
    suspend fun replaceBanners(banners: List<HomeBannerEntity>) {
        clearAll()
        // An empty list leaves the table cleared and skips the insert call.
        if (banners.isEmpty()) return
        insertAll(banners)
    }
}
