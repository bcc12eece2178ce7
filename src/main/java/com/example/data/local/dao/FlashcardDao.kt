package com.example.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import com.example.data.local.entity.FlashcardEntity

@Dao
interface FlashcardDao {
    /**
     * Returns the new row id; an id of 0 lets the database choose it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFlashcard(flashcard: FlashcardEntity): Long
}
