/*
 * Declares queries for a version cache keyed by date and ownerUserId: read one row, write with
 * REPLACE, delete one date, delete all rows of one owner, or delete everything.
 */
package com.example.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.local.entity.DailyTasksVersionCacheEntity

@Dao
interface DailyTasksVersionDao {
    @Query("""
        SELECT * 
        FROM daily_tasks_version_cache 
        WHERE date = :date AND ownerUserId = :ownerUserId 
        LIMIT 1
        """)
    /**
     * If ownerUserId is omitted, the default value is bound, so the query matches only rows stored
     * under that same default owner.
     */
    suspend fun getVersionForDate(date: String, ownerUserId: String = ""): DailyTasksVersionCacheEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun setVersionForDate(entity: DailyTasksVersionCacheEntity)

    @Query("DELETE FROM daily_tasks_version_cache WHERE date = :date AND ownerUserId = :ownerUserId")
    suspend fun deleteVersionForDate(date: String, ownerUserId: String = "")

    @Query("DELETE FROM daily_tasks_version_cache WHERE ownerUserId = :ownerUserId")
    suspend fun clearForUser(ownerUserId: String)

    @Query("DELETE FROM daily_tasks_version_cache")
    suspend fun clearAll()
}
