/*
 * One chat history entry: the speaker's role and the message content.
 */
package com.example.network

import com.squareup.moshi.Json

data class ChatMessageHistoryDto(
    @Json(name = "role") val role: String = "",
    @Json(name = "content") val content: String = ""
)
