/*
 * Describes one bookmark change for a question: its id, the new bookmarked state, and an optional
 * timestamp that defaults to null.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookmarkMutationItemDto(
    @Json(name = "questionId") val questionId: String,
    @Json(name = "isBookmarked") val isBookmarked: Boolean,
    @Json(name = "timestamp") val timestamp: Long? = null,
)
