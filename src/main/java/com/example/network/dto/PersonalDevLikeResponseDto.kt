/*
 * Holds a like-action response whose count and liked flag may arrive nested in body or at the top
 * level.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PersonalDevLikeResponseDto(
    @Json(name = "body") val body: PersonalDevLikeBodyDto? = null,
    @Json(name = "likeCount") val likeCount: Int? = null,
    @Json(name = "isLiked") val isLiked: Boolean? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "statusCode") val statusCode: Int? = null,
) {
    /**
     * The nested value wins, with a per-field fallback: body likeCount 3 with top-level 5 gives 3,
     * and both null gives 0.
     */
    val resolvedLikeCount: Int get() = body?.likeCount ?: likeCount ?: 0

    val resolvedIsLiked: Boolean? get() = body?.isLiked ?: isLiked
}
