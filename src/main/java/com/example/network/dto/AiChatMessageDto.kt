/*
 * Describes one chat message. Every field is nullable with a null default, so any subset of keys
 * decodes, but each attachment still needs url and type.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AiChatMessageDto(
    @Json(name = "id") val id: String? = null,
    @Json(name = "chatId") val chatId: String? = null,
    @Json(name = "role") val role: String? = null,
    @Json(name = "content") val content: String? = null,
    @Json(name = "createdAt") val createdAt: String? = null,
    @Json(name = "attachments") val attachments: List<AiAttachmentDto>? = null
)
