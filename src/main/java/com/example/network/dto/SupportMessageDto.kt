/*
 * Holds one message of a support ticket for JSON transfer; only attachmentUrl may be absent or
 * null, and it defaults to null.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupportMessageDto(
    @Json(name = "id") val id: String,
    @Json(name = "ticketId") val ticketId: String,
    @Json(name = "senderId") val senderId: String,
    @Json(name = "senderRole") val senderRole: String,
    @Json(name = "message") val message: String,
    @Json(name = "attachmentUrl") val attachmentUrl: String? = null,
    @Json(name = "createdAt") val createdAt: String
)
