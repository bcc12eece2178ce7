/*
 * Reads the cached time summary for a user and date; a blank user id returns null without a query.
 */
package com.example.data.repository

import com.example.data.local.entity.TimeSummaryCacheEntity

suspend fun StudyTimeRepositoryImpl.getSummaryForDate(
    ownerUserId: String,
    dateYmd: String
): TimeSummaryCacheEntity? {
    if (ownerUserId.isBlank()) return null
    return summaryDao.getSummaryForDateDirect(ownerUserId, dateYmd)
}
