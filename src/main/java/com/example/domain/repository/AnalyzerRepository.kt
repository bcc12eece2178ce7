/*
 * Declares the analyzer data contract: report and period analytics reads, the latest holistic
 * insight, and two rebuild requests, each suspending and wrapped in a NetworkResult.
 */
package com.example.domain.repository

import com.example.domain.model.ForceRebuildResult
import com.example.domain.model.HolisticInsight
import com.example.network.NetworkResult
import com.example.network.dto.AnalyzerReportDto
import com.example.network.dto.PeriodAnalyticsDto

interface AnalyzerRepository {
    /**
     * When callers pass neither argument, range defaults to "WEEK" and anchor defaults to null.
     */
    suspend fun getReport(range: String = "WEEK", anchor: String? = null): NetworkResult<AnalyzerReportDto>
    suspend fun getPeriods(): NetworkResult<List<PeriodAnalyticsDto>>
    suspend fun getLatestPeriod(): NetworkResult<PeriodAnalyticsDto?>
    suspend fun requestExamReport(
        examId: String,
        idempotencyKey: String? = null,
    ): NetworkResult<ForceRebuildResult>
    suspend fun forceRebuild(idempotencyKey: String? = null): NetworkResult<ForceRebuildResult>
    suspend fun getLatestInsight(): NetworkResult<HolisticInsight>
}
