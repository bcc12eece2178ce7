/*
 * Holds a user's progress state. Any field absent from the JSON keeps its default, so status
 * starts at NOT_STARTED, isLiked at false and consumedSeconds at 0.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PersonalDevUserProgressDto(
    @Json(name = "id") val id: String? = null,
    @Json(name = "status") val status: String = "NOT_STARTED",
    @Json(name = "isLiked") val isLiked: Boolean = false,
    @Json(name = "consumedSeconds") val consumedSeconds: Int = 0,
    @Json(name = "lastPlayedAt") val lastPlayedAt: String? = null
)
