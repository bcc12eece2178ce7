/*
 * Defines the app's Room database: abstract getters hand out the DAOs, and a companion object
 * holds the schema migrations and one lazily built shared instance. getDatabase builds the
 * database once under a lock and registers every migration from 5→6 through 16→17, so Room can
 * chain them in order; for example, an install at version 9 runs 9→10, then 10→11, and so on to
 * the last step. Each migration is raw SQL that creates tables, adds columns and backfills
 * existing rows. Later steps depend on tables and columns made by earlier ones, such as 8→9
 * reading the manual_study_tasks table created in 5→6.
 */
package com.example.data

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.example.data.local.dao.CatalogDao
import com.example.data.local.dao.DailyTasksVersionDao
import com.example.data.local.dao.FlashcardDao
import com.example.data.local.dao.FocusSessionDao
import com.example.data.local.dao.HomeBannerDao
import com.example.data.local.dao.ManualStudyTaskDao
import com.example.data.local.dao.ManualStudyTaskTopicDao
import com.example.data.local.dao.ManualTimeEntryDao
import com.example.data.local.dao.OutboxDao
import com.example.data.local.dao.PersonalDevPendingProgressDao
import com.example.data.local.dao.PlanEditPendingOperationDao
import com.example.data.local.dao.StudyRunDao
import com.example.data.local.dao.TimeSummaryDao

/**
 * Room generates the implementation of this abstract class and of each abstract DAO getter, and
 * every DAO it returns works against this one database.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun flashcardDao(): FlashcardDao
    abstract fun manualStudyTaskDao(): ManualStudyTaskDao
    abstract fun studyRunDao(): StudyRunDao
    abstract fun catalogDao(): CatalogDao
    abstract fun outboxDao(): OutboxDao
    abstract fun dailyTasksVersionDao(): DailyTasksVersionDao
    abstract fun manualStudyTaskTopicDao(): ManualStudyTaskTopicDao
    abstract fun focusSessionDao(): FocusSessionDao
    abstract fun manualTimeEntryDao(): ManualTimeEntryDao
    abstract fun timeSummaryDao(): TimeSummaryDao
    abstract fun planEditPendingOperationDao(): PlanEditPendingOperationDao
    abstract fun personalDevPendingProgressDao(): PersonalDevPendingProgressDao
    abstract fun homeBannerDao(): HomeBannerDao
    abstract fun ticketDao(): TicketDao

    companion object {
        /**
         * Drops the legacy `tasks` table without copying its rows, then creates the task, run,
         * catalog and outbox tables. IF NOT EXISTS makes each CREATE a no-op when a table of that
         * name is already there, so such a table keeps whatever columns it had.
         */
        val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `tasks`")

                // Tasks use a TEXT id supplied on insert rather than a generated key. requestId
                // and taskType are the only nullable text columns, and the four test counts are
                // nullable integers, while earnedPoints and sequence must always be set.
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `manual_study_tasks` (
                        `id` TEXT NOT NULL PRIMARY KEY,
                        `requestId` TEXT,
                        `sourceType` TEXT NOT NULL,
                        `title` TEXT NOT NULL,
                        `bookId` TEXT NOT NULL,
                        `bookName` TEXT NOT NULL,
                        `chapterId` TEXT NOT NULL,
                        `chapterName` TEXT NOT NULL,
                        `topicId` TEXT NOT NULL,
                        `topicName` TEXT NOT NULL,
                        `scheduledOn` TEXT NOT NULL,
                        `taskType` TEXT,
                        `periodCount` INTEGER NOT NULL,
                        `minutesPerPeriod` INTEGER NOT NULL,
                        `plannedMinutes` INTEGER NOT NULL,
                        `status` TEXT NOT NULL,
                        `plannedTestCount` INTEGER,
                        `actualTestCount` INTEGER,
                        `correctTestCount` INTEGER,
                        `incorrectTestCount` INTEGER,
                        `earnedPoints` INTEGER NOT NULL,
                        `sequence` INTEGER NOT NULL,
                        `syncState` TEXT NOT NULL,
                        `lastModifiedAt` INTEGER NOT NULL
                    )
                """.trimIndent())
                // Index names follow the index_<table>_<columns> pattern, and Room's schema check
                // after migrating compares indexes as well as columns.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_manual_study_tasks_scheduledOn` ON `manual_study_tasks` (`scheduledOn`)")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_manual_study_tasks_syncState` ON `manual_study_tasks` (`syncState`)")

                // taskId is the primary key, so each task has at most one study_runs row;
                // startedAtWallClock is nullable, so a row can exist with no recorded start.
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `study_runs` (
                        `taskId` TEXT NOT NULL PRIMARY KEY,
                        `runSequence` INTEGER NOT NULL,
                        `status` TEXT NOT NULL,
                        `accumulatedSeconds` INTEGER NOT NULL,
                        `targetSeconds` INTEGER NOT NULL,
                        `startedAtWallClock` INTEGER,
                        `updatedAt` INTEGER NOT NULL
                    )
                """.trimIndent())

                // Stores a whole catalog as one JSON string per id, with both curriculum version
                // fields nullable.
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `catalog_cache` (
                        `id` TEXT NOT NULL PRIMARY KEY,
                        `curriculumVersionCode` TEXT,
                        `curriculumVersionUpdatedAt` TEXT,
                        `catalogJson` TEXT NOT NULL,
                        `updatedAt` INTEGER NOT NULL
                    )
                """.trimIndent())

                // AUTOINCREMENT gives each queued mutation an increasing id that SQLite never
                // reuses, even after rows are deleted, so id order follows insertion order; retry
                // count and last error live on the row itself.
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `task_mutation_outbox` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        `taskId` TEXT NOT NULL,
                        `mutationType` TEXT NOT NULL,
                        `payloadJson` TEXT NOT NULL,
                        `createdAt` INTEGER NOT NULL,
                        `retryCount` INTEGER NOT NULL,
                        `lastError` TEXT
                    )
                """.trimIndent())
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_task_mutation_outbox_taskId` ON `task_mutation_outbox` (`taskId`)")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_task_mutation_outbox_createdAt` ON `task_mutation_outbox` (`createdAt`)")

                // Events are keyed by the text clientEventId, so inserting the same id twice
                // violates the primary key instead of adding a duplicate; occurredAt keeps a text
                // timestamp next to its epoch-millisecond form.
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `execution_event_outbox` (
                        `clientEventId` TEXT NOT NULL PRIMARY KEY,
                        `taskId` TEXT NOT NULL,
                        `runSequence` INTEGER NOT NULL,
                        `eventType` TEXT NOT NULL,
                        `targetSeconds` INTEGER,
                        `durationSeconds` INTEGER,
                        `occurredAt` TEXT NOT NULL,
                        `occurredAtEpochMs` INTEGER NOT NULL,
                        `createdAt` INTEGER NOT NULL,
                        `retryCount` INTEGER NOT NULL,
                        `lastError` TEXT
                    )
                """.trimIndent())
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_execution_event_outbox_taskId` ON `execution_event_outbox` (`taskId`)")
                // occurredAtEpochMs is also the value MIGRATION_8_9 copies into queueOrdinal for
                // rows that exist at that upgrade.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_execution_event_outbox_occurredAtEpochMs` ON `execution_event_outbox` (`occurredAtEpochMs`)")
            }
        }

        /**
         * All nine execution_ columns are nullable with no default, so every existing task holds
         * NULL in each of them after the upgrade.
         */
        val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE `manual_study_tasks` ADD COLUMN `execution_id` TEXT")
                db.execSQL("ALTER TABLE `manual_study_tasks` ADD COLUMN `execution_status` TEXT")
                db.execSQL("ALTER TABLE `manual_study_tasks` ADD COLUMN `execution_eventSequence` INTEGER")
                db.execSQL("ALTER TABLE `manual_study_tasks` ADD COLUMN `execution_activeSeconds` INTEGER")
                db.execSQL("ALTER TABLE `manual_study_tasks` ADD COLUMN `execution_completionPercent` INTEGER")
                db.execSQL("ALTER TABLE `manual_study_tasks` ADD COLUMN `execution_startedAt` TEXT")
                db.execSQL("ALTER TABLE `manual_study_tasks` ADD COLUMN `execution_activeSinceAt` TEXT")
                db.execSQL("ALTER TABLE `manual_study_tasks` ADD COLUMN `execution_stoppedAt` TEXT")
                db.execSQL("ALTER TABLE `manual_study_tasks` ADD COLUMN `execution_finishedAt` TEXT")
            }
        }

        /**
         * Keyed by date alone, one row per date; MIGRATION_8_9 later drops this table and
         * recreates it keyed by owner and date.
         */
        val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `daily_tasks_version_cache` (
                        `date` TEXT NOT NULL PRIMARY KEY,
                        `updatedAt` TEXT,
                        `cachedAt` INTEGER NOT NULL
                    )
                """.trimIndent())
            }
        }

        /**
         * Adds owner and sync-status columns to both outboxes and the task table, backfills the
         * event outbox, and blocks legacy rows. ownerUserId is added with default '' and nothing
         * here fills it, so every row that existed before the upgrade in either outbox ends with
         * syncStatus BLOCKED and an errorCode set.
         */
        val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // SQLite needs a DEFAULT to add a NOT NULL column to existing rows; targetType
                // starts as 'MANUAL' and is overwritten below only for events whose task still
                // exists.
                db.execSQL("""
                    ALTER TABLE `execution_event_outbox` ADD COLUMN `targetType`
                    TEXT NOT NULL DEFAULT 'MANUAL'
                """.trimIndent())
                db.execSQL("ALTER TABLE `execution_event_outbox` ADD COLUMN `targetId` TEXT NOT NULL DEFAULT ''")
                db.execSQL("ALTER TABLE `execution_event_outbox` ADD COLUMN `ownerUserId` TEXT NOT NULL DEFAULT ''")
                db.execSQL("ALTER TABLE `execution_event_outbox` ADD COLUMN `queueOrdinal` INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE `execution_event_outbox` ADD COLUMN `syncStatus` TEXT NOT NULL DEFAULT 'PENDING'")
                db.execSQL("ALTER TABLE `execution_event_outbox` ADD COLUMN `errorCode` TEXT")
                db.execSQL("ALTER TABLE `execution_event_outbox` ADD COLUMN `payloadJson` TEXT")
                // targetId is '' on every existing row just after the ALTER, so this copies taskId
                // into all of them; taskId is NOT NULL, so none stays empty.
                db.execSQL("""
                    UPDATE `execution_event_outbox`
                    SET `targetId` = `taskId`
                    WHERE `targetId` = '' OR `targetId` IS NULL
                """.trimIndent())
                // queueOrdinal is 0 on every existing row, so each takes its occurrence time. For
                // example, an event with occurredAtEpochMs 1000 gets queueOrdinal 1000, and legacy
                // events keep their time order in the new column.
                db.execSQL("""
                    UPDATE `execution_event_outbox`
                    SET `queueOrdinal` = `occurredAtEpochMs`
                    WHERE `queueOrdinal` = 0
                """.trimIndent())
                // For each event whose taskId matches a task id, this correlated subquery sets
                // targetType to that task's sourceType. The outer WHERE skips unmatched events:
                // without it, an empty subquery would write NULL into the NOT NULL column, and
                // that error would stop the migration.
                db.execSQL("""
                    UPDATE `execution_event_outbox`
                    SET `targetType` = (
                        SELECT `sourceType`
                        FROM `manual_study_tasks`
                        WHERE `manual_study_tasks`.`id` = `execution_event_outbox`.`taskId`
                    )
                    WHERE `taskId` IN (SELECT `id` FROM `manual_study_tasks`)
                """.trimIndent())
                // Events whose task no longer exists are blocked first with AMBIGUOUS_LEGACY_ROW.
                // This has to run before the next statement, whose errorCode IS NULL test then
                // leaves these codes in place.
                db.execSQL("""
                    UPDATE `execution_event_outbox`
                    SET `syncStatus` = 'BLOCKED', `errorCode` = 'AMBIGUOUS_LEGACY_ROW'
                    WHERE `taskId` NOT IN (SELECT `id` FROM `manual_study_tasks`)
                """.trimIndent())
                // ownerUserId was just added as '' everywhere, so every event not blocked above is
                // blocked here. An event whose task exists gets UNASSIGNED_LEGACY_OWNER, while one
                // whose task is gone keeps AMBIGUOUS_LEGACY_ROW.
                db.execSQL("""
                    UPDATE `execution_event_outbox`
                    SET `syncStatus` = 'BLOCKED', `errorCode` = 'UNASSIGNED_LEGACY_OWNER'
                    WHERE (`ownerUserId` = '' OR `ownerUserId` IS NULL) AND `errorCode` IS NULL
                """.trimIndent())
                // The composite index is ordered owner first, then sync status, so it serves
                // filters on owner alone or on owner and status together.
                db.execSQL("""
                    CREATE INDEX IF NOT EXISTS `index_execution_event_outbox_ownerUserId_syncStatus`
                    ON `execution_event_outbox` (`ownerUserId`, `syncStatus`)
                """.trimIndent())
                db.execSQL("""
                    CREATE INDEX IF NOT EXISTS `index_execution_event_outbox_queueOrdinal`
                    ON `execution_event_outbox` (`queueOrdinal`)
                """.trimIndent())

                // errorCode is new and NULL on every row, and ownerUserId is '' on every row, so
                // the UPDATE below blocks every existing mutation with UNASSIGNED_LEGACY_OWNER.
                db.execSQL("ALTER TABLE `task_mutation_outbox` ADD COLUMN `ownerUserId` TEXT NOT NULL DEFAULT ''")
                db.execSQL("ALTER TABLE `task_mutation_outbox` ADD COLUMN `syncStatus` TEXT NOT NULL DEFAULT 'PENDING'")
                db.execSQL("ALTER TABLE `task_mutation_outbox` ADD COLUMN `errorCode` TEXT")
                db.execSQL("""
                    UPDATE `task_mutation_outbox`
                    SET `syncStatus` = 'BLOCKED', `errorCode` = 'UNASSIGNED_LEGACY_OWNER'
                    WHERE (`ownerUserId` = '' OR `ownerUserId` IS NULL) AND `errorCode` IS NULL
                """.trimIndent())
                db.execSQL("""
                    CREATE INDEX IF NOT EXISTS `index_task_mutation_outbox_ownerUserId_syncStatus`
                    ON `task_mutation_outbox` (`ownerUserId`, `syncStatus`)
                """.trimIndent())

                // Existing tasks get ownerUserId '' and so belong to no user; the new index is
                // ordered owner first, then scheduled date.
                db.execSQL("ALTER TABLE `manual_study_tasks` ADD COLUMN `ownerUserId` TEXT NOT NULL DEFAULT ''")
                db.execSQL("""
                    CREATE INDEX IF NOT EXISTS `index_manual_study_tasks_ownerUserId_scheduledOn`
                    ON `manual_study_tasks` (`ownerUserId`, `scheduledOn`)
                """.trimIndent())
                // Dropping the old date-keyed cache discards its rows instead of copying them;
                // they have no owner column to fill the new composite key.
                db.execSQL("DROP TABLE IF EXISTS `daily_tasks_version_cache`")
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `daily_tasks_version_cache` (
                        `ownerUserId` TEXT NOT NULL,
                        `date` TEXT NOT NULL,
                        `updatedAt` TEXT,
                        `cachedAt` INTEGER NOT NULL,
                        PRIMARY KEY(`ownerUserId`, `date`)
                    )
                """.trimIndent())
            }
        }

        /**
         * Adds revision and time-window columns to tasks, moves each task's single topic into a
         * new table that can hold several per task, and extends the mutation outbox with operation
         * and revision fields.
         */
        val MIGRATION_9_10 = object : Migration(9, 10) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE `manual_study_tasks` ADD COLUMN `serverRevision` INTEGER")
                db.execSQL("ALTER TABLE `manual_study_tasks` ADD COLUMN `startTime` TEXT")
                db.execSQL("ALTER TABLE `manual_study_tasks` ADD COLUMN `endTime` TEXT")
                // isTombstone is a 0/1 integer flag, set to 0 on all existing tasks;
                // serverRevision, startTime and endTime start NULL.
                db.execSQL("ALTER TABLE `manual_study_tasks` ADD COLUMN `isTombstone` INTEGER NOT NULL DEFAULT 0")

                // The composite key (ownerUserId, taskId, ordinal) lets one task hold several
                // topics, one per ordinal position.
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `manual_study_task_topics` (
                        `ownerUserId` TEXT NOT NULL,
                        `taskId` TEXT NOT NULL,
                        `ordinal` INTEGER NOT NULL,
                        `topicId` TEXT NOT NULL,
                        `topicName` TEXT NOT NULL,
                        `chapterId` TEXT NOT NULL,
                        `chapterName` TEXT NOT NULL,
                        `bookId` TEXT NOT NULL,
                        `bookName` TEXT NOT NULL,
                        PRIMARY KEY(`ownerUserId`, `taskId`, `ordinal`)
                    )
                """.trimIndent())
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_manual_study_task_topics_ownerUserId_taskId` ON `manual_study_task_topics` (`ownerUserId`, `taskId`)")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_manual_study_task_topics_taskId` ON `manual_study_task_topics` (`taskId`)")
                // Each task with a non-empty topicId becomes one topic row at ordinal 0, built
                // from the task's own book, chapter and topic fields; task 't1' of owner 'u1'
                // yields ('u1', 't1', 0, ...), and tasks with topicId '' get no row. OR IGNORE
                // skips a task whose (owner, id, 0) row already exists instead of failing the
                // migration.
                db.execSQL("""
                    INSERT OR IGNORE INTO `manual_study_task_topics` (`ownerUserId`, `taskId`, `ordinal`, `topicId`, `topicName`, `chapterId`, `chapterName`, `bookId`, `bookName`)
                    SELECT `ownerUserId`, `id`, 0, `topicId`, `topicName`, `chapterId`, `chapterName`, `bookId`, `bookName`
                    FROM `manual_study_tasks`
                    WHERE `topicId` != '' AND `topicId` IS NOT NULL
                """.trimIndent())

                // Existing mutations get operationId '' and expectedRevision 1; baseSnapshotJson
                // and serverErrorCode start NULL.
                db.execSQL("ALTER TABLE `task_mutation_outbox` ADD COLUMN `operationId` TEXT NOT NULL DEFAULT ''")
                db.execSQL("ALTER TABLE `task_mutation_outbox` ADD COLUMN `expectedRevision` INTEGER NOT NULL DEFAULT 1")
                db.execSQL("ALTER TABLE `task_mutation_outbox` ADD COLUMN `baseSnapshotJson` TEXT")
                db.execSQL("ALTER TABLE `task_mutation_outbox` ADD COLUMN `serverErrorCode` TEXT")

                // manualVersion is nullable with no default, so existing cache rows hold NULL in
                // it.
                db.execSQL("ALTER TABLE `daily_tasks_version_cache` ADD COLUMN `manualVersion` INTEGER")
            }
        }

        /**
         * Adds dayRevision to the version cache and creates the focus-session, manual time entry,
         * time entry outbox and daily time summary tables.
         */
        val MIGRATION_10_11 = object : Migration(10, 11) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE `daily_tasks_version_cache` ADD COLUMN `dayRevision` INTEGER")

                // ownerUserId is the primary key, so each owner has at most one focus_sessions
                // row. Segment start and last checkpoint are each stored twice, as an
                // elapsedRealtime millisecond count and as UTC text, alongside bootId. Android's
                // elapsedRealtime restarts at each device boot, so its values compare only within
                // one boot.
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `focus_sessions` (
                        `ownerUserId` TEXT NOT NULL PRIMARY KEY,
                        `targetType` TEXT NOT NULL,
                        `targetId` TEXT NOT NULL,
                        `runSequence` INTEGER NOT NULL,
                        `bootId` TEXT NOT NULL,
                        `baseSeconds` INTEGER NOT NULL,
                        `segmentStartElapsedRealtimeMs` INTEGER NOT NULL,
                        `segmentStartUtc` TEXT NOT NULL,
                        `lastCheckpointElapsedRealtimeMs` INTEGER NOT NULL,
                        `lastCheckpointUtc` TEXT NOT NULL,
                        `mode` TEXT NOT NULL,
                        `status` TEXT NOT NULL,
                        `clientEventIds` TEXT NOT NULL,
                        `targetSeconds` INTEGER NOT NULL,
                        `totalRounds` INTEGER NOT NULL,
                        `completedRounds` INTEGER NOT NULL,
                        `taskTitle` TEXT NOT NULL,
                        `bookName` TEXT NOT NULL,
                        `chapterSubtitle` TEXT NOT NULL,
                        `scheduledDate` TEXT NOT NULL,
                        `updatedAt` INTEGER NOT NULL
                    )
                """.trimIndent())

                // Entries use a TEXT id; manualTaskId, planItemId, note, revision and lastError
                // are the nullable columns, while creditedSeconds must always be set.
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `manual_time_entries` (
                        `id` TEXT NOT NULL PRIMARY KEY,
                        `ownerUserId` TEXT NOT NULL,
                        `requestId` TEXT NOT NULL,
                        `source` TEXT NOT NULL,
                        `targetType` TEXT NOT NULL,
                        `targetId` TEXT NOT NULL,
                        `manualTaskId` TEXT,
                        `planItemId` TEXT,
                        `startAt` TEXT NOT NULL,
                        `endAt` TEXT NOT NULL,
                        `note` TEXT,
                        `status` TEXT NOT NULL,
                        `revision` INTEGER,
                        `creditedSeconds` INTEGER NOT NULL,
                        `syncStatus` TEXT NOT NULL,
                        `lastError` TEXT,
                        `createdAt` INTEGER NOT NULL,
                        `updatedAt` INTEGER NOT NULL
                    )
                """.trimIndent())
                // The indexes serve per-owner reads by start time, per-owner status filters and
                // lookups by requestId. The requestId index is not UNIQUE, so the schema allows
                // repeated request ids.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_manual_time_entries_ownerUserId_startAt` ON `manual_time_entries` (`ownerUserId`, `startAt`)")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_manual_time_entries_ownerUserId_status` ON `manual_time_entries` (`ownerUserId`, `status`)")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_manual_time_entries_requestId` ON `manual_time_entries` (`requestId`)")

                // Unlike task_mutation_outbox, which gained its owner, status and operation
                // columns through ALTER TABLE with defaults, this table has them as NOT NULL
                // columns with no defaults, so every insert must supply them. expectedRevision
                // here is nullable.
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `time_entry_mutation_outbox` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        `entryId` TEXT NOT NULL,
                        `ownerUserId` TEXT NOT NULL,
                        `operationId` TEXT NOT NULL,
                        `requestId` TEXT NOT NULL,
                        `mutationType` TEXT NOT NULL,
                        `expectedRevision` INTEGER,
                        `payloadJson` TEXT NOT NULL,
                        `syncStatus` TEXT NOT NULL,
                        `errorCode` TEXT,
                        `serverErrorCode` TEXT,
                        `lastError` TEXT,
                        `baseSnapshotJson` TEXT,
                        `retryCount` INTEGER NOT NULL,
                        `createdAt` INTEGER NOT NULL
                    )
                """.trimIndent())
                // Indexed for per-owner status scans and for lookups by entry and by operation.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_time_entry_mutation_outbox_ownerUserId_syncStatus` ON `time_entry_mutation_outbox` (`ownerUserId`, `syncStatus`)")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_time_entry_mutation_outbox_entryId` ON `time_entry_mutation_outbox` (`entryId`)")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_time_entry_mutation_outbox_operationId` ON `time_entry_mutation_outbox` (`operationId`)")

                // One summary row per owner per date, holding total, timer and manual seconds plus
                // a session count.
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `time_summary_cache` (
                        `ownerUserId` TEXT NOT NULL,
                        `date` TEXT NOT NULL,
                        `totalSeconds` INTEGER NOT NULL,
                        `timerSeconds` INTEGER NOT NULL,
                        `manualSeconds` INTEGER NOT NULL,
                        `sessions` INTEGER NOT NULL,
                        `cachedAt` INTEGER NOT NULL,
                        PRIMARY KEY(`ownerUserId`, `date`)
                    )
                """.trimIndent())
            }
        }

        /**
         * ownerUserId is the primary key, so each owner has at most one pending plan-edit
         * operation, and a second row for the same owner violates the key. publishedPlanVersionId
         * is the only nullable column.
         */
        val MIGRATION_11_12 = object : Migration(11, 12) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `plan_edit_pending_operations` (
                        `ownerUserId` TEXT NOT NULL PRIMARY KEY,
                        `kind` TEXT NOT NULL,
                        `requestId` TEXT NOT NULL,
                        `sessionId` TEXT NOT NULL,
                        `basePlanVersionId` TEXT NOT NULL,
                        `draftId` TEXT NOT NULL,
                        `expectedRevision` INTEGER NOT NULL,
                        `payloadJson` TEXT NOT NULL,
                        `state` TEXT NOT NULL,
                        `publishedPlanVersionId` TEXT,
                        `createdAt` INTEGER NOT NULL
                    )
                """.trimIndent())
            }
        }

        /**
         * The composite key (ownerUserId, contentId) allows one pending row per content item per
         * owner, holding its status and consumed seconds.
         */
        val MIGRATION_12_13 = object : Migration(12, 13) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // 个人成长离线进度队列
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `personal_dev_pending_progress` (
                        `ownerUserId` TEXT NOT NULL,
                        `contentId` TEXT NOT NULL,
                        `status` TEXT NOT NULL,
                        `consumedSeconds` INTEGER NOT NULL,
                        `updatedAt` INTEGER NOT NULL,
                        PRIMARY KEY(`ownerUserId`, `contentId`)
                    )
                """.trimIndent())
            }
        }

        /**
         * Extends flashcards with book, chapter, topic, tag, source, question, notes, interval and
         * timestamp columns, then seeds bookName from category. The NOT NULL additions carry
         * defaults so existing cards stay valid: bookName '', sourceType 'MANUAL', intervalDays 1
         * and createdAt 0.
         */
        val MIGRATION_13_14 = object : Migration(13, 14) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE `flashcards` ADD COLUMN `bookName` TEXT NOT NULL DEFAULT ''")
                db.execSQL("ALTER TABLE `flashcards` ADD COLUMN `chapterName` TEXT")
                db.execSQL("ALTER TABLE `flashcards` ADD COLUMN `topicName` TEXT")
                db.execSQL("ALTER TABLE `flashcards` ADD COLUMN `customTag` TEXT")
                db.execSQL("ALTER TABLE `flashcards` ADD COLUMN `sourceType` TEXT NOT NULL DEFAULT 'MANUAL'")
                db.execSQL("ALTER TABLE `flashcards` ADD COLUMN `questionId` TEXT")
                db.execSQL("ALTER TABLE `flashcards` ADD COLUMN `userNotes` TEXT")
                db.execSQL("ALTER TABLE `flashcards` ADD COLUMN `intervalDays` INTEGER NOT NULL DEFAULT 1")
                db.execSQL("ALTER TABLE `flashcards` ADD COLUMN `lastReviewedAt` INTEGER")
                db.execSQL("ALTER TABLE `flashcards` ADD COLUMN `createdAt` INTEGER NOT NULL DEFAULT 0")
                
                // Every existing card has bookName '' after the ALTER above, so each takes its
                // category value; a card with category 'Biology' gets bookName 'Biology'.
                db.execSQL("UPDATE `flashcards` SET `bookName` = `category` WHERE `bookName` = ''")
                
                // Add indices for indexed columns
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_flashcards_bookName` ON `flashcards` (`bookName`)")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_flashcards_chapterName` ON `flashcards` (`chapterName`)")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_flashcards_topicName` ON `flashcards` (`topicName`)")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_flashcards_customTag` ON `flashcards` (`customTag`)")
                // nextReviewDate is not added in this migration, so it must already exist on
                // flashcards; otherwise this CREATE INDEX fails and the upgrade stops.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_flashcards_nextReviewDate` ON `flashcards` (`nextReviewDate`)")
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_flashcards_questionId` ON `flashcards` (`questionId`)")
            }
        }

        /**
         * Creates the banner table with a TEXT id; actionValue is the only nullable column, and
         * sortOrder is a required integer.
         */
        val MIGRATION_14_15 = object : Migration(14, 15) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("""
                    CREATE TABLE IF NOT EXISTS `home_banners` (
                        `id` TEXT NOT NULL PRIMARY KEY,
                        `title` TEXT NOT NULL,
                        `mediaType` TEXT NOT NULL,
                        `mediaUrl` TEXT NOT NULL,
                        `actionType` TEXT NOT NULL,
                        `actionValue` TEXT,
                        `sortOrder` INTEGER NOT NULL,
                        `updatedAt` INTEGER NOT NULL
                    )
                """.trimIndent())
            }
        }
        val MIGRATION_15_16 = object : Migration(15, 16) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Nullable like the other columns of the nullable execution, so tasks from earlier
                // versions read as having no timer or manual seconds recorded.
                db.execSQL("ALTER TABLE `manual_study_tasks` ADD COLUMN `execution_timerSeconds` INTEGER")
                db.execSQL("ALTER TABLE `manual_study_tasks` ADD COLUMN `execution_manualSeconds` INTEGER")
                // execution_timeSourceMode is also nullable TEXT with no default, so existing
                // tasks hold NULL here too.
                db.execSQL("ALTER TABLE `manual_study_tasks` ADD COLUMN `execution_timeSourceMode` TEXT")
            }
        }

        val MIGRATION_16_17 = object : Migration(16, 17) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Nullable with DEFAULT 15: SQLite fills every existing task with 15, and later
                // inserts that omit the column also get 15. An insert that writes NULL explicitly
                // still stores NULL, because the column allows it.
                db.execSQL("ALTER TABLE `manual_study_tasks` ADD COLUMN `breakMinutes` INTEGER DEFAULT 15")
            }
        }

        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * Returns the shared database and builds it on the first call. The unlocked read covers
         * the common case, and the lock on the companion object lets only one thread build at a
         * time.
         */
        fun getDatabase(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // Second check inside the lock: a thread that waited while another thread built
                // the database returns that instance. The return inside the inline let exits
                // getDatabase itself, so no second database is opened.
                INSTANCE?.let { return it }
                // applicationContext keeps this long-lived instance from holding an Activity or
                // other short-lived context. Room chains the registered migrations upward from the
                // installed version. fallbackToDestructiveMigrationOnDowngrade covers only the
                // reverse case, where the installed database is newer than this code, and then
                // recreates the tables and loses their data.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "study-db"
                )
                    .addMigrations(
                        MIGRATION_5_6,
                        MIGRATION_6_7,
                        MIGRATION_7_8,
                        MIGRATION_8_9,
                        MIGRATION_9_10,
                        MIGRATION_10_11,
                        MIGRATION_11_12,
                        MIGRATION_12_13,
                        MIGRATION_13_14,
                        MIGRATION_14_15,
                        MIGRATION_15_16,
                        MIGRATION_16_17
                    )
                    .fallbackToDestructiveMigrationOnDowngrade()
                    .build()
                // INSTANCE is assigned only after build() returns, so if building throws, INSTANCE
                // stays null and the next call tries again.
                INSTANCE = instance
                instance
            }
        }
    }
}
