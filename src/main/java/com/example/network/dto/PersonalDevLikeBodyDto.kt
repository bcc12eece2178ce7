/*
 * Like state for an item: likeCount defaults to 0, and isLiked may be absent or null.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PersonalDevLikeBodyDto(
    @Json(name = "likeCount") val likeCount: Int = 0,
    @Json(name = "isLiked") val isLiked: Boolean? = null
)
