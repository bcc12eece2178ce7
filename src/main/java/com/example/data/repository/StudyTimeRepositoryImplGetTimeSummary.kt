/*
 * Returns a study-time summary for a user and date range, answering from cached day rows when any
 * exist and otherwise fetching it from the API. A successful fetch is written to the cache, one
 * row per day, before the response is returned, so the next call without forceRefresh can be
 * served locally. API errors and exceptions are passed through unchanged.
 */
package com.example.data.repository

import androidx.room.withTransaction
import com.example.data.local.entity.TimeSummaryCacheEntity
import com.example.network.NetworkResult
import com.example.network.StudyTimeSummaryDayDto
import com.example.network.StudyTimeSummaryResponseDto
import com.example.network.safeApiCall

internal suspend fun StudyTimeRepositoryImpl.getTimeSummaryResult(
    ownerUserId: String,
    forceRefresh: Boolean,
    fromDate: String,
    toDate: String
): NetworkResult<StudyTimeSummaryResponseDto> {
    // A blank owner id gets a 401 error without touching the cache or the network.
    if (ownerUserId.isBlank()) return NetworkResult.Error(401, "کاربر احراز هویت نشده است")

    // Serve from the local cache unless a refresh is forced
    if (!forceRefresh) {
        val cached = summaryDao.getSummariesInRange(ownerUserId, fromDate, toDate)
        // Any cached row in the range counts as a hit, even if some days in the range have no row.
        if (cached.isNotEmpty()) {
            // The total is rebuilt from the cached rows, so rows of 600 and 900 seconds give 1500.
            val totalSum = cached.sumOf { it.totalSeconds }
            val days = cached.map {
                StudyTimeSummaryDayDto(it.date, it.totalSeconds, it.timerSeconds, it.manualSeconds, it.sessions)
            }
            return NetworkResult.Success(
                StudyTimeSummaryResponseDto("Asia/Tehran", fromDate, toDate, totalSum, days)
            )
        }
    }

    return when (val res = safeApiCall { apiService.getStudyTimeSummary(fromDate, toDate) }) {
        is NetworkResult.Success -> {
            val dto = res.data
            val entities = dto.days.map {
                TimeSummaryCacheEntity(
                    ownerUserId = ownerUserId,
                    date = it.date,
                    totalSeconds = it.totalSeconds,
                    timerSeconds = it.timerSeconds,
                    manualSeconds = it.manualSeconds,
                    sessions = it.sessions,
                    cachedAt = System.currentTimeMillis()
                )
            }
            // Running the upsert inside a transaction stores all the days or none of them.
            database.withTransaction {
                summaryDao.insertOrUpdateSummaries(entities)
            }
            NetworkResult.Success(dto)
        }
        is NetworkResult.Error -> NetworkResult.Error(res.code, res.message)
        is NetworkResult.Exception -> NetworkResult.Exception(res.throwable)
    }
}
