/*
 * Reads a user's entries between the ISO day bounds derived from dateYmd; a blank user id gives an
 * empty list.
 */
package com.example.data.repository

import com.example.data.local.entity.ManualTimeEntryEntity

suspend fun StudyTimeRepositoryImpl.getEntriesForDate(
    ownerUserId: String,
    dateYmd: String
): List<ManualTimeEntryEntity> {
    if (ownerUserId.isBlank()) return emptyList()
    val (start, end) = getDayIntervalIso(dateYmd)
    return entryDao.getEntriesForDateDirect(ownerUserId, start, end)
}
