/*
 * Request body for a personalization chat message, written to JSON by Moshi under the annotated
 * key names; message and isInitialAnalysis default to empty and false, and every other field
 * defaults to null.
 */
package com.example.network

import com.squareup.moshi.Json

data class PersonalizeMessageRequestDto(
    @Json(name = "message") val message: String = "",
    @Json(name = "isInitialAnalysis") val isInitialAnalysis: Boolean = false,
    @Json(name = "selectedTopicIds") val selectedTopicIds: List<String>? = null,
    @Json(name = "assessmentInfo") val assessmentInfo: AssessmentContextRequestDto? = null,
    @Json(name = "mode") val mode: String? = null,
    @Json(name = "confirmedHours") val confirmedHours: List<ConfirmedHourRequestDto>? = null,
    @Json(name = "action") val action: String? = null,
    @Json(name = "history") val history: List<ChatMessageHistoryDto>? = null
)
