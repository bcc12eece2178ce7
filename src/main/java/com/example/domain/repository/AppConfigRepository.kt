/*
 * Fetches app update configuration as a Result and reads or writes the timestamp of the last
 * flexible-update dismissal.
 */
package com.example.domain.repository

import com.example.domain.model.AppUpdateInfo

interface AppConfigRepository {
    suspend fun getAppConfig(forceRefresh: Boolean = false): Result<AppUpdateInfo>
    fun getLastFlexibleUpdateDismissedAt(): Long
    fun setLastFlexibleUpdateDismissedAt(timestamp: Long)
}
