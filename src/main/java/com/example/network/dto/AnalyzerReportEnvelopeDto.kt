/*
 * Holds a report response that may arrive wrapped, with the report under body, or flat, with the
 * report's fields at top level. Every property is nullable with a null default, so either shape
 * deserializes, and toReport turns whichever shape arrived into one AnalyzerReportDto, or null
 * when the flat shape lacks required data.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AnalyzerReportEnvelopeDto(
    @Json(name = "schemaVersion") val schemaVersion: Int? = null,
    @Json(name = "range") val range: String? = null,
    @Json(name = "timezone") val timezone: String? = null,
    @Json(name = "startDate") val startDate: String? = null,
    @Json(name = "endDate") val endDate: String? = null,
    @Json(name = "asOf") val asOf: String? = null,
    @Json(name = "totals") val totals: ReportTotalsDto? = null,
    @Json(name = "days") val days: List<ReportDayDto>? = null,
    @Json(name = "hourBuckets") val hourBuckets: List<ReportHourBucketDto>? = null,
    @Json(name = "previous") val previous: ReportPreviousDto? = null,
    @Json(name = "body") val body: AnalyzerReportDto? = null
) {
    /**
     * Body takes precedence: when body is present, any flat fields sent alongside it are ignored.
     */
    fun toReport(): AnalyzerReportDto? {
        // Case 1: wrapped form { body: AnalyzerReportDto }
        if (body != null) return body
        // Case 2: Flat envelope — top-level fields map directly to AnalyzerReportDto fields.
        // Required fields startDate/endDate/totals/previous must be present; coerce
        // nullable inner fields to defaults.
        if (startDate == null || endDate == null || totals == null || previous == null) return null
        // Missing optional fields fall back to fixed values. For example, a flat payload without
        // range, timezone or days yields range WEEK, the timezone literal below and an empty days
        // list, so callers need no null checks on these.
        return AnalyzerReportDto(
            schemaVersion = schemaVersion ?: 1,
            range = range ?: "WEEK",
            timezone = timezone ?: "Asia/Tehran",
            startDate = startDate,
            endDate = endDate,
            asOf = asOf ?: "",
            totals = totals,
            days = days ?: emptyList(),
            hourBuckets = hourBuckets ?: emptyList(),
            previous = previous
        )
    }
}
