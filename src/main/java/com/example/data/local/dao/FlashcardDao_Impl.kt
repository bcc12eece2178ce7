package com.example.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.local.entity.FlashcardEntity
import kotlin.reflect.KClass

@Suppress(
  "CAST_NEVER_SUCCEEDS",
  "UNCHECKED_CAST",
  "DEPRECATION",
  "REDUNDANT_PROJECTION",
  "REMOVAL",
)
public class FlashcardDao_Impl(
  __db: RoomDatabase,
) : FlashcardDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfFlashcardEntity: EntityInsertAdapter<FlashcardEntity>
  init {
    this.__db = __db
    // An id of 0 is inserted as NULL, so AUTOINCREMENT picks the key.
    this.__insertAdapterOfFlashcardEntity = object : EntityInsertAdapter<FlashcardEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `flashcards` (`id`,`question`,`optionsJson`,`answer`,`explanation`,`category`,`boxNumber`,`nextReviewDate`,`bookName`,`chapterName`,`topicName`,`customTag`,`sourceType`,`questionId`,`userNotes`,`intervalDays`,`lastReviewedAt`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FlashcardEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.question)
        statement.bindText(3, entity.optionsJson)
        statement.bindLong(4, entity.answer.toLong())
        statement.bindText(5, entity.explanation)
        statement.bindText(6, entity.category)
        statement.bindLong(7, entity.boxNumber.toLong())
        statement.bindLong(8, entity.nextReviewDate)
        statement.bindText(9, entity.bookName)
        val _tmpChapterName: String? = entity.chapterName
        if (_tmpChapterName == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpChapterName)
        }
        val _tmpTopicName: String? = entity.topicName
        if (_tmpTopicName == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpTopicName)
        }
        val _tmpCustomTag: String? = entity.customTag
        if (_tmpCustomTag == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpCustomTag)
        }
        statement.bindText(13, entity.sourceType)
        val _tmpQuestionId: String? = entity.questionId
        if (_tmpQuestionId == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpQuestionId)
        }
        val _tmpUserNotes: String? = entity.userNotes
        if (_tmpUserNotes == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpUserNotes)
        }
        statement.bindLong(16, entity.intervalDays.toLong())
        val _tmpLastReviewedAt: Long? = entity.lastReviewedAt
        if (_tmpLastReviewedAt == null) {
          statement.bindNull(17)
        } else {
          statement.bindLong(17, _tmpLastReviewedAt)
        }
        statement.bindLong(18, entity.createdAt)
      }
    }
  }

  public override suspend fun insertFlashcard(flashcard: FlashcardEntity): Long =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFlashcardEntity.insertAndReturnId(_connection, flashcard)
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
