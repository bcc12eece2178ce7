package com.example.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.local.entity.FlashcardEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface FlashcardDao {
    /**
     * Returns the new row id; an id of 0 lets the database choose it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFlashcard(flashcard: FlashcardEntity): Long

    /**
     * Every card, newest first; emits again whenever the table changes.
     */
    @Query("SELECT * FROM flashcards ORDER BY createdAt DESC, id DESC")
    fun getAllFlashcards(): Flow<List<FlashcardEntity>>

    @Query("DELETE FROM flashcards WHERE id = :id")
    suspend fun deleteFlashcardById(id: Int)
}
