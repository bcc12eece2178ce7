/*
 * Declares the Room queries for study_run rows keyed by taskId: a Flow that updates when the table
 * changes, a one-shot suspend read, an insert that replaces a conflicting row, and a delete by
 * task.
 */
package com.example.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.example.data.local.entity.StudyRunEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface StudyRunDao {
    @Query("SELECT * FROM study_run WHERE taskId = :taskId")
    fun getRunByTaskId(taskId: String): Flow<StudyRunEntity?>

    @Query("SELECT * FROM study_run WHERE taskId = :taskId LIMIT 1")
    suspend fun getRunByTaskIdDirect(taskId: String): StudyRunEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateRun(run: StudyRunEntity)

    @Query("DELETE FROM study_run WHERE taskId = :taskId")
    suspend fun deleteRunByTaskId(taskId: String)
}
