/*
 * Implements FlashcardDao on the flashcards table through Room's connection-based API. Inserts go
 * through one insert adapter built in init, which binds an entity's eighteen fields by position.
 * The list query maps each row back to a FlashcardEntity by column name, and the delete binds a
 * single id. Insert and delete run through performSuspending as writes inside a transaction, while
 * the list query is wrapped by createFlow so it reruns after table changes. The statements
 * prepared here are closed in finally blocks.
 */
package com.example.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.local.entity.FlashcardEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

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
      // INSERT OR REPLACE: a nonzero id that already exists replaces that row, so insertFlashcard
      // also serves as an update. The column list order sets the bind indexes used in bind below,
      // so adding a column means changing both.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `flashcards` (`id`,`question`,`optionsJson`,`answer`,`explanation`,`category`,`boxNumber`,`nextReviewDate`,`bookName`,`chapterName`,`topicName`,`customTag`,`sourceType`,`questionId`,`userNotes`,`intervalDays`,`lastReviewedAt`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds fields 1 to 18 in column-list order. Int fields such as answer, boxNumber and
      // intervalDays are widened to Long. Each nullable field binds SQL NULL when null, and the
      // rest are always bound.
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

  /**
   * Runs as a write (not read-only) inside a transaction. insertAndReturnId returns the row id the
   * row ended up with: for an entity with id 0 that is the key the database chose, and for a
   * replaced row it is the given id.
   */
  public override suspend fun insertFlashcard(flashcard: FlashcardEntity): Long =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFlashcardEntity.insertAndReturnId(_connection, flashcard)
  }

  public override fun getAllFlashcards(): Flow<List<FlashcardEntity>> {
    val _sql: String = "SELECT * FROM flashcards ORDER BY createdAt DESC, id DESC"
    // createFlow watches the flashcards table: the block runs on first collection and again after
    // each change to that table, emitting a new list each time. The false argument means the query
    // is not wrapped in a transaction.
    return createFlow(__db, false, arrayOf("flashcards")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are found by name on each run, so the SELECT * column order does not matter; a
        // missing column throws instead of reading the wrong field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfQuestion: Int = getColumnIndexOrThrow(_stmt, "question")
        val _columnIndexOfOptionsJson: Int = getColumnIndexOrThrow(_stmt, "optionsJson")
        val _columnIndexOfAnswer: Int = getColumnIndexOrThrow(_stmt, "answer")
        val _columnIndexOfExplanation: Int = getColumnIndexOrThrow(_stmt, "explanation")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfBoxNumber: Int = getColumnIndexOrThrow(_stmt, "boxNumber")
        val _columnIndexOfNextReviewDate: Int = getColumnIndexOrThrow(_stmt, "nextReviewDate")
        val _columnIndexOfBookName: Int = getColumnIndexOrThrow(_stmt, "bookName")
        val _columnIndexOfChapterName: Int = getColumnIndexOrThrow(_stmt, "chapterName")
        val _columnIndexOfTopicName: Int = getColumnIndexOrThrow(_stmt, "topicName")
        val _columnIndexOfCustomTag: Int = getColumnIndexOrThrow(_stmt, "customTag")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfQuestionId: Int = getColumnIndexOrThrow(_stmt, "questionId")
        val _columnIndexOfUserNotes: Int = getColumnIndexOrThrow(_stmt, "userNotes")
        val _columnIndexOfIntervalDays: Int = getColumnIndexOrThrow(_stmt, "intervalDays")
        val _columnIndexOfLastReviewedAt: Int = getColumnIndexOrThrow(_stmt, "lastReviewedAt")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<FlashcardEntity> = mutableListOf()
        // step moves to the next row and returns false after the last, so an empty table emits an
        // empty list.
        while (_stmt.step()) {
          // Integer columns come back as Long and are narrowed with toInt, which keeps only the
          // low 32 bits of a larger value.
          val _tmpId: Int = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpQuestion: String = _stmt.getText(_columnIndexOfQuestion)
          val _tmpOptionsJson: String = _stmt.getText(_columnIndexOfOptionsJson)
          val _tmpAnswer: Int = _stmt.getLong(_columnIndexOfAnswer).toInt()
          val _tmpExplanation: String = _stmt.getText(_columnIndexOfExplanation)
          val _tmpCategory: String = _stmt.getText(_columnIndexOfCategory)
          val _tmpBoxNumber: Int = _stmt.getLong(_columnIndexOfBoxNumber).toInt()
          val _tmpNextReviewDate: Long = _stmt.getLong(_columnIndexOfNextReviewDate)
          val _tmpBookName: String = _stmt.getText(_columnIndexOfBookName)
          // isNull is checked before reading, so a NULL column becomes a Kotlin null; the non-null
          // text columns are read directly.
          val _tmpChapterName: String? = if (_stmt.isNull(_columnIndexOfChapterName)) null else _stmt.getText(_columnIndexOfChapterName)
          val _tmpTopicName: String? = if (_stmt.isNull(_columnIndexOfTopicName)) null else _stmt.getText(_columnIndexOfTopicName)
          val _tmpCustomTag: String? = if (_stmt.isNull(_columnIndexOfCustomTag)) null else _stmt.getText(_columnIndexOfCustomTag)
          val _tmpSourceType: String = _stmt.getText(_columnIndexOfSourceType)
          val _tmpQuestionId: String? = if (_stmt.isNull(_columnIndexOfQuestionId)) null else _stmt.getText(_columnIndexOfQuestionId)
          val _tmpUserNotes: String? = if (_stmt.isNull(_columnIndexOfUserNotes)) null else _stmt.getText(_columnIndexOfUserNotes)
          val _tmpIntervalDays: Int = _stmt.getLong(_columnIndexOfIntervalDays).toInt()
          val _tmpLastReviewedAt: Long? = if (_stmt.isNull(_columnIndexOfLastReviewedAt)) null else _stmt.getLong(_columnIndexOfLastReviewedAt)
          val _tmpCreatedAt: Long = _stmt.getLong(_columnIndexOfCreatedAt)
          // Arguments are positional, so their order must match FlashcardEntity's constructor
          // parameters.
          _result.add(FlashcardEntity(_tmpId, _tmpQuestion, _tmpOptionsJson, _tmpAnswer, _tmpExplanation, _tmpCategory, _tmpBoxNumber, _tmpNextReviewDate, _tmpBookName, _tmpChapterName, _tmpTopicName, _tmpCustomTag, _tmpSourceType, _tmpQuestionId, _tmpUserNotes, _tmpIntervalDays, _tmpLastReviewedAt, _tmpCreatedAt))
        }
        _result
      } finally {
        // Closing here releases the statement even when a column lookup or read throws.
        _stmt.close()
      }
    }
  }

  /**
   * Binds id to the single placeholder and steps once. Deleting an id with no row changes nothing
   * and raises no error. Like insertFlashcard, it runs as a write inside a transaction.
   */
  public override suspend fun deleteFlashcardById(id: Int) {
    val _sql: String = "DELETE FROM flashcards WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, id.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every column maps to a plain text or integer field, so no type converter is
     * needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
