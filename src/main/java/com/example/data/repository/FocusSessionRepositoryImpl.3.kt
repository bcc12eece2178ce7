package com.example.data.repository

import android.content.Context
import android.provider.Settings
import com.example.data.AppDatabase
import com.example.data.local.entity.FocusSessionEntity
import com.example.network.StudyRunEventDto
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

class FocusSessionRepositoryImpl(
    internal val context: Context,
    internal val database: AppDatabase,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val moshi: Moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
) : FocusSessionRepository {

    internal val sessionDao = database.focusSessionDao()
    internal val taskDao = database.manualStudyTaskDao()
    internal val outboxDao = database.outboxDao()
    internal val runEventDtoAdapter = moshi.adapter(StudyRunEventDto::class.java)
    /**
     * The result is "1" if the boot count setting is absent or reading it throws.
     */
    internal fun getBootId(): String =
        try {
            Settings.Global.getInt(context.contentResolver, Settings.Global.BOOT_COUNT, 1).toString()
        } catch (e: Exception) {
            "1"
        }

    internal fun nowIsoUtc(): String {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. The
        // literal 'Z' only holds because the zone is set to UTC.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(Date())
    }

    override fun getActiveSessionFlow(ownerUserId: String): Flow<FocusSessionEntity?> =
        sessionDao.getSessionFlow(ownerUserId)

    override suspend fun getActiveSession(ownerUserId: String): FocusSessionEntity? = withContext(ioDispatcher) {
        getActiveSessionBlock(ownerUserId, this@FocusSessionRepositoryImpl)
    }

    override suspend fun startSession(
        ownerUserId: String,
        targetType: String,
        targetId: String,
        runSequence: Int,
        targetSeconds: Int,
        totalRounds: Int,
        completedRounds: Int,
        taskTitle: String,
        bookName: String,
        chapterSubtitle: String,
        scheduledDate: String,
        mode: String
    ): FocusSessionEntity? = withContext(ioDispatcher) {
        startSessionBlock(ownerUserId, targetType, targetId, runSequence, targetSeconds, totalRounds, completedRounds, taskTitle, bookName, chapterSubtitle, scheduledDate, mode, this@FocusSessionRepositoryImpl)
    }

    override suspend fun pauseSession(ownerUserId: String): FocusSessionEntity? = withContext(ioDispatcher) {
        pauseSessionBlock(ownerUserId, this@FocusSessionRepositoryImpl)
    }

    override suspend fun resumeSession(ownerUserId: String): FocusSessionEntity? = withContext(ioDispatcher) {
        resumeSessionBlock(ownerUserId, this@FocusSessionRepositoryImpl)
    }

    override suspend fun resetSession(ownerUserId: String): FocusSessionEntity? = withContext(ioDispatcher) {
        resetSessionBlock(ownerUserId, this@FocusSessionRepositoryImpl)
    }

    override suspend fun completeSession(ownerUserId: String, isOneTap: Boolean): FocusSessionEntity? = withContext(ioDispatcher) {
        completeSessionBlock(ownerUserId, this@FocusSessionRepositoryImpl, isOneTap)
    }

    override suspend fun checkpointSession(ownerUserId: String): FocusSessionEntity? = withContext(ioDispatcher) {
        // A blank owner returns null without touching the database.
        if (ownerUserId.isBlank()) return@withContext null
        val session = sessionDao.getSessionDirect(ownerUserId) ?: return@withContext null
        // Sessions that are not ACTIVE are returned unchanged and nothing is written.
        if (session.status != "ACTIVE") return@withContext session

        // elapsedRealtime counts from boot and keeps running during sleep, so it only compares
        // with segmentStartElapsedRealtimeMs recorded within the same boot.
        val elapsedNow = android.os.SystemClock.elapsedRealtime()
        val isoNow = nowIsoUtc()
        
        // Elapsed time is capped at four hours
        val segment = ((elapsedNow - session.segmentStartElapsedRealtimeMs) / 1000).toInt().coerceIn(0, 4 * 60 * 60)
        val nextBase = session.baseSeconds + segment

        // The cap pins the session to PAUSED at exactly 14400 seconds instead of ending it. For
        // example, a base of 13800 plus a 900-second segment gives 14700, which is at or over the
        // cap, so the stored total becomes 14400.
        if (nextBase >= 4 * 60 * 60) {
            // Pin to paused if capped
            val completedSession = session.copy(
                baseSeconds = 4 * 60 * 60,
                segmentStartElapsedRealtimeMs = 0L,
                pausedElapsedRealtimeMs = elapsedNow,
                pausedAt = isoNow,
                status = "PAUSED",
                updatedAt = System.currentTimeMillis()
            )
            // segmentStartElapsedRealtimeMs is zeroed because a paused session has no running
            // segment.
            sessionDao.upsertSession(completedSession)
            return@withContext completedSession
        }

        // Durable checkpoint; the session stays ACTIVE
        sessionDao.updateCheckpoint(ownerUserId, session.baseSeconds, elapsedNow, isoNow)
        // The returned copy keeps baseSeconds and segment start as loaded, and only updates the
        // pause markers.
        session.copy(
            pausedElapsedRealtimeMs = elapsedNow,
            pausedAt = isoNow
        )
    }

    override suspend fun restoreSession(ownerUserId: String): FocusSessionEntity? = withContext(ioDispatcher) {
        restoreSessionBlock(ownerUserId, this@FocusSessionRepositoryImpl)
    }

    override suspend fun clearSession(ownerUserId: String): Unit = withContext(ioDispatcher) {
        // A blank owner is a no-op, so no rows are deleted.
        if (ownerUserId.isNotBlank()) {
            sessionDao.deleteSession(ownerUserId)
        }
    }
}
