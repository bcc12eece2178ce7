package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** DTO for an analyzer report over a date range. */
@JsonClass(generateAdapter = true)
data class AnalyzerReportDto(
    @Json(name = "schemaVersion") val schemaVersion: Int = 1,
    @Json(name = "range") val range: String = "WEEK",
    @Json(name = "timezone") val timezone: String = "Asia/Tehran",
    @Json(name = "startDate") val startDate: String,
    @Json(name = "endDate") val endDate: String,
    @Json(name = "asOf") val asOf: String,
    @Json(name = "totals") val totals: ReportTotalsDto,
    @Json(name = "days") val days: List<ReportDayDto> = emptyList(),
    @Json(name = "hourBuckets") val hourBuckets: List<ReportHourBucketDto> = emptyList(),
    @Json(name = "previous") val previous: ReportPreviousDto,
)
