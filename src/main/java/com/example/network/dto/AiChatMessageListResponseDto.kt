/*
 * Holds a message-list response whose messages may arrive under either body or messages, along
 * with loosely typed status fields.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AiChatMessageListResponseDto(
    @Json(name = "body") val body: List<AiChatMessageDto>? = emptyList(),
    @Json(name = "messages") val messages: List<AiChatMessageDto>? = emptyList(),
    @Json(name = "status") val status: Any? = null,
    @Json(name = "statusCode") val statusCode: Int? = null
) {
    /**
     * Prefers a non-empty body, then messages, then an empty list; body = [] with messages = [m]
     * yields [m].
     */
    val items: List<AiChatMessageDto> get() = body?.takeIf { it.isNotEmpty() } ?: messages ?: emptyList()
}
