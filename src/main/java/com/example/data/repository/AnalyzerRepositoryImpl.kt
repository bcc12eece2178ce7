/*
 * Wraps each analyzer network call in a repository that runs it on an injected dispatcher and
 * catches failures through safeApiCall into a NetworkResult. Only successful results are reshaped,
 * either into domain models, a report, or a period list. Error and Exception results pass through
 * unchanged. No state is kept between calls, so the methods can be called in any order.
 */
package com.example.data.repository

import com.example.domain.model.ForceRebuildResult
import com.example.domain.model.HolisticInsight
import com.example.domain.repository.AnalyzerRepository
import com.example.network.AnalyzerService
import com.example.network.NetworkResult
import com.example.network.safeApiCall
import com.example.network.dto.AnalyzerReportDto
import com.example.network.dto.PeriodAnalyticsDto
import com.example.network.dto.toDomain
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * ioDispatcher defaults to Dispatchers.IO, and each method stays on it for both the request and
 * the mapping of its result.
 */
class AnalyzerRepositoryImpl(
    private val analyzerService: AnalyzerService,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : AnalyzerRepository {

    override suspend fun getLatestInsight(): NetworkResult<HolisticInsight> = withContext(ioDispatcher) {
        when (val result = safeApiCall { analyzerService.getLatestInsight() }) {
            is NetworkResult.Success -> NetworkResult.Success(result.data.toDomain())
            is NetworkResult.Error -> result
            is NetworkResult.Exception -> result
        }
    }

    /**
     * idempotencyKey is passed to the service as given, including null.
     */
    override suspend fun forceRebuild(idempotencyKey: String?): NetworkResult<ForceRebuildResult> = withContext(ioDispatcher) {
        when (val result = safeApiCall { analyzerService.forceRebuild(idempotencyKey) }) {
            is NetworkResult.Success -> NetworkResult.Success(result.data.toDomain())
            is NetworkResult.Error -> result
            is NetworkResult.Exception -> result
        }
    }

    /**
     * Returns the same ForceRebuildResult type as forceRebuild.
     */
    override suspend fun requestExamReport(examId: String, idempotencyKey: String?): NetworkResult<ForceRebuildResult> = withContext(ioDispatcher) {
        when (val result = safeApiCall { analyzerService.requestExamReport(examId, idempotencyKey) }) {
            is NetworkResult.Success -> NetworkResult.Success(result.data.toDomain())
            is NetworkResult.Error -> result
            is NetworkResult.Exception -> result
        }
    }

    override suspend fun getReport(range: String, anchor: String?): NetworkResult<AnalyzerReportDto> = withContext(ioDispatcher) {
        when (val result = safeApiCall { analyzerService.getReport(range, anchor) }) {
            is NetworkResult.Success -> {
                // toReport can yield null for a payload it cannot turn into a report. That case
                // becomes Error with code 500 and a fixed message, never a Success holding null.
                val report = result.data.toReport()
                if (report != null) NetworkResult.Success(report)
                else NetworkResult.Error(500, "قالب گزارش نامعتبر است")
            }
            is NetworkResult.Error -> result
            is NetworkResult.Exception -> result
        }
    }

    /**
     * A missing body becomes an empty list, so a Success here never holds null.
     */
    override suspend fun getPeriods(): NetworkResult<List<PeriodAnalyticsDto>> = withContext(ioDispatcher) {
        when (val result = safeApiCall { analyzerService.getMyPeriods() }) {
            is NetworkResult.Success -> NetworkResult.Success(result.data.body ?: emptyList())
            is NetworkResult.Error -> result
            is NetworkResult.Exception -> result
        }
    }

    /**
     * Calls the same endpoint as getPeriods and picks one period on the client.
     */
    override suspend fun getLatestPeriod(): NetworkResult<PeriodAnalyticsDto?> = withContext(ioDispatcher) {
        when (val result = safeApiCall { analyzerService.getMyPeriods() }) {
            is NetworkResult.Success -> {
                val list = result.data.body ?: emptyList()
                // Return the one with the latest endDate
                val latest = list.maxByOrNull { it.endDate ?: "" }
                // endDate values compare as strings, and a null endDate counts as the empty
                // string. An empty list gives Success(null).
                NetworkResult.Success(latest ?: list.firstOrNull())
            }
            is NetworkResult.Error -> result
            is NetworkResult.Exception -> result
        }
    }
}
