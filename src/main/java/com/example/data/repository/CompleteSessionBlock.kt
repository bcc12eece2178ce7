/*
 * Ends the owner's stored session: any still-open active segment is added to baseSeconds, the
 * session is marked COMPLETED, and completeSessionTransaction writes everything in one Room
 * transaction before a sync worker is enqueued. Returns null for a blank owner or a missing
 * session.
 */
package com.example.data.repository

import androidx.room.withTransaction
import com.example.data.local.entity.FocusSessionEntity

internal suspend fun FocusSessionRepositoryImpl.completeSessionBlock(ownerUserId: String, isOneTap: Boolean): FocusSessionEntity? {
        if (ownerUserId.isBlank()) return null
        val session = sessionDao.getSessionDirect(ownerUserId) ?: return null

        val nowMs = android.os.SystemClock.elapsedRealtime()
        val nowUtc = nowIsoUtc()

        // 1. Calculate open active segment duration, capped at 4 hours
        val openSegmentSeconds = if (isOneTap || session.status != "ACTIVE" || session.segmentStartElapsedRealtimeMs <= 0L) {
            0
        } else {
            // For example, a segment that started 5,000,000 ms ago adds 5000 seconds, while one
            // that started 20,000,000 ms ago is clamped to 14400.
            val segmentElapsedMs = nowMs - session.segmentStartElapsedRealtimeMs
            (segmentElapsedMs / 1000L).toInt().coerceIn(0, 14400)
        }

        val clientEventId = java.util.UUID.randomUUID().toString()
        // If runSequence 3 of totalRounds 3 is reached, completedRounds is pinned to 3; at
        // runSequence 2 it simply increments.
        val isFinalRound = session.runSequence >= session.totalRounds
        val nextCompletedRounds = if (isFinalRound) session.totalRounds else session.completedRounds + 1

        val updatedSession = session.copy(
            status = "COMPLETED",
            completedRounds = nextCompletedRounds,
            baseSeconds = session.baseSeconds + openSegmentSeconds,
            segmentStartElapsedRealtimeMs = nowMs,
            segmentStartUtc = nowUtc,
            updatedAt = System.currentTimeMillis()
        )

        database.withTransaction {
            completeSessionTransaction(
                updatedSession = updatedSession,
                session = session,
                clientEventId = clientEventId,
                nowUtc = nowUtc,
                openSegmentSeconds = openSegmentSeconds,
                ownerUserId = ownerUserId,
                isFinalRound = isFinalRound
            )
        }

        // This runs only after withTransaction returns, so the committed outbox row is there for
        // the worker.
        com.example.data.worker.SyncWorker.enqueue(context)

        return updatedSession
    }
