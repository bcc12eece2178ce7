package com.example.network

import com.squareup.moshi.Json

/** Request body cho yêu cầu AI sửa plan. */
data class AiPlanEditRequestDto(
    @Json(name = "turnId") val turnId: String,
    @Json(name = "message") val message: String,
)
