/*
 * Declares Retrofit endpoints for analyzer data: listing and reading periods, fetching the latest
 * insight and a report, and triggering rebuilds for the current user or an exam. Each call
 * suspends and returns a Response, so error statuses come back for the caller to check instead of
 * being thrown.
 */
package com.example.network

import com.example.network.dto.AnalyzerReportEnvelopeDto
import com.example.network.dto.ForceRebuildResponseDto
import com.example.network.dto.LatestInsightDto
import com.example.network.dto.PeriodDetailResponseDto
import com.example.network.dto.PeriodListResponseDto

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AnalyzerService {
    @GET("analyzer/me/periods")
    suspend fun getMyPeriods(): Response<PeriodListResponseDto>

    @GET("analyzer/me/periods/{periodId}")
    suspend fun getPeriodDetails(@Path("periodId") periodId: String): Response<PeriodDetailResponseDto>

    @GET("analyzer/me/latest")
    suspend fun getLatestInsight(): Response<LatestInsightDto>

    /**
     * Retrofit leaves a null anchor out of the query string.
     */
    @GET("analyzer/me/report")
    suspend fun getReport(
        @Query("range") range: String = "",
        @Query("anchor") anchor: String? = null
    ): Response<AnalyzerReportEnvelopeDto>

    /**
     * A null key sends no Idempotency-Key header; both POST calls share ForceRebuildResponseDto.
     */
    @POST("analyzer/me/force-rebuild")
    suspend fun forceRebuild(
        @Header("Idempotency-Key") idempotencyKey: String? = null
    ): Response<ForceRebuildResponseDto>

    @POST("analyzer/exams/{examId}/report")
    suspend fun requestExamReport(
        @Path("examId") examId: String,
        @Header("Idempotency-Key") idempotencyKey: String? = null
    ): Response<ForceRebuildResponseDto>
}
