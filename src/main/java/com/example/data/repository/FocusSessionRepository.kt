/*
 * Declares the contract for one user's focus session, keyed by owner user id. The session can be
 * observed as a stream, read once, and moved through start, pause, resume, reset, complete,
 * checkpoint, restore and clear. Every state-changing call except clear returns a nullable entity.
 */
package com.example.data.repository

import com.example.data.local.entity.FocusSessionEntity

import kotlinx.coroutines.flow.Flow

interface FocusSessionRepository {
    /**
     * The nullable element type lets observers receive the absence of an active session as a
     * value.
     */
    fun getActiveSessionFlow(ownerUserId: String): Flow<FocusSessionEntity?>
    /**
     * One-shot read of the same nullable session that the flow above streams.
     */
    suspend fun getActiveSession(ownerUserId: String): FocusSessionEntity?
    suspend fun startSession(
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
        mode: String = "FOCUS"
    ): FocusSessionEntity?
    suspend fun resumeSession(ownerUserId: String): FocusSessionEntity?
    suspend fun pauseSession(ownerUserId: String): FocusSessionEntity?
    suspend fun resetSession(ownerUserId: String): FocusSessionEntity?
    suspend fun completeSession(ownerUserId: String, isOneTap: Boolean = false): FocusSessionEntity?
    suspend fun checkpointSession(ownerUserId: String): FocusSessionEntity?
    suspend fun restoreSession(ownerUserId: String): FocusSessionEntity?
    suspend fun clearSession(ownerUserId: String)
}
