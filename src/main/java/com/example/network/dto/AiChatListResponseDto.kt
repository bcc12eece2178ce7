/*
 * Holds a chat-list response whose sessions may arrive under either body or chats, with status
 * left untyped.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AiChatListResponseDto(
    @Json(name = "body") val body: List<AiChatSessionDto>? = emptyList(),
    @Json(name = "chats") val chats: List<AiChatSessionDto>? = emptyList(),
    @Json(name = "status") val status: Any? = null,
    @Json(name = "statusCode") val statusCode: Int? = null
) {
    /**
     * Prefers a non-empty body, otherwise chats. If both are null or empty, the result is an empty
     * list.
     */
    val items: List<AiChatSessionDto>
        get() = body?.takeIf { it.isNotEmpty() } ?: chats.orEmpty()
}
