/*
 * Response envelope that may carry the exam report under either body or data.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// ---------- Exam report ----------
@JsonClass(generateAdapter = true)
data class ExamReportResponseDto(
    @Json(name = "body") val body: ExamReportBodyDto? = null,
    @Json(name = "data") val data: ExamReportBodyDto? = null
) {
    /**
     * Prefers body when both are present.
     */
    val report: ExamReportBodyDto?
        get() = body ?: data
}
