/*
 * Data class that Moshi fills from a ticket JSON object; the generated adapter below reads every
 * key, and priority and messages may be absent.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Defaults apply only when a key is absent: an explicit JSON null for priority yields null, not
 * "MEDIUM".
 */
@JsonClass(generateAdapter = true)
data class SupportTicketDto(
    @Json(name = "id") val id: String,
    @Json(name = "userId") val userId: String,
    @Json(name = "title") val title: String,
    @Json(name = "category") val category: String,
    @Json(name = "status") val status: String,
    @Json(name = "priority") val priority: String? = "MEDIUM",
    @Json(name = "createdAt") val createdAt: String,
    @Json(name = "updatedAt") val updatedAt: String,
    @Json(name = "messages") val messages: List<SupportMessageDto>? = null
)
