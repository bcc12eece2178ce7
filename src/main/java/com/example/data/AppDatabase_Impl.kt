/*
 * Defines the Room database that opens, creates, checks and clears sixteen local SQLite tables and
 * hands out fourteen DAO objects bound to it. When Room opens the file it asks createOpenDelegate
 * for a delegate carrying schema version 17 and an identity hash. The delegate builds every table
 * and index on first creation, writes that hash into room_master_table, and after migrations
 * compares each live table against an expected TableInfo. The invalidation tracker and
 * clearAllTables name the same sixteen tables, so adding or renaming a table means editing every
 * list here.
 */
package com.example.data

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

import com.example.data.local.dao.CatalogDao
import com.example.data.local.dao.CatalogDao_Impl
import com.example.data.local.dao.DailyTasksVersionDao
import com.example.data.local.dao.DailyTasksVersionDao_Impl
import com.example.data.local.dao.FlashcardDao
import com.example.data.local.dao.FlashcardDao_Impl
import com.example.data.local.dao.FocusSessionDao
import com.example.data.local.dao.FocusSessionDao_Impl
import com.example.data.local.dao.HomeBannerDao
import com.example.data.local.dao.HomeBannerDao_Impl
import com.example.data.local.dao.ManualStudyTaskDao
import com.example.data.local.dao.ManualStudyTaskDao_Impl
import com.example.data.local.dao.ManualStudyTaskTopicDao
import com.example.data.local.dao.ManualStudyTaskTopicDao_Impl
import com.example.data.local.dao.ManualTimeEntryDao
import com.example.data.local.dao.ManualTimeEntryDao_Impl
import com.example.data.local.dao.OutboxDao
import com.example.data.local.dao.OutboxDao_Impl
import com.example.data.local.dao.PersonalDevPendingProgressDao
import com.example.data.local.dao.PersonalDevPendingProgressDao_Impl
import com.example.data.local.dao.PlanEditPendingOperationDao
import com.example.data.local.dao.PlanEditPendingOperationDao_Impl
import com.example.data.local.dao.StudyRunDao
import com.example.data.local.dao.StudyRunDao_Impl
import com.example.data.local.dao.TimeSummaryDao
import com.example.data.local.dao.TimeSummaryDao_Impl

import kotlin.reflect.KClass

/**
 * The listed warnings are silenced for the whole class, so unchecked casts, deprecated calls and
 * removal notices inside it do not show up as build warnings.
 */
@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION",
        "REDUNDANT_PROJECTION", "REMOVAL"])
/**
 * Concrete AppDatabase whose DAO accessors, schema delegate, change tracker and converter table
 * all depend on the same set of table names. A table added to the CREATE statements must also be
 * added to dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables.
 * Otherwise it is either never checked, never dropped on a destructive rebuild, never observed for
 * changes, or never emptied.
 */
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Each DAO sits behind a Kotlin lazy with the default synchronized mode. The first call to
   * ticketDao() builds TicketDao_Impl with this database, and every later call on any thread gets
   * that same instance. Building the DAO costs nothing until some caller first asks for it.
   * TicketDao is not imported, so it resolves from this class's own package.
   */
  private val _ticketDao: Lazy<TicketDao> = lazy {
    TicketDao_Impl(this)
  }

  /**
   * Created on the first flashcardDao() call and then reused. Because the instance is bound to
   * this database object, a second database instance gets its own separate DAO.
   */
  private val _flashcardDao: Lazy<FlashcardDao> = lazy {
    FlashcardDao_Impl(this)
  }

  /**
   * Returned by manualStudyTaskDao(). Like every field here it is private and is only reached
   * through its accessor, which reads .value.
   */
  private val _manualStudyTaskDao: Lazy<ManualStudyTaskDao> = lazy {
    ManualStudyTaskDao_Impl(this)
  }

  /**
   * Backs manualStudyTaskTopicDao(). The lazy block captures this, so the DAO keeps a reference to
   * the database for as long as the DAO is held.
   */
  private val _manualStudyTaskTopicDao: Lazy<ManualStudyTaskTopicDao> = lazy {
    ManualStudyTaskTopicDao_Impl(this)
  }

  /**
   * Backs studyRunDao(). It is built on first use and then reused.
   */
  private val _studyRunDao: Lazy<StudyRunDao> = lazy {
    StudyRunDao_Impl(this)
  }

  /**
   * Backs catalogDao(). It is built on first use and then reused.
   */
  private val _catalogDao: Lazy<CatalogDao> = lazy {
    CatalogDao_Impl(this)
  }

  /**
   * Backs outboxDao(). Its converter list comes from a property rather than a getter call, as
   * shown in getRequiredTypeConverterClasses.
   */
  private val _outboxDao: Lazy<OutboxDao> = lazy {
    OutboxDao_Impl(this)
  }

  /**
   * Backs dailyTasksVersionDao(). It is built on first use and then reused.
   */
  private val _dailyTasksVersionDao: Lazy<DailyTasksVersionDao> = lazy {
    DailyTasksVersionDao_Impl(this)
  }

  /**
   * Backs focusSessionDao(). It is built on first use and then reused.
   */
  private val _focusSessionDao: Lazy<FocusSessionDao> = lazy {
    FocusSessionDao_Impl(this)
  }

  /**
   * Backs manualTimeEntryDao(). It is built on first use and then reused.
   */
  private val _manualTimeEntryDao: Lazy<ManualTimeEntryDao> = lazy {
    ManualTimeEntryDao_Impl(this)
  }

  /**
   * Backs timeSummaryDao(). It is built on first use and then reused.
   */
  private val _timeSummaryDao: Lazy<TimeSummaryDao> = lazy {
    TimeSummaryDao_Impl(this)
  }

  /**
   * Backs planEditPendingOperationDao(). It is built on first use and then reused.
   */
  private val _planEditPendingOperationDao: Lazy<PlanEditPendingOperationDao> = lazy {
    PlanEditPendingOperationDao_Impl(this)
  }

  /**
   * Backs personalDevPendingProgressDao(). It is built on first use and then reused.
   */
  private val _personalDevPendingProgressDao: Lazy<PersonalDevPendingProgressDao> = lazy {
    PersonalDevPendingProgressDao_Impl(this)
  }

  /**
   * Backs homeBannerDao(), the last of the fourteen lazily built DAOs.
   */
  private val _homeBannerDao: Lazy<HomeBannerDao> = lazy {
    HomeBannerDao_Impl(this)
  }

  /**
   * Room calls this once while opening the database to get the object that creates, drops, opens
   * and validates the schema. The returned delegate holds no state of its own beyond its
   * constructor arguments. Every method on it receives the live SQLiteConnection from Room and
   * works only through that connection.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The constructor takes the schema version, then the identity hash, then a legacy hash. The
    // first hash must be exactly the string inserted into room_master_table in createAllTables. If
    // the two ever differ, the value stored in a fresh database will not match what this delegate
    // reports on the next open.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(17,
        "a9cb4a1546b1efbe9daf7df58e76b353", "b35976052f8bccf6951a8e47165623aa") {
      // Runs when Room creates a brand-new database file, and again after dropAllTables during a
      // destructive rebuild. Each statement uses IF NOT EXISTS, so running it against a file that
      // already has some of these tables skips them rather than failing. The order matters only at
      // the end: room_master_table and its identity row are written after all user tables.
      public override fun createAllTables(connection: SQLiteConnection) {
        // AUTOINCREMENT makes SQLite hand out ids that never repeat, even after deletes. For
        // example, with rows 1, 2 and 3, deleting 3 and inserting again yields 4, not 3. The same
        // rule holds for flashcards, task_mutation_outbox and time_entry_mutation_outbox, the only
        // other tables declared this way.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `tickets` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `category` TEXT NOT NULL, `dateStr` TEXT NOT NULL, `status` TEXT NOT NULL, `conversation` TEXT NOT NULL)")
        // Columns without NOT NULL (chapterName, topicName, customTag, questionId, userNotes,
        // lastReviewedAt) accept SQL NULL. Every other column rejects it at insert time. These
        // nullability flags must line up one for one with the notNull flags given for this table
        // in onValidateSchema.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `flashcards` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `question` TEXT NOT NULL, `optionsJson` TEXT NOT NULL, `answer` INTEGER NOT NULL, `explanation` TEXT NOT NULL, `category` TEXT NOT NULL, `boxNumber` INTEGER NOT NULL, `nextReviewDate` INTEGER NOT NULL, `bookName` TEXT NOT NULL, `chapterName` TEXT, `topicName` TEXT, `customTag` TEXT, `sourceType` TEXT NOT NULL, `questionId` TEXT, `userNotes` TEXT, `intervalDays` INTEGER NOT NULL, `lastReviewedAt` INTEGER, `createdAt` INTEGER NOT NULL)")
        // All six flashcards indexes are single-column and non-unique, so they speed lookups and
        // ordering by that column but never block duplicate values. Two cards can share a bookName
        // or a questionId.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_flashcards_bookName` ON `flashcards` (`bookName`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_flashcards_chapterName` ON `flashcards` (`chapterName`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_flashcards_topicName` ON `flashcards` (`topicName`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_flashcards_customTag` ON `flashcards` (`customTag`)")
        // An index on nextReviewDate lets range conditions and ORDER BY on that column use the
        // index instead of scanning every card.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_flashcards_nextReviewDate` ON `flashcards` (`nextReviewDate`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_flashcards_questionId` ON `flashcards` (`questionId`)")
        // Uses a TEXT primary key, so ids are supplied by the caller and never assigned by SQLite.
        // Every column from execution_id through execution_timeSourceMode is nullable. A task row
        // can therefore exist with that whole group empty. Counters such as plannedTestCount and
        // serverRevision are also nullable, unlike earnedPoints, sequence and lastModifiedAt.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `manual_study_tasks` (`id` TEXT NOT NULL, `requestId` TEXT, `sourceType` TEXT NOT NULL, `title` TEXT NOT NULL, `bookId` TEXT NOT NULL, `bookName` TEXT NOT NULL, `chapterId` TEXT NOT NULL, `chapterName` TEXT NOT NULL, `topicId` TEXT NOT NULL, `topicName` TEXT NOT NULL, `scheduledOn` TEXT NOT NULL, `taskType` TEXT, `periodCount` INTEGER NOT NULL, `minutesPerPeriod` INTEGER NOT NULL, `plannedMinutes` INTEGER NOT NULL, `status` TEXT NOT NULL, `plannedTestCount` INTEGER, `actualTestCount` INTEGER, `correctTestCount` INTEGER, `incorrectTestCount` INTEGER, `earnedPoints` INTEGER NOT NULL, `sequence` INTEGER NOT NULL, `syncState` TEXT NOT NULL, `lastModifiedAt` INTEGER NOT NULL, `ownerUserId` TEXT NOT NULL, `serverRevision` INTEGER, `startTime` TEXT, `endTime` TEXT, `isTombstone` INTEGER NOT NULL, `breakMinutes` INTEGER, `execution_id` TEXT, `execution_status` TEXT, `execution_eventSequence` INTEGER, `execution_activeSeconds` INTEGER, `execution_completionPercent` INTEGER, `execution_startedAt` TEXT, `execution_activeSinceAt` TEXT, `execution_stoppedAt` TEXT, `execution_finishedAt` TEXT, `execution_timerSeconds` INTEGER, `execution_manualSeconds` INTEGER, `execution_timeSourceMode` TEXT, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_manual_study_tasks_scheduledOn` ON `manual_study_tasks` (`scheduledOn`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_manual_study_tasks_syncState` ON `manual_study_tasks` (`syncState`)")
        // SQLite can use a composite index only from its leftmost column. This one serves filters
        // on ownerUserId alone or on ownerUserId with scheduledOn. It cannot serve a filter on
        // scheduledOn alone, which is covered by the single-column index created just above.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_manual_study_tasks_ownerUserId_scheduledOn` ON `manual_study_tasks` (`ownerUserId`, `scheduledOn`)")
        // The three-column primary key allows one row per (ownerUserId, taskId, ordinal). For
        // example, task T for user U can hold topics at ordinals 0, 1 and 2, but a second row at
        // (U, T, 1) violates the key. The same taskId under a different ownerUserId is a separate
        // set of rows.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `manual_study_task_topics` (`ownerUserId` TEXT NOT NULL, `taskId` TEXT NOT NULL, `ordinal` INTEGER NOT NULL, `topicId` TEXT NOT NULL, `topicName` TEXT NOT NULL, `chapterId` TEXT NOT NULL, `chapterName` TEXT NOT NULL, `bookId` TEXT NOT NULL, `bookName` TEXT NOT NULL, PRIMARY KEY(`ownerUserId`, `taskId`, `ordinal`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_manual_study_task_topics_ownerUserId_taskId` ON `manual_study_task_topics` (`ownerUserId`, `taskId`)")
        // taskId is not the leftmost column of the primary key, so lookups by taskId alone need
        // this separate index.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_manual_study_task_topics_taskId` ON `manual_study_task_topics` (`taskId`)")
        // taskId alone is the key, so at most one row exists per task. runSequence and status are
        // ordinary columns, and starting another run for the same task has to overwrite that row
        // rather than add one. startedAtWallClock is the only nullable column.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `study_runs` (`taskId` TEXT NOT NULL, `runSequence` INTEGER NOT NULL, `status` TEXT NOT NULL, `accumulatedSeconds` INTEGER NOT NULL, `targetSeconds` INTEGER NOT NULL, `startedAtWallClock` INTEGER, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`taskId`))")
        // Keyed by a caller-supplied text id. The catalog body lives whole in catalogJson, so the
        // database sees it as an opaque string and cannot query inside it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `catalog_cache` (`id` TEXT NOT NULL, `curriculumVersionCode` TEXT, `curriculumVersionUpdatedAt` TEXT, `catalogJson` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Each row is one queued change for a task, with an auto-assigned id. operationId is NOT
        // NULL but carries no unique index, so the schema alone does not stop two rows sharing one
        // operationId. expectedRevision is NOT NULL here, unlike in time_entry_mutation_outbox.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `task_mutation_outbox` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `taskId` TEXT NOT NULL, `mutationType` TEXT NOT NULL, `payloadJson` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL, `lastError` TEXT, `ownerUserId` TEXT NOT NULL, `syncStatus` TEXT NOT NULL, `errorCode` TEXT, `operationId` TEXT NOT NULL, `expectedRevision` INTEGER NOT NULL, `baseSnapshotJson` TEXT, `serverErrorCode` TEXT)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_task_mutation_outbox_taskId` ON `task_mutation_outbox` (`taskId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_task_mutation_outbox_createdAt` ON `task_mutation_outbox` (`createdAt`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_task_mutation_outbox_ownerUserId_syncStatus` ON `task_mutation_outbox` (`ownerUserId`, `syncStatus`)")
        // Keyed by clientEventId, so writing a second event with an id already present violates
        // the primary key. payloadJson, targetSeconds and durationSeconds may be NULL. occurredAt
        // is stored twice, as text and as epoch milliseconds, and only the numeric copy is
        // indexed.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `execution_event_outbox` (`clientEventId` TEXT NOT NULL, `taskId` TEXT NOT NULL, `targetType` TEXT NOT NULL, `targetId` TEXT NOT NULL, `ownerUserId` TEXT NOT NULL, `queueOrdinal` INTEGER NOT NULL, `syncStatus` TEXT NOT NULL, `errorCode` TEXT, `payloadJson` TEXT, `runSequence` INTEGER NOT NULL, `eventType` TEXT NOT NULL, `targetSeconds` INTEGER, `durationSeconds` INTEGER, `occurredAt` TEXT NOT NULL, `occurredAtEpochMs` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL, `lastError` TEXT, PRIMARY KEY(`clientEventId`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_execution_event_outbox_taskId` ON `execution_event_outbox` (`taskId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_execution_event_outbox_occurredAtEpochMs` ON `execution_event_outbox` (`occurredAtEpochMs`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_execution_event_outbox_ownerUserId_syncStatus` ON `execution_event_outbox` (`ownerUserId`, `syncStatus`)")
        // queueOrdinal is indexed but not unique, so ordering by it uses the index while equal
        // ordinals remain possible.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_execution_event_outbox_queueOrdinal` ON `execution_event_outbox` (`queueOrdinal`)")
        // The composite key allows one row per user per date. updatedAt is TEXT and nullable here,
        // while cachedAt is an INTEGER that is always present.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `daily_tasks_version_cache` (`ownerUserId` TEXT NOT NULL, `date` TEXT NOT NULL, `updatedAt` TEXT, `cachedAt` INTEGER NOT NULL, `manualVersion` INTEGER, `dayRevision` INTEGER, PRIMARY KEY(`ownerUserId`, `date`))")
        // ownerUserId alone is the primary key, so the table holds at most one session per user at
        // a time. The elapsed-realtime columns are INTEGER milliseconds, each paired with a UTC
        // text column. clientEventIds is a single NOT NULL TEXT value rather than a separate
        // table.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `focus_sessions` (`ownerUserId` TEXT NOT NULL, `targetType` TEXT NOT NULL, `targetId` TEXT NOT NULL, `runSequence` INTEGER NOT NULL, `bootId` TEXT NOT NULL, `baseSeconds` INTEGER NOT NULL, `segmentStartElapsedRealtimeMs` INTEGER NOT NULL, `segmentStartUtc` TEXT NOT NULL, `lastCheckpointElapsedRealtimeMs` INTEGER NOT NULL, `lastCheckpointUtc` TEXT NOT NULL, `mode` TEXT NOT NULL, `status` TEXT NOT NULL, `clientEventIds` TEXT NOT NULL, `targetSeconds` INTEGER NOT NULL, `totalRounds` INTEGER NOT NULL, `completedRounds` INTEGER NOT NULL, `taskTitle` TEXT NOT NULL, `bookName` TEXT NOT NULL, `chapterSubtitle` TEXT NOT NULL, `scheduledDate` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`ownerUserId`))")
        // Keyed by a caller-supplied text id. manualTaskId, planItemId, note, revision and
        // lastError are the only nullable columns. startAt and endAt are stored as TEXT, so the
        // index on (ownerUserId, startAt) orders them as strings.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `manual_time_entries` (`id` TEXT NOT NULL, `ownerUserId` TEXT NOT NULL, `requestId` TEXT NOT NULL, `source` TEXT NOT NULL, `targetType` TEXT NOT NULL, `targetId` TEXT NOT NULL, `manualTaskId` TEXT, `planItemId` TEXT, `startAt` TEXT NOT NULL, `endAt` TEXT NOT NULL, `note` TEXT, `status` TEXT NOT NULL, `revision` INTEGER, `creditedSeconds` INTEGER NOT NULL, `syncStatus` TEXT NOT NULL, `lastError` TEXT, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_manual_time_entries_ownerUserId_startAt` ON `manual_time_entries` (`ownerUserId`, `startAt`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_manual_time_entries_ownerUserId_status` ON `manual_time_entries` (`ownerUserId`, `status`)")
        // This requestId index is not unique, so two entries with the same requestId can both be
        // stored. Any de-duplication by requestId has to happen in the code that writes these
        // rows.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_manual_time_entries_requestId` ON `manual_time_entries` (`requestId`)")
        // Auto-increment id as in the task outbox, but here expectedRevision is nullable. A row
        // may be queued without any expected revision. The three indexes cover lookups by
        // (ownerUserId, syncStatus), by entryId and by operationId.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `time_entry_mutation_outbox` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `entryId` TEXT NOT NULL, `ownerUserId` TEXT NOT NULL, `operationId` TEXT NOT NULL, `requestId` TEXT NOT NULL, `mutationType` TEXT NOT NULL, `expectedRevision` INTEGER, `payloadJson` TEXT NOT NULL, `syncStatus` TEXT NOT NULL, `errorCode` TEXT, `serverErrorCode` TEXT, `lastError` TEXT, `baseSnapshotJson` TEXT, `retryCount` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_time_entry_mutation_outbox_ownerUserId_syncStatus` ON `time_entry_mutation_outbox` (`ownerUserId`, `syncStatus`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_time_entry_mutation_outbox_entryId` ON `time_entry_mutation_outbox` (`entryId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_time_entry_mutation_outbox_operationId` ON `time_entry_mutation_outbox` (`operationId`)")
        // One row per user per date holding totalSeconds, timerSeconds and manualSeconds, plus a
        // session count and a cachedAt time. The schema does not require totalSeconds to equal the
        // other two summed.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `time_summary_cache` (`ownerUserId` TEXT NOT NULL, `date` TEXT NOT NULL, `totalSeconds` INTEGER NOT NULL, `timerSeconds` INTEGER NOT NULL, `manualSeconds` INTEGER NOT NULL, `sessions` INTEGER NOT NULL, `cachedAt` INTEGER NOT NULL, PRIMARY KEY(`ownerUserId`, `date`))")
        // Keyed only by ownerUserId, so each user can have at most one pending plan edit stored.
        // Saving another for the same user must replace the existing row. publishedPlanVersionId
        // is the only nullable column.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `plan_edit_pending_operations` (`ownerUserId` TEXT NOT NULL, `kind` TEXT NOT NULL, `requestId` TEXT NOT NULL, `sessionId` TEXT NOT NULL, `basePlanVersionId` TEXT NOT NULL, `draftId` TEXT NOT NULL, `expectedRevision` INTEGER NOT NULL, `payloadJson` TEXT NOT NULL, `state` TEXT NOT NULL, `publishedPlanVersionId` TEXT, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`ownerUserId`))")
        // One row per (ownerUserId, contentId) pair. The same content for two users, or two
        // contents for one user, are separate rows.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `personal_dev_pending_progress` (`ownerUserId` TEXT NOT NULL, `contentId` TEXT NOT NULL, `status` TEXT NOT NULL, `consumedSeconds` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`ownerUserId`, `contentId`))")
        // actionValue is the only nullable column. sortOrder is a plain integer with no index, so
        // sorting by it scans the table.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `home_banners` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `mediaType` TEXT NOT NULL, `mediaUrl` TEXT NOT NULL, `actionType` TEXT NOT NULL, `actionValue` TEXT, `sortOrder` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Room's bookkeeping table holding a single identity row. It is not in dropAllTables,
        // clearAllTables or the invalidation tracker list.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on the fixed id 42 means repeated runs overwrite one row instead of
        // adding rows. The stored hash must equal the hash passed to the RoomOpenDelegate
        // constructor above.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a9cb4a1546b1efbe9daf7df58e76b353')")
      }

      // Drops the sixteen user tables and leaves room_master_table in place. A destructive rebuild
      // calls this and then createAllTables, which recreates everything and rewrites the identity
      // row. IF EXISTS keeps it from failing when a table is already gone.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `tickets`")
        connection.execSQL("DROP TABLE IF EXISTS `flashcards`")
        connection.execSQL("DROP TABLE IF EXISTS `manual_study_tasks`")
        connection.execSQL("DROP TABLE IF EXISTS `manual_study_task_topics`")
        connection.execSQL("DROP TABLE IF EXISTS `study_runs`")
        connection.execSQL("DROP TABLE IF EXISTS `catalog_cache`")
        connection.execSQL("DROP TABLE IF EXISTS `task_mutation_outbox`")
        connection.execSQL("DROP TABLE IF EXISTS `execution_event_outbox`")
        connection.execSQL("DROP TABLE IF EXISTS `daily_tasks_version_cache`")
        connection.execSQL("DROP TABLE IF EXISTS `focus_sessions`")
        connection.execSQL("DROP TABLE IF EXISTS `manual_time_entries`")
        connection.execSQL("DROP TABLE IF EXISTS `time_entry_mutation_outbox`")
        connection.execSQL("DROP TABLE IF EXISTS `time_summary_cache`")
        connection.execSQL("DROP TABLE IF EXISTS `plan_edit_pending_operations`")
        connection.execSQL("DROP TABLE IF EXISTS `personal_dev_pending_progress`")
        connection.execSQL("DROP TABLE IF EXISTS `home_banners`")
      }

      // Called each time the database is opened. It hands the connection to the invalidation
      // tracker so that writes to the tracked tables can later be reported to observers.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Runs before any migration step. It removes Room's FTS sync triggers from the connection so
      // migrations do not trip over them, although no table in this schema is declared as FTS.
      public override fun onPreMigrate(connection: SQLiteConnection): Unit {
        dropFtsSyncTriggers(connection)
      }

      // Left empty. Nothing beyond createAllTables runs when the file is first created.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Left empty. No extra work follows a migration besides the schema check in
      // onValidateSchema.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks each of the sixteen tables in turn. For each it builds the expected TableInfo
      // (columns, foreign keys, indexes), reads the live one with TableInfo.read and compares
      // them. It returns at the first mismatch with a failed result and a message, so later tables
      // go unchecked once one differs. Only when all sixteen match does it return a successful
      // result.
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        // Keyed by column name. Each entry must match its CREATE TABLE column in name, declared
        // type, NOT NULL and primary key position, or the comparison below fails.
        val _columnsTickets: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // The Column arguments are name, type, notNull, primaryKeyPosition, default value and
        // origin. Here id is INTEGER, NOT NULL and position 1, meaning the first and only key
        // column. Position 0, as on title, means the column is not part of the primary key. No
        // column in this schema declares a default, hence null.
        _columnsTickets.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTickets.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTickets.put("category", TableInfo.Column("category", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTickets.put("dateStr", TableInfo.Column("dateStr", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTickets.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTickets.put("conversation", TableInfo.Column("conversation", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Empty because no table in this schema declares a foreign key. The live table must also
        // report none, or the comparison fails.
        val _foreignKeysTickets: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTickets: MutableSet<TableInfo.Index> = mutableSetOf()
        // Groups the expected name, columns, foreign keys and indexes for tickets. tickets has no
        // indexes, so an index added to the live table would show up as a difference.
        val _infoTickets: TableInfo = TableInfo("tickets", _columnsTickets, _foreignKeysTickets,
            _indicesTickets)
        // Reads what the open database actually contains for tickets, including its columns and
        // indexes, so it can be compared with the expectation above.
        val _existingTickets: TableInfo = TableInfo.read(connection, "tickets")
        // A mismatch here usually means a CREATE statement or a migration changed without this
        // expectation being updated to match, or the reverse.
        if (!_infoTickets.equals(_existingTickets)) {
          // The message reads as: the table name and entity class, a line with Expected:, the
          // expected TableInfo, then a line with Found: and the live TableInfo. For example it
          // begins "tickets(com.example.data.TicketEntity).", then " Expected:" on its own line.
          // trimMargin strips everything up to each | and drops the leading blank line.
          return RoomOpenDelegate.ValidationResult(false, """
              |tickets(com.example.data.TicketEntity).
              | Expected:
              |""".trimMargin() + _infoTickets + """
              |
              | Found:
              |""".trimMargin() + _existingTickets)
        }
        // Same pattern for flashcards: eighteen columns plus six indexes that all must exist with
        // matching definitions in the live table.
        val _columnsFlashcards: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsFlashcards.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFlashcards.put("question", TableInfo.Column("question", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFlashcards.put("optionsJson", TableInfo.Column("optionsJson", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFlashcards.put("answer", TableInfo.Column("answer", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFlashcards.put("explanation", TableInfo.Column("explanation", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFlashcards.put("category", TableInfo.Column("category", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFlashcards.put("boxNumber", TableInfo.Column("boxNumber", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFlashcards.put("nextReviewDate", TableInfo.Column("nextReviewDate", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFlashcards.put("bookName", TableInfo.Column("bookName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // notNull false matches the chapterName column in flashcards, which has no NOT NULL in its
        // CREATE statement. The column of the same name in manual_study_tasks is NOT NULL and is
        // declared true there. Each table is compared on its own.
        _columnsFlashcards.put("chapterName", TableInfo.Column("chapterName", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFlashcards.put("topicName", TableInfo.Column("topicName", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFlashcards.put("customTag", TableInfo.Column("customTag", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFlashcards.put("sourceType", TableInfo.Column("sourceType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFlashcards.put("questionId", TableInfo.Column("questionId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFlashcards.put("userNotes", TableInfo.Column("userNotes", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFlashcards.put("intervalDays", TableInfo.Column("intervalDays", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFlashcards.put("lastReviewedAt", TableInfo.Column("lastReviewedAt", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFlashcards.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFlashcards: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFlashcards: MutableSet<TableInfo.Index> = mutableSetOf()
        // Index arguments are name, unique, column list and sort order per column. false means
        // non-unique, matching a plain CREATE INDEX. A unique index in the live table would not
        // equal this one.
        _indicesFlashcards.add(TableInfo.Index("index_flashcards_bookName", false,
            listOf("bookName"), listOf("ASC")))
        _indicesFlashcards.add(TableInfo.Index("index_flashcards_chapterName", false,
            listOf("chapterName"), listOf("ASC")))
        _indicesFlashcards.add(TableInfo.Index("index_flashcards_topicName", false,
            listOf("topicName"), listOf("ASC")))
        _indicesFlashcards.add(TableInfo.Index("index_flashcards_customTag", false,
            listOf("customTag"), listOf("ASC")))
        _indicesFlashcards.add(TableInfo.Index("index_flashcards_nextReviewDate", false,
            listOf("nextReviewDate"), listOf("ASC")))
        _indicesFlashcards.add(TableInfo.Index("index_flashcards_questionId", false,
            listOf("questionId"), listOf("ASC")))
        val _infoFlashcards: TableInfo = TableInfo("flashcards", _columnsFlashcards,
            _foreignKeysFlashcards, _indicesFlashcards)
        val _existingFlashcards: TableInfo = TableInfo.read(connection, "flashcards")
        if (!_infoFlashcards.equals(_existingFlashcards)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |flashcards(com.example.data.local.entity.FlashcardEntity).
              | Expected:
              |""".trimMargin() + _infoFlashcards + """
              |
              | Found:
              |""".trimMargin() + _existingFlashcards)
        }
        // The largest table: forty-two columns, three indexes and a single TEXT primary key. The
        // execution_ columns are all listed as nullable, matching the CREATE statement.
        val _columnsManualStudyTasks: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsManualStudyTasks.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("requestId", TableInfo.Column("requestId", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("sourceType", TableInfo.Column("sourceType", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("bookId", TableInfo.Column("bookId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("bookName", TableInfo.Column("bookName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("chapterId", TableInfo.Column("chapterId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("chapterName", TableInfo.Column("chapterName", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("topicId", TableInfo.Column("topicId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("topicName", TableInfo.Column("topicName", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("scheduledOn", TableInfo.Column("scheduledOn", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("taskType", TableInfo.Column("taskType", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("periodCount", TableInfo.Column("periodCount", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("minutesPerPeriod", TableInfo.Column("minutesPerPeriod",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("plannedMinutes", TableInfo.Column("plannedMinutes", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("plannedTestCount", TableInfo.Column("plannedTestCount",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("actualTestCount", TableInfo.Column("actualTestCount",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("correctTestCount", TableInfo.Column("correctTestCount",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("incorrectTestCount", TableInfo.Column("incorrectTestCount",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("earnedPoints", TableInfo.Column("earnedPoints", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("sequence", TableInfo.Column("sequence", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("syncState", TableInfo.Column("syncState", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("lastModifiedAt", TableInfo.Column("lastModifiedAt", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("ownerUserId", TableInfo.Column("ownerUserId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("serverRevision", TableInfo.Column("serverRevision", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("startTime", TableInfo.Column("startTime", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("endTime", TableInfo.Column("endTime", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("isTombstone", TableInfo.Column("isTombstone", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("breakMinutes", TableInfo.Column("breakMinutes", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Every execution_ column has notNull false. If one of them is made NOT NULL in the CREATE
        // statement, its flag here must change with it.
        _columnsManualStudyTasks.put("execution_id", TableInfo.Column("execution_id", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("execution_status", TableInfo.Column("execution_status", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("execution_eventSequence",
            TableInfo.Column("execution_eventSequence", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("execution_activeSeconds",
            TableInfo.Column("execution_activeSeconds", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("execution_completionPercent",
            TableInfo.Column("execution_completionPercent", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("execution_startedAt",
            TableInfo.Column("execution_startedAt", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("execution_activeSinceAt",
            TableInfo.Column("execution_activeSinceAt", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("execution_stoppedAt",
            TableInfo.Column("execution_stoppedAt", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("execution_finishedAt",
            TableInfo.Column("execution_finishedAt", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("execution_timerSeconds",
            TableInfo.Column("execution_timerSeconds", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("execution_manualSeconds",
            TableInfo.Column("execution_manualSeconds", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTasks.put("execution_timeSourceMode",
            TableInfo.Column("execution_timeSourceMode", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysManualStudyTasks: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesManualStudyTasks: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesManualStudyTasks.add(TableInfo.Index("index_manual_study_tasks_scheduledOn", false,
            listOf("scheduledOn"), listOf("ASC")))
        _indicesManualStudyTasks.add(TableInfo.Index("index_manual_study_tasks_syncState", false,
            listOf("syncState"), listOf("ASC")))
        // Column order inside a composite index matters: (ownerUserId, scheduledOn) is not equal
        // to (scheduledOn, ownerUserId). The list here must keep the CREATE INDEX order.
        _indicesManualStudyTasks.add(TableInfo.Index("index_manual_study_tasks_ownerUserId_scheduledOn",
            false, listOf("ownerUserId", "scheduledOn"), listOf("ASC", "ASC")))
        val _infoManualStudyTasks: TableInfo = TableInfo("manual_study_tasks",
            _columnsManualStudyTasks, _foreignKeysManualStudyTasks, _indicesManualStudyTasks)
        val _existingManualStudyTasks: TableInfo = TableInfo.read(connection, "manual_study_tasks")
        if (!_infoManualStudyTasks.equals(_existingManualStudyTasks)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |manual_study_tasks(com.example.data.local.entity.ManualStudyTaskEntity).
              | Expected:
              |""".trimMargin() + _infoManualStudyTasks + """
              |
              | Found:
              |""".trimMargin() + _existingManualStudyTasks)
        }
        // Key positions 1, 2 and 3 on ownerUserId, taskId and ordinal record their order within
        // the composite primary key. Swapping two positions here or in the CREATE statement makes
        // the comparison fail.
        val _columnsManualStudyTaskTopics: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsManualStudyTaskTopics.put("ownerUserId", TableInfo.Column("ownerUserId", "TEXT",
            true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTaskTopics.put("taskId", TableInfo.Column("taskId", "TEXT", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTaskTopics.put("ordinal", TableInfo.Column("ordinal", "INTEGER", true, 3,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTaskTopics.put("topicId", TableInfo.Column("topicId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTaskTopics.put("topicName", TableInfo.Column("topicName", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTaskTopics.put("chapterId", TableInfo.Column("chapterId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTaskTopics.put("chapterName", TableInfo.Column("chapterName", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTaskTopics.put("bookId", TableInfo.Column("bookId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsManualStudyTaskTopics.put("bookName", TableInfo.Column("bookName", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysManualStudyTaskTopics: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesManualStudyTaskTopics: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesManualStudyTaskTopics.add(TableInfo.Index("index_manual_study_task_topics_ownerUserId_taskId",
            false, listOf("ownerUserId", "taskId"), listOf("ASC", "ASC")))
        _indicesManualStudyTaskTopics.add(TableInfo.Index("index_manual_study_task_topics_taskId",
            false, listOf("taskId"), listOf("ASC")))
        val _infoManualStudyTaskTopics: TableInfo = TableInfo("manual_study_task_topics",
            _columnsManualStudyTaskTopics, _foreignKeysManualStudyTaskTopics,
            _indicesManualStudyTaskTopics)
        val _existingManualStudyTaskTopics: TableInfo = TableInfo.read(connection,
            "manual_study_task_topics")
        if (!_infoManualStudyTaskTopics.equals(_existingManualStudyTaskTopics)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |manual_study_task_topics(com.example.data.local.entity.ManualStudyTaskTopicEntity).
              | Expected:
              |""".trimMargin() + _infoManualStudyTaskTopics + """
              |
              | Found:
              |""".trimMargin() + _existingManualStudyTaskTopics)
        }
        // study_runs has taskId as its only key column (position 1) and no indexes.
        // startedAtWallClock is the one column marked nullable.
        val _columnsStudyRuns: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsStudyRuns.put("taskId", TableInfo.Column("taskId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStudyRuns.put("runSequence", TableInfo.Column("runSequence", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudyRuns.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsStudyRuns.put("accumulatedSeconds", TableInfo.Column("accumulatedSeconds", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudyRuns.put("targetSeconds", TableInfo.Column("targetSeconds", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudyRuns.put("startedAtWallClock", TableInfo.Column("startedAtWallClock", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStudyRuns.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysStudyRuns: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesStudyRuns: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoStudyRuns: TableInfo = TableInfo("study_runs", _columnsStudyRuns,
            _foreignKeysStudyRuns, _indicesStudyRuns)
        val _existingStudyRuns: TableInfo = TableInfo.read(connection, "study_runs")
        if (!_infoStudyRuns.equals(_existingStudyRuns)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |study_runs(com.example.data.local.entity.StudyRunEntity).
              | Expected:
              |""".trimMargin() + _infoStudyRuns + """
              |
              | Found:
              |""".trimMargin() + _existingStudyRuns)
        }
        // catalog_cache has five columns and no indexes. Both curriculum version columns are
        // nullable, while catalogJson and updatedAt are required.
        val _columnsCatalogCache: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsCatalogCache.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCatalogCache.put("curriculumVersionCode",
            TableInfo.Column("curriculumVersionCode", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCatalogCache.put("curriculumVersionUpdatedAt",
            TableInfo.Column("curriculumVersionUpdatedAt", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCatalogCache.put("catalogJson", TableInfo.Column("catalogJson", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCatalogCache.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCatalogCache: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCatalogCache: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCatalogCache: TableInfo = TableInfo("catalog_cache", _columnsCatalogCache,
            _foreignKeysCatalogCache, _indicesCatalogCache)
        val _existingCatalogCache: TableInfo = TableInfo.read(connection, "catalog_cache")
        if (!_infoCatalogCache.equals(_existingCatalogCache)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |catalog_cache(com.example.data.local.entity.CatalogCacheEntity).
              | Expected:
              |""".trimMargin() + _infoCatalogCache + """
              |
              | Found:
              |""".trimMargin() + _existingCatalogCache)
        }
        // task_mutation_outbox has fourteen columns and three indexes, with the auto-increment id
        // at key position 1.
        val _columnsTaskMutationOutbox: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsTaskMutationOutbox.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTaskMutationOutbox.put("taskId", TableInfo.Column("taskId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTaskMutationOutbox.put("mutationType", TableInfo.Column("mutationType", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTaskMutationOutbox.put("payloadJson", TableInfo.Column("payloadJson", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTaskMutationOutbox.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTaskMutationOutbox.put("retryCount", TableInfo.Column("retryCount", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTaskMutationOutbox.put("lastError", TableInfo.Column("lastError", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTaskMutationOutbox.put("ownerUserId", TableInfo.Column("ownerUserId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTaskMutationOutbox.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTaskMutationOutbox.put("errorCode", TableInfo.Column("errorCode", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTaskMutationOutbox.put("operationId", TableInfo.Column("operationId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // expectedRevision is required in this outbox. Rows in it always carry a revision, unlike
        // the time-entry outbox below.
        _columnsTaskMutationOutbox.put("expectedRevision",
            TableInfo.Column("expectedRevision", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTaskMutationOutbox.put("baseSnapshotJson",
            TableInfo.Column("baseSnapshotJson", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTaskMutationOutbox.put("serverErrorCode",
            TableInfo.Column("serverErrorCode", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTaskMutationOutbox: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTaskMutationOutbox: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesTaskMutationOutbox.add(TableInfo.Index("index_task_mutation_outbox_taskId", false,
            listOf("taskId"), listOf("ASC")))
        _indicesTaskMutationOutbox.add(TableInfo.Index("index_task_mutation_outbox_createdAt", false,
            listOf("createdAt"), listOf("ASC")))
        _indicesTaskMutationOutbox.add(TableInfo.Index("index_task_mutation_outbox_ownerUserId_syncStatus",
            false, listOf("ownerUserId", "syncStatus"), listOf("ASC", "ASC")))
        val _infoTaskMutationOutbox: TableInfo = TableInfo("task_mutation_outbox",
            _columnsTaskMutationOutbox, _foreignKeysTaskMutationOutbox, _indicesTaskMutationOutbox)
        val _existingTaskMutationOutbox: TableInfo = TableInfo.read(connection, "task_mutation_outbox")
        if (!_infoTaskMutationOutbox.equals(_existingTaskMutationOutbox)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |task_mutation_outbox(com.example.data.local.entity.TaskMutationOutboxEntity).
              | Expected:
              |""".trimMargin() + _infoTaskMutationOutbox + """
              |
              | Found:
              |""".trimMargin() + _existingTaskMutationOutbox)
        }
        // execution_event_outbox is keyed by the text clientEventId at position 1 and has four
        // non-unique indexes.
        val _columnsExecutionEventOutbox: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsExecutionEventOutbox.put("clientEventId", TableInfo.Column("clientEventId", "TEXT",
            true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExecutionEventOutbox.put("taskId", TableInfo.Column("taskId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsExecutionEventOutbox.put("targetType", TableInfo.Column("targetType", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExecutionEventOutbox.put("targetId", TableInfo.Column("targetId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExecutionEventOutbox.put("ownerUserId", TableInfo.Column("ownerUserId", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExecutionEventOutbox.put("queueOrdinal", TableInfo.Column("queueOrdinal", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExecutionEventOutbox.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExecutionEventOutbox.put("errorCode", TableInfo.Column("errorCode", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExecutionEventOutbox.put("payloadJson", TableInfo.Column("payloadJson", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExecutionEventOutbox.put("runSequence", TableInfo.Column("runSequence", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExecutionEventOutbox.put("eventType", TableInfo.Column("eventType", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExecutionEventOutbox.put("targetSeconds", TableInfo.Column("targetSeconds",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExecutionEventOutbox.put("durationSeconds", TableInfo.Column("durationSeconds",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExecutionEventOutbox.put("occurredAt", TableInfo.Column("occurredAt", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExecutionEventOutbox.put("occurredAtEpochMs",
            TableInfo.Column("occurredAtEpochMs", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsExecutionEventOutbox.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExecutionEventOutbox.put("retryCount", TableInfo.Column("retryCount", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExecutionEventOutbox.put("lastError", TableInfo.Column("lastError", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysExecutionEventOutbox: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesExecutionEventOutbox: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesExecutionEventOutbox.add(TableInfo.Index("index_execution_event_outbox_taskId", false,
            listOf("taskId"), listOf("ASC")))
        _indicesExecutionEventOutbox.add(TableInfo.Index("index_execution_event_outbox_occurredAtEpochMs",
            false, listOf("occurredAtEpochMs"), listOf("ASC")))
        _indicesExecutionEventOutbox.add(TableInfo.Index("index_execution_event_outbox_ownerUserId_syncStatus",
            false, listOf("ownerUserId", "syncStatus"), listOf("ASC", "ASC")))
        _indicesExecutionEventOutbox.add(TableInfo.Index("index_execution_event_outbox_queueOrdinal",
            false, listOf("queueOrdinal"), listOf("ASC")))
        val _infoExecutionEventOutbox: TableInfo = TableInfo("execution_event_outbox",
            _columnsExecutionEventOutbox, _foreignKeysExecutionEventOutbox,
            _indicesExecutionEventOutbox)
        val _existingExecutionEventOutbox: TableInfo = TableInfo.read(connection,
            "execution_event_outbox")
        if (!_infoExecutionEventOutbox.equals(_existingExecutionEventOutbox)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |execution_event_outbox(com.example.data.local.entity.ExecutionEventOutboxEntity).
              | Expected:
              |""".trimMargin() + _infoExecutionEventOutbox + """
              |
              | Found:
              |""".trimMargin() + _existingExecutionEventOutbox)
        }
        // The composite key (ownerUserId at position 1, date at position 2) must follow the same
        // order as PRIMARY KEY in the CREATE statement.
        val _columnsDailyTasksVersionCache: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsDailyTasksVersionCache.put("ownerUserId", TableInfo.Column("ownerUserId", "TEXT",
            true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyTasksVersionCache.put("date", TableInfo.Column("date", "TEXT", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyTasksVersionCache.put("updatedAt", TableInfo.Column("updatedAt", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyTasksVersionCache.put("cachedAt", TableInfo.Column("cachedAt", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyTasksVersionCache.put("manualVersion",
            TableInfo.Column("manualVersion", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyTasksVersionCache.put("dayRevision",
            TableInfo.Column("dayRevision", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDailyTasksVersionCache: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDailyTasksVersionCache: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDailyTasksVersionCache: TableInfo = TableInfo("daily_tasks_version_cache",
            _columnsDailyTasksVersionCache, _foreignKeysDailyTasksVersionCache,
            _indicesDailyTasksVersionCache)
        val _existingDailyTasksVersionCache: TableInfo = TableInfo.read(connection,
            "daily_tasks_version_cache")
        if (!_infoDailyTasksVersionCache.equals(_existingDailyTasksVersionCache)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |daily_tasks_version_cache(com.example.data.local.entity.DailyTasksVersionCacheEntity).
              | Expected:
              |""".trimMargin() + _infoDailyTasksVersionCache + """
              |
              | Found:
              |""".trimMargin() + _existingDailyTasksVersionCache)
        }
        // focus_sessions has twenty-one columns, all required, with ownerUserId as the only key
        // column and no indexes.
        val _columnsFocusSessions: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsFocusSessions.put("ownerUserId", TableInfo.Column("ownerUserId", "TEXT", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFocusSessions.put("targetType", TableInfo.Column("targetType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFocusSessions.put("targetId", TableInfo.Column("targetId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFocusSessions.put("runSequence", TableInfo.Column("runSequence", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFocusSessions.put("bootId", TableInfo.Column("bootId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFocusSessions.put("baseSeconds", TableInfo.Column("baseSeconds", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFocusSessions.put("segmentStartElapsedRealtimeMs",
            TableInfo.Column("segmentStartElapsedRealtimeMs", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFocusSessions.put("segmentStartUtc", TableInfo.Column("segmentStartUtc", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFocusSessions.put("lastCheckpointElapsedRealtimeMs",
            TableInfo.Column("lastCheckpointElapsedRealtimeMs", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFocusSessions.put("lastCheckpointUtc",
            TableInfo.Column("lastCheckpointUtc", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFocusSessions.put("mode", TableInfo.Column("mode", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFocusSessions.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFocusSessions.put("clientEventIds", TableInfo.Column("clientEventIds", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFocusSessions.put("targetSeconds", TableInfo.Column("targetSeconds", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFocusSessions.put("totalRounds", TableInfo.Column("totalRounds", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFocusSessions.put("completedRounds", TableInfo.Column("completedRounds", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFocusSessions.put("taskTitle", TableInfo.Column("taskTitle", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFocusSessions.put("bookName", TableInfo.Column("bookName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFocusSessions.put("chapterSubtitle", TableInfo.Column("chapterSubtitle", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFocusSessions.put("scheduledDate", TableInfo.Column("scheduledDate", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFocusSessions.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFocusSessions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFocusSessions: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFocusSessions: TableInfo = TableInfo("focus_sessions", _columnsFocusSessions,
            _foreignKeysFocusSessions, _indicesFocusSessions)
        val _existingFocusSessions: TableInfo = TableInfo.read(connection, "focus_sessions")
        if (!_infoFocusSessions.equals(_existingFocusSessions)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |focus_sessions(com.example.data.local.entity.FocusSessionEntity).
              | Expected:
              |""".trimMargin() + _infoFocusSessions + """
              |
              | Found:
              |""".trimMargin() + _existingFocusSessions)
        }
        // manual_time_entries has eighteen columns. Its three indexes include two composites led
        // by ownerUserId.
        val _columnsManualTimeEntries: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsManualTimeEntries.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsManualTimeEntries.put("ownerUserId", TableInfo.Column("ownerUserId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualTimeEntries.put("requestId", TableInfo.Column("requestId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualTimeEntries.put("source", TableInfo.Column("source", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsManualTimeEntries.put("targetType", TableInfo.Column("targetType", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualTimeEntries.put("targetId", TableInfo.Column("targetId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsManualTimeEntries.put("manualTaskId", TableInfo.Column("manualTaskId", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualTimeEntries.put("planItemId", TableInfo.Column("planItemId", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualTimeEntries.put("startAt", TableInfo.Column("startAt", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsManualTimeEntries.put("endAt", TableInfo.Column("endAt", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsManualTimeEntries.put("note", TableInfo.Column("note", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsManualTimeEntries.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsManualTimeEntries.put("revision", TableInfo.Column("revision", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualTimeEntries.put("creditedSeconds", TableInfo.Column("creditedSeconds",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualTimeEntries.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualTimeEntries.put("lastError", TableInfo.Column("lastError", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualTimeEntries.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsManualTimeEntries.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysManualTimeEntries: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesManualTimeEntries: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesManualTimeEntries.add(TableInfo.Index("index_manual_time_entries_ownerUserId_startAt",
            false, listOf("ownerUserId", "startAt"), listOf("ASC", "ASC")))
        _indicesManualTimeEntries.add(TableInfo.Index("index_manual_time_entries_ownerUserId_status",
            false, listOf("ownerUserId", "status"), listOf("ASC", "ASC")))
        _indicesManualTimeEntries.add(TableInfo.Index("index_manual_time_entries_requestId", false,
            listOf("requestId"), listOf("ASC")))
        val _infoManualTimeEntries: TableInfo = TableInfo("manual_time_entries",
            _columnsManualTimeEntries, _foreignKeysManualTimeEntries, _indicesManualTimeEntries)
        val _existingManualTimeEntries: TableInfo = TableInfo.read(connection, "manual_time_entries")
        if (!_infoManualTimeEntries.equals(_existingManualTimeEntries)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |manual_time_entries(com.example.data.local.entity.ManualTimeEntryEntity).
              | Expected:
              |""".trimMargin() + _infoManualTimeEntries + """
              |
              | Found:
              |""".trimMargin() + _existingManualTimeEntries)
        }
        // Time-entry outbox. Its column set is close to task_mutation_outbox, but its columns are
        // listed in a different order and it has entryId and requestId in place of taskId.
        val _columnsTimeEntryMutationOutbox: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsTimeEntryMutationOutbox.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTimeEntryMutationOutbox.put("entryId", TableInfo.Column("entryId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTimeEntryMutationOutbox.put("ownerUserId", TableInfo.Column("ownerUserId", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTimeEntryMutationOutbox.put("operationId", TableInfo.Column("operationId", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTimeEntryMutationOutbox.put("requestId", TableInfo.Column("requestId", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTimeEntryMutationOutbox.put("mutationType", TableInfo.Column("mutationType", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Nullable here, so a time-entry mutation can be queued with no expected revision. The
        // matching column in task_mutation_outbox is required.
        _columnsTimeEntryMutationOutbox.put("expectedRevision",
            TableInfo.Column("expectedRevision", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTimeEntryMutationOutbox.put("payloadJson", TableInfo.Column("payloadJson", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTimeEntryMutationOutbox.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTimeEntryMutationOutbox.put("errorCode", TableInfo.Column("errorCode", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTimeEntryMutationOutbox.put("serverErrorCode",
            TableInfo.Column("serverErrorCode", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTimeEntryMutationOutbox.put("lastError", TableInfo.Column("lastError", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTimeEntryMutationOutbox.put("baseSnapshotJson",
            TableInfo.Column("baseSnapshotJson", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTimeEntryMutationOutbox.put("retryCount", TableInfo.Column("retryCount", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTimeEntryMutationOutbox.put("createdAt", TableInfo.Column("createdAt", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTimeEntryMutationOutbox: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTimeEntryMutationOutbox: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesTimeEntryMutationOutbox.add(TableInfo.Index("index_time_entry_mutation_outbox_ownerUserId_syncStatus",
            false, listOf("ownerUserId", "syncStatus"), listOf("ASC", "ASC")))
        _indicesTimeEntryMutationOutbox.add(TableInfo.Index("index_time_entry_mutation_outbox_entryId",
            false, listOf("entryId"), listOf("ASC")))
        _indicesTimeEntryMutationOutbox.add(TableInfo.Index("index_time_entry_mutation_outbox_operationId",
            false, listOf("operationId"), listOf("ASC")))
        val _infoTimeEntryMutationOutbox: TableInfo = TableInfo("time_entry_mutation_outbox",
            _columnsTimeEntryMutationOutbox, _foreignKeysTimeEntryMutationOutbox,
            _indicesTimeEntryMutationOutbox)
        val _existingTimeEntryMutationOutbox: TableInfo = TableInfo.read(connection,
            "time_entry_mutation_outbox")
        if (!_infoTimeEntryMutationOutbox.equals(_existingTimeEntryMutationOutbox)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |time_entry_mutation_outbox(com.example.data.local.entity.TimeEntryMutationOutboxEntity).
              | Expected:
              |""".trimMargin() + _infoTimeEntryMutationOutbox + """
              |
              | Found:
              |""".trimMargin() + _existingTimeEntryMutationOutbox)
        }
        // time_summary_cache uses the same (ownerUserId, date) key positions as
        // daily_tasks_version_cache, and all its other columns are required.
        val _columnsTimeSummaryCache: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsTimeSummaryCache.put("ownerUserId", TableInfo.Column("ownerUserId", "TEXT", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTimeSummaryCache.put("date", TableInfo.Column("date", "TEXT", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTimeSummaryCache.put("totalSeconds", TableInfo.Column("totalSeconds", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTimeSummaryCache.put("timerSeconds", TableInfo.Column("timerSeconds", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTimeSummaryCache.put("manualSeconds", TableInfo.Column("manualSeconds", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTimeSummaryCache.put("sessions", TableInfo.Column("sessions", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTimeSummaryCache.put("cachedAt", TableInfo.Column("cachedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTimeSummaryCache: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTimeSummaryCache: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTimeSummaryCache: TableInfo = TableInfo("time_summary_cache",
            _columnsTimeSummaryCache, _foreignKeysTimeSummaryCache, _indicesTimeSummaryCache)
        val _existingTimeSummaryCache: TableInfo = TableInfo.read(connection, "time_summary_cache")
        if (!_infoTimeSummaryCache.equals(_existingTimeSummaryCache)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |time_summary_cache(com.example.data.local.entity.TimeSummaryCacheEntity).
              | Expected:
              |""".trimMargin() + _infoTimeSummaryCache + """
              |
              | Found:
              |""".trimMargin() + _existingTimeSummaryCache)
        }
        // plan_edit_pending_operations has a single-column key on ownerUserId and no indexes. Only
        // publishedPlanVersionId is nullable.
        val _columnsPlanEditPendingOperations: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsPlanEditPendingOperations.put("ownerUserId", TableInfo.Column("ownerUserId", "TEXT",
            true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlanEditPendingOperations.put("kind", TableInfo.Column("kind", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPlanEditPendingOperations.put("requestId", TableInfo.Column("requestId", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlanEditPendingOperations.put("sessionId", TableInfo.Column("sessionId", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlanEditPendingOperations.put("basePlanVersionId",
            TableInfo.Column("basePlanVersionId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPlanEditPendingOperations.put("draftId", TableInfo.Column("draftId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlanEditPendingOperations.put("expectedRevision",
            TableInfo.Column("expectedRevision", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPlanEditPendingOperations.put("payloadJson", TableInfo.Column("payloadJson", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlanEditPendingOperations.put("state", TableInfo.Column("state", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlanEditPendingOperations.put("publishedPlanVersionId",
            TableInfo.Column("publishedPlanVersionId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPlanEditPendingOperations.put("createdAt", TableInfo.Column("createdAt", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPlanEditPendingOperations: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPlanEditPendingOperations: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPlanEditPendingOperations: TableInfo = TableInfo("plan_edit_pending_operations",
            _columnsPlanEditPendingOperations, _foreignKeysPlanEditPendingOperations,
            _indicesPlanEditPendingOperations)
        val _existingPlanEditPendingOperations: TableInfo = TableInfo.read(connection,
            "plan_edit_pending_operations")
        if (!_infoPlanEditPendingOperations.equals(_existingPlanEditPendingOperations)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |plan_edit_pending_operations(com.example.data.local.entity.PlanEditPendingOperationEntity).
              | Expected:
              |""".trimMargin() + _infoPlanEditPendingOperations + """
              |
              | Found:
              |""".trimMargin() + _existingPlanEditPendingOperations)
        }
        // personal_dev_pending_progress has a two-column key, with ownerUserId at position 1 and
        // contentId at position 2.
        val _columnsPersonalDevPendingProgress: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsPersonalDevPendingProgress.put("ownerUserId", TableInfo.Column("ownerUserId", "TEXT",
            true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPersonalDevPendingProgress.put("contentId", TableInfo.Column("contentId", "TEXT",
            true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPersonalDevPendingProgress.put("status", TableInfo.Column("status", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPersonalDevPendingProgress.put("consumedSeconds",
            TableInfo.Column("consumedSeconds", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPersonalDevPendingProgress.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPersonalDevPendingProgress: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPersonalDevPendingProgress: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPersonalDevPendingProgress: TableInfo = TableInfo("personal_dev_pending_progress",
            _columnsPersonalDevPendingProgress, _foreignKeysPersonalDevPendingProgress,
            _indicesPersonalDevPendingProgress)
        val _existingPersonalDevPendingProgress: TableInfo = TableInfo.read(connection,
            "personal_dev_pending_progress")
        if (!_infoPersonalDevPendingProgress.equals(_existingPersonalDevPendingProgress)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |personal_dev_pending_progress(com.example.data.local.entity.PersonalDevPendingProgressEntity).
              | Expected:
              |""".trimMargin() + _infoPersonalDevPendingProgress + """
              |
              | Found:
              |""".trimMargin() + _existingPersonalDevPendingProgress)
        }
        // home_banners is the last table checked. A mismatch here is reported only if all fifteen
        // earlier tables matched.
        val _columnsHomeBanners: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsHomeBanners.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHomeBanners.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHomeBanners.put("mediaType", TableInfo.Column("mediaType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHomeBanners.put("mediaUrl", TableInfo.Column("mediaUrl", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHomeBanners.put("actionType", TableInfo.Column("actionType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHomeBanners.put("actionValue", TableInfo.Column("actionValue", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHomeBanners.put("sortOrder", TableInfo.Column("sortOrder", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHomeBanners.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysHomeBanners: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesHomeBanners: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoHomeBanners: TableInfo = TableInfo("home_banners", _columnsHomeBanners,
            _foreignKeysHomeBanners, _indicesHomeBanners)
        val _existingHomeBanners: TableInfo = TableInfo.read(connection, "home_banners")
        if (!_infoHomeBanners.equals(_existingHomeBanners)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |home_banners(com.example.data.local.entity.HomeBannerEntity).
              | Expected:
              |""".trimMargin() + _infoHomeBanners + """
              |
              | Found:
              |""".trimMargin() + _existingHomeBanners)
        }
        // Reached only when every table matched, so the result carries no message.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    // The delegate is returned without being cached here, so each call to createOpenDelegate
    // builds a new one.
    return _openDelegate
  }

  /**
   * Sets up change tracking for the sixteen tables so observers can be told when a write touches
   * one of them.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Both maps are empty because the schema declares no FTS shadow tables and no views. Only the
    // listed names are observed. A table missing from this list still works for queries, but
    // writes to it never notify observers.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "tickets", "flashcards",
        "manual_study_tasks", "manual_study_task_topics", "study_runs", "catalog_cache",
        "task_mutation_outbox", "execution_event_outbox", "daily_tasks_version_cache",
        "focus_sessions", "manual_time_entries", "time_entry_mutation_outbox",
        "time_summary_cache", "plan_edit_pending_operations", "personal_dev_pending_progress",
        "home_banners")
  }

  /**
   * Empties every user table without dropping any of them. room_master_table is not listed, so the
   * identity row survives and the schema still matches on the next open.
   */
  public override fun clearAllTables() {
    // The first argument is false because no table declares a foreign key, so rows can be deleted
    // in any order without foreign key constraints blocking them.
    super.performClear(false, "tickets", "flashcards", "manual_study_tasks",
        "manual_study_task_topics", "study_runs", "catalog_cache", "task_mutation_outbox",
        "execution_event_outbox", "daily_tasks_version_cache", "focus_sessions",
        "manual_time_entries", "time_entry_mutation_outbox", "time_summary_cache",
        "plan_edit_pending_operations", "personal_dev_pending_progress", "home_banners")
  }

  /**
   * Maps each DAO interface to the type converter classes its implementation needs. Room compares
   * this map with the converters registered on the database to catch a missing converter. There
   * are fourteen entries, one per DAO.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(TicketDao::class, TicketDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FlashcardDao::class, FlashcardDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ManualStudyTaskDao::class, ManualStudyTaskDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ManualStudyTaskTopicDao::class,
        ManualStudyTaskTopicDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(StudyRunDao::class, StudyRunDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CatalogDao::class, CatalogDao_Impl.getRequiredConverters())
    // Reads the list through a property rather than a getter call, unlike the other thirteen
    // entries.
    _typeConvertersMap.put(OutboxDao::class, OutboxDao_Impl.requiredConverters)
    _typeConvertersMap.put(DailyTasksVersionDao::class,
        DailyTasksVersionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FocusSessionDao::class, FocusSessionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ManualTimeEntryDao::class, ManualTimeEntryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TimeSummaryDao::class, TimeSummaryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PlanEditPendingOperationDao::class,
        PlanEditPendingOperationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PersonalDevPendingProgressDao::class,
        PersonalDevPendingProgressDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(HomeBannerDao::class, HomeBannerDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set because this database declares no auto-migration specs.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so no automatic migrations are offered. Moving an older file to version
   * 17 relies on whatever migrations or fallback are configured when the database is built.
   */
  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Reading .value triggers the lazy initializer on the first call only. Later calls return the
   * cached TicketDao_Impl.
   */
  public override fun ticketDao(): TicketDao = _ticketDao.value

  /**
   * Returns the single FlashcardDao built for this database.
   */
  public override fun flashcardDao(): FlashcardDao = _flashcardDao.value

  /**
   * Returns the single ManualStudyTaskDao built for this database.
   */
  public override fun manualStudyTaskDao(): ManualStudyTaskDao = _manualStudyTaskDao.value

  /**
   * Returns the single ManualStudyTaskTopicDao built for this database.
   */
  public override fun manualStudyTaskTopicDao(): ManualStudyTaskTopicDao =
      _manualStudyTaskTopicDao.value

  /**
   * Returns the single StudyRunDao built for this database.
   */
  public override fun studyRunDao(): StudyRunDao = _studyRunDao.value

  /**
   * Returns the single CatalogDao built for this database.
   */
  public override fun catalogDao(): CatalogDao = _catalogDao.value

  /**
   * Returns the single OutboxDao built for this database.
   */
  public override fun outboxDao(): OutboxDao = _outboxDao.value

  /**
   * Returns the single DailyTasksVersionDao built for this database.
   */
  public override fun dailyTasksVersionDao(): DailyTasksVersionDao = _dailyTasksVersionDao.value

  /**
   * Returns the single FocusSessionDao built for this database.
   */
  public override fun focusSessionDao(): FocusSessionDao = _focusSessionDao.value

  /**
   * Returns the single ManualTimeEntryDao built for this database.
   */
  public override fun manualTimeEntryDao(): ManualTimeEntryDao = _manualTimeEntryDao.value

  /**
   * Returns the single TimeSummaryDao built for this database.
   */
  public override fun timeSummaryDao(): TimeSummaryDao = _timeSummaryDao.value

  /**
   * Returns the single PlanEditPendingOperationDao built for this database.
   */
  public override fun planEditPendingOperationDao(): PlanEditPendingOperationDao =
      _planEditPendingOperationDao.value

  /**
   * Returns the single PersonalDevPendingProgressDao built for this database.
   */
  public override fun personalDevPendingProgressDao(): PersonalDevPendingProgressDao =
      _personalDevPendingProgressDao.value

  /**
   * Returns the single HomeBannerDao, built on its first request like the other thirteen DAOs.
   */
  public override fun homeBannerDao(): HomeBannerDao = _homeBannerDao.value
}
