package com.example.network

import com.squareup.moshi.Json

/**
 * DTO های درخواست/پاسخ edit-with-ai.
 */
data class PlanAiEditMessageDto(
    @Json(name = "turnId")
    val turnId: String,

    @Json(name = "message")
    val message: String,
)
