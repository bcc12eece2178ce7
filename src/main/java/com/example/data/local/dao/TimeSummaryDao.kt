/*
 * Defines Room access to a cache of time summaries looked up by owner and date; Room generates the
 * code that binds arguments and maps rows. Each query here also requires a non-empty owner id.
 */
package com.example.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.local.entity.TimeSummaryCacheEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface TimeSummaryDao {
    /**
     * REPLACE overwrites any row that conflicts on a unique key instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateSummary(summary: TimeSummaryCacheEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateSummaries(summaries: List<TimeSummaryCacheEntity>)

    /**
     * The Flow re-runs whenever time_summary_cache changes; an empty ownerUserId makes it emit
     * null.
     */
    @Query("SELECT * FROM time_summary_cache WHERE ownerUserId = :ownerUserId AND :ownerUserId != '' AND date = :date LIMIT 1")
    fun getSummaryForDateFlow(ownerUserId: String, date: String): Flow<TimeSummaryCacheEntity?>

    @Query("SELECT * FROM time_summary_cache WHERE ownerUserId = :ownerUserId AND :ownerUserId != '' AND date = :date LIMIT 1")
    suspend fun getSummaryForDateDirect(ownerUserId: String, date: String): TimeSummaryCacheEntity?

    @Query("SELECT * FROM time_summary_cache WHERE ownerUserId = :ownerUserId AND :ownerUserId != '' AND date >= :from AND date <= :to ORDER BY date ASC")
    suspend fun getSummariesInRange(ownerUserId: String, from: String, to: String): List<TimeSummaryCacheEntity>

    /**
     * With an empty ownerUserId, nothing is deleted.
     */
    @Query("DELETE FROM time_summary_cache WHERE ownerUserId = :ownerUserId AND :ownerUserId != '' AND date = :date")
    suspend fun deleteSummaryForDate(ownerUserId: String, date: String)
}
