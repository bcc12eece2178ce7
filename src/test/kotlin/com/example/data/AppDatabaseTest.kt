/*
 * Two Robolectric tests on AppDatabase under a plain Application, so the app's own application
 * class does not start. The first test writes a task, its topics and an outbox mutation in one
 * transaction through the DAOs. It then reads each back and checks equality, owner scoping, and
 * that a blocked mutation leaves the pending list. The second test builds an old-version file: it
 * takes today's schema from an in-memory Room database, strips the columns that later migrations
 * add, and inserts a row. getDatabase then opens that file, so Room migrates it up to version 17.
 */
package com.example.data

import android.app.Application
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import androidx.test.core.app.ApplicationProvider
import com.example.data.local.entity.ManualStudyTaskEntity
import com.example.data.local.entity.ManualStudyTaskTopicEntity
import com.example.data.local.entity.TaskMutationOutboxEntity
import com.example.network.StudyTaskExecutionDto
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The Room database through the given `_Impl` code: what the study task repository stores reads
 * back as written, and a version 16 database is migrated to the current schema with its rows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppDatabaseTest {
    /**
     * A getter, so the application context is looked up again on each access.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun aManualTaskItsTopicsAndItsOutboxRowRoundTrip() = runBlocking {
        val db = AppDatabase.getDatabase(app)
        val task = ManualStudyTaskEntity(
            id = "task-1", requestId = "req-1", title = "مرور دنا", bookId = "bio12", bookName = "زیست‌شناسی ۳",
            chapterId = "bio12-c1", chapterName = "مولکول‌های اطلاعاتی", topicId = "bio12-c1-t1", topicName = "نوکلئیک اسیدها",
            scheduledOn = "2024-03-20", taskType = "TRAINING", periodCount = 2, minutesPerPeriod = 25, plannedMinutes = 50,
            plannedTestCount = 10, syncState = "PENDING_CREATE", ownerUserId = "user-1", serverRevision = 3,
            startTime = "08:00", breakMinutes = null,
            execution = StudyTaskExecutionDto(id = "exec-1", status = "PAUSED", eventSequence = 1, activeSeconds = 600,
                completionPercent = 20, timerSeconds = 600, manualSeconds = 0, timeSourceMode = "TIMER_ONLY"),
        )
        // The topics have positions 0 and 1 and are inserted in reverse. The equality check below
        // holds only if the DAO returns them ordered by position rather than by insertion.
        val topics = listOf(
            ManualStudyTaskTopicEntity("user-1", "task-1", 0, "bio12-c1-t1", "نوکلئیک اسیدها", "bio12-c1", "مولکول‌های اطلاعاتی", "bio12", "زیست‌شناسی ۳"),
            ManualStudyTaskTopicEntity("user-1", "task-1", 1, "bio12-c1-t2", "همانندسازی دنا", "bio12-c1", "مولکول‌های اطلاعاتی", "bio12", "زیست‌شناسی ۳"),
        )
        // The outbox id is left at its default and assigned on insert. That is why the read-back
        // row is compared after copy(id = 0).
        val mutation = TaskMutationOutboxEntity(
            taskId = "task-1", mutationType = "CREATE", payloadJson = "{\"title\":\"مرور دنا\"}", ownerUserId = "user-1",
            operationId = "req-1", expectedRevision = 3, baseSnapshotJson = "{}",
        )
        // All three writes commit together, or none of them does.
        db.withTransaction {
            db.manualStudyTaskDao().insertTask(task)
            db.manualStudyTaskTopicDao().insertTopics(topics.reversed())
            db.outboxDao().insertTaskMutation(mutation)
        }

        assertEquals(task, db.manualStudyTaskDao().getTaskByIdDirect("task-1", "user-1"))
        // The same task id under another owner reads as null, so lookups are scoped by owner.
        assertNull(db.manualStudyTaskDao().getTaskByIdDirect("task-1", "user-2"))
        assertEquals(topics, db.manualStudyTaskTopicDao().getTopicsForTaskSync("user-1", "task-1"))
        val queued = db.outboxDao().getAllTaskMutations("user-1").single()
        assertEquals(mutation, queued.copy(id = 0))

        // Once marked BLOCKED, the mutation leaves getAllTaskMutations and shows up only in
        // getBlockedTaskMutations.
        db.outboxDao().updateTaskMutationError(queued.id, "BLOCKED", "HTTP_400", null, "bad", "user-1")
        assertEquals(emptyList<TaskMutationOutboxEntity>(), db.outboxDao().getAllTaskMutations("user-1"))
        assertEquals("BLOCKED", db.outboxDao().getBlockedTaskMutations("user-1").single().syncStatus)
    }

    @Test
    fun aVersion15DatabaseIsMigratedWithItsTasks() = runBlocking {
        // Version 15 is today's schema without the columns MIGRATION_15_16 and MIGRATION_16_17 add.
        val current = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).build()
        // Collects every CREATE statement Room issued for tables and indexes. It skips SQLite's
        // internal objects and the two bookkeeping tables. Each DROPPED entry is then cut out as
        // the text ", `" plus the entry; for example, ", `breakMinutes` INTEGER" is removed from
        // the tasks table's statement.
        val schema = current.openHelper.writableDatabase
            .query("SELECT sql FROM sqlite_master WHERE sql IS NOT NULL AND name NOT LIKE 'sqlite_%' AND name NOT IN ('room_master_table', 'android_metadata')")
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
            .map { sql -> DROPPED.fold(sql) { it, column -> it.replace(", `$column", "") } }
        // The in-memory database was needed only to read its schema.
        current.close()
        // A plain framework open helper at version 15, with the file named study-db so that
        // getDatabase opens it later. onCreate replays the stripped statements. room_master_table
        // is left out, so the file holds only the tables, the indexes and user_version 15.
        val old = FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(app).name("study-db")
                .callback(object : SupportSQLiteOpenHelper.Callback(15) {
                    override fun onCreate(db: SupportSQLiteDatabase) = schema.forEach { db.execSQL(it) }
                    // The file is created directly at version 15, so no upgrade step is needed
                    // here.
                    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
                }).build()
        )
        // The row sets only columns that exist at version 15. The break and execution columns do
        // not exist yet.
        old.writableDatabase.insert("manual_study_tasks", SQLiteDatabase.CONFLICT_ABORT, ContentValues().apply {
            put("id", "old-task"); put("sourceType", "MANUAL"); put("title", "فارسی"); put("bookId", "lit12")
            put("bookName", "فارسی ۳"); put("chapterId", "lit12-c1"); put("chapterName", "ادبیات تعلیمی")
            put("topicId", "lit12-c1-t1"); put("topicName", "شکر نعمت"); put("scheduledOn", "2025-03-21")
            put("periodCount", 1); put("minutesPerPeriod", 30); put("plannedMinutes", 30); put("status", "ACTIVE")
            put("earnedPoints", 0); put("sequence", 0); put("syncState", "SYNCED"); put("lastModifiedAt", 1L)
            put("ownerUserId", "user-1"); put("isTombstone", 0)
        })
        old.close()

        // getDatabase opens the file it names with the app's migrations; a process-wide instance
        // from an earlier test is set aside first.
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.let { field ->
            (field.get(null) as AppDatabase?)?.close()
            field.set(null, null)
        }
        val db = AppDatabase.getDatabase(app)
        // The owner-scoped lookup; the !! fails the test if the row did not survive the migration.
        val migrated = db.manualStudyTaskDao().getTaskByIdDirect("old-task", "user-1")!!
        assertEquals("شکر نعمت", migrated.topicName)
        // The row had no breakMinutes before, and reads 15 after, the value the migrations give
        // rows that already exist.
        assertEquals(15, migrated.breakMinutes)
        // None of the execution columns were set, so the embedded execution reads back as null.
        assertNull(migrated.execution)
        // Version 17 shows that both steps ran, from 15 to 16 and from 16 to 17.
        assertEquals(17, db.openHelper.readableDatabase.version)
    }

    private companion object {
        /**
         * Each entry is a column name's tail plus its type, as written in Room's CREATE TABLE
         * text; the fold adds the leading ", `".
         */
        val DROPPED = listOf("breakMinutes` INTEGER", "execution_timerSeconds` INTEGER", "execution_manualSeconds` INTEGER", "execution_timeSourceMode` TEXT")
    }
}
