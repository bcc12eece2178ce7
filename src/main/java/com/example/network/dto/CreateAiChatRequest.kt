/*
 * Request body for creating an AI chat, where the title may be omitted.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateAiChatRequest(
    @Json(name = "title") val title: String? = null
)
