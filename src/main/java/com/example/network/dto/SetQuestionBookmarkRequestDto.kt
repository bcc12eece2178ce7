/*
 * Request body carrying an optional "active" flag for a question bookmark.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SetQuestionBookmarkRequestDto(
    @Json(name = "active") val active: Boolean? = null,
)
