/*
 * Request or response body for an exam report, holding a session, a summary, per-subject and
 * per-topic lists, and counselor text; every property has a default, so absent JSON keys still
 * yield an object.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Asks Moshi codegen for an adapter like ExamChapterBreakdownDtoJsonAdapter, whose mask path fills
 * in these defaults.
 */
@JsonClass(generateAdapter = true)
data class ExamReportBodyDto(
    @Json(name = "sessionId") val sessionId: String = "",
    @Json(name = "title") val title: String = "",
    @Json(name = "createdAt") val createdAt: String = "",
    @Json(name = "summary") val summary: ExamReportSummaryDto = ExamReportSummaryDto(),
    @Json(name = "subjectPerformances") val subjectPerformances: List<SubjectPerformanceItemDto> = emptyList(),
    @Json(name = "topicStatuses") val topicStatuses: List<TopicStatusItemDto> = emptyList(),
    @Json(name = "remainingBySubject") val remainingBySubject: List<RemainingQuestionsBySubjectItemDto> = emptyList(),
    @Json(name = "counselorSummary") val counselorSummary: String = ""
)
