/*
 * Request body for sending an AI message: required text content plus optional attachments.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SendAiMessageRequest(
    @Json(name = "content") val content: String,
    @Json(name = "attachments") val attachments: List<AiAttachmentDto>? = null,
)
