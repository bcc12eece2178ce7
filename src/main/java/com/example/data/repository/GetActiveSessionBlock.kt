/*
 * Reads the owner's session through the DAO; a blank owner id returns null without querying.
 */
package com.example.data.repository

import com.example.data.local.entity.FocusSessionEntity

internal suspend fun FocusSessionRepositoryImpl.getActiveSessionBlock(ownerUserId: String): FocusSessionEntity? {
        if (ownerUserId.isBlank()) return null
        return sessionDao.getSessionDirect(ownerUserId)
    }
