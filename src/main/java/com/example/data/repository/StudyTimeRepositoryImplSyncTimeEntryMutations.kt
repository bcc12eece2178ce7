/*
 * Pushes a user's queued time-entry mutations, grouped by entry and sent in id order, and reports
 * whether every entry went through without a failure. Only when no entry failed is today's summary
 * requested again with forceRefresh set.
 */
package com.example.data.repository

import java.time.LocalDate

internal suspend fun StudyTimeRepositoryImpl.syncTimeEntryMutationsBody(ownerUserId: String): Boolean {
    if (ownerUserId.isBlank()) return true
    val mutations = entryDao.getAllMutations(ownerUserId)
    if (mutations.isEmpty()) return true

    val grouped = mutations.groupBy { it.entryId }

    // Every entry is processed; a failure only stops the remaining mutations of that entry
    val hasBlockingFailure = grouped.map { (entryId, list) ->
        val sorted = list.sortedBy { it.id }
        val first = sorted.firstOrNull() ?: return@map false
        // An entry whose oldest mutation is blocked is skipped and does not count as a failure.
        if (first.syncStatus == "BLOCKED") return@map false

        var failedInThisEntry = false
        for (mutation in sorted) {
            if (mutation.syncStatus == "BLOCKED") break
            // A failure ends this entry's loop, so its later mutations are not sent ahead of the
            // failed one.
            if (!processEntryMutation(entryId, mutation, ownerUserId)) {
                failedInThisEntry = true
                break
            }
        }
        failedInThisEntry
    }.any { it }

    if (!hasBlockingFailure) {
        try {
            val today = LocalDate.now(tehranZone).toString()
            getTimeSummary(ownerUserId, today, today, forceRefresh = true)
        } catch (e: Exception) {
        }
    }

    // Also true when nothing was queued or every entry was blocked.
    return !hasBlockingFailure
}
