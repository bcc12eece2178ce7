package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 기간 분석 DTO
 */
@JsonClass(generateAdapter = true)
data class PeriodAnalyticsDto(
    @Json(name = "id")
    val id: String? = null,

    @Json(name = "userId")
    val userId: String? = null,

    @Json(name = "periodType")
    val periodType: String? = null,

    @Json(name = "startDate")
    val startDate: String? = null,

    @Json(name = "endDate")
    val endDate: String? = null,

    @Json(name = "studyMetrics")
    val studyMetrics: StudyMetricsDto? = null,

    @Json(name = "testMetrics")
    val testMetrics: TestMetricsDto? = null,

    @Json(name = "planMetrics")
    val planMetrics: PlanMetricsDto? = null,

    @Json(name = "comparison")
    val comparison: PeriodComparisonDto? = null,

    @Json(name = "signals")
    val signals: List<SignalDto>? = null,

    @Json(name = "topicMetrics")
    val topicMetrics: List<TopicMetricDto>? = null
)
