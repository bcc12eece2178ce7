package com.example.data.repository

import android.os.SystemClock
import androidx.room.withTransaction
import com.example.data.local.entity.FocusSessionEntity
import com.example.data.worker.SyncWorker
import java.util.UUID
import kotlinx.coroutines.CoroutineScope

/**
 * Resumes the owner's paused focus session.
 *
 * Returns null when the owner is blank or has no session, the session unchanged when it is not
 * PAUSED, and otherwise the ACTIVE session written in one transaction, after which a sync is enqueued.
 */
class ResumeSessionBlock(
    private val ownerUserId: String,
    private val impl: FocusSessionRepositoryImpl
) : suspend (CoroutineScope) -> FocusSessionEntity? {

    override suspend fun invoke(scope: CoroutineScope): FocusSessionEntity? {
        if (ownerUserId.isBlank()) return null
        val session = impl.sessionDao.getSessionDirect(ownerUserId) ?: return null
        // Only a PAUSED session is resumed; an ACTIVE or other session comes back as is, with
        // nothing written or synced.
        if (session.status != "PAUSED") return session

        // startedAt and lastResumedAt take boot-relative monotonic time, while updatedAt takes
        // wall-clock millis.
        val nowTimeMs = SystemClock.elapsedRealtime()
        val nowUtc = impl.nowIsoUtc()
        val clientEventId = UUID.randomUUID().toString()

        val updatedSession = session.copy(
            segmentStartElapsedRealtimeMs = nowTimeMs,
            segmentStartUtc = nowUtc,
            lastCheckpointElapsedRealtimeMs = nowTimeMs,
            lastCheckpointUtc = nowUtc,
            status = "ACTIVE",
            updatedAt = System.currentTimeMillis()
        )

        impl.database.withTransaction(
            ResumeSessionTransactionBlock(
                impl = impl,
                updatedSession = updatedSession,
                session = session,
                clientEventId = clientEventId,
                nowUtc = nowUtc,
                ownerUserId = ownerUserId
            )
        )

        // Enqueued only after the transaction commits; if it throws, nothing is synced.
        SyncWorker.enqueue(impl.context)
        return updatedSession
    }
}
