/*
 * Holds the reply to a bookmark change for one question; absent fields default to null or false.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SetQuestionBookmarkResponseDto(
    @Json(name = "questionId") val questionId: String? = null,
    @Json(name = "active") val active: Boolean = false,
    @Json(name = "changed") val changed: Boolean = false,
)
