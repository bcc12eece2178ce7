package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 내 시험 세션 목록 응답 DTO.
 */
@JsonClass(generateAdapter = true)
data class MyExamSessionsResponseDto(
    /**
     * 시험 세션 요약 항목 리스트 (`body` 키).
     */
    @Json(name = "body")
    val body: List<ExamSessionSummaryDto>? = null,

    /**
     * 시험 세션 요약 항목 리스트 (`data` 키).
     *
     * 같은 리스트가 [body] 대신 [data] 키로 내려올 수도 있어 둘 다 허용한다.
     */
    @Json(name = "data")
    val data: List<ExamSessionSummaryDto>? = null
) {
    /**
     * [body] 를 우선 참조하고, 없으면 [data], 둘 다 없으면 빈 리스트를 돌려준다.
     */
    val items: List<ExamSessionSummaryDto>
        get() = body ?: data ?: emptyList()
}
