package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 무료 상담 신청 상태 응답의 body 블록.
 * [hasRequested] 는 없으면 false, [inquiry] 는 없으면 null 이다.
 */
@JsonClass(generateAdapter = true)
data class MyFreeConsultationStatusBodyDto(
    @Json(name = "hasRequested") val hasRequested: Boolean = false,
    @Json(name = "inquiry") val inquiry: FreeConsultationLeadItemDto? = null
)
