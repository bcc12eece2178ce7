/*
 * Declares the content item that the detail response carries in its body and data fields, and
 * Moshi reads each property under its annotated JSON key. Every property has a default, so a JSON
 * object that lacks any of these keys still produces an item.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Non-null properties default to an empty string, zero or false, except mediaType, which defaults
 * to "VIDEO", and isPublished, which defaults to true; these values apply whenever the key is
 * absent, and nullable properties default to null.
 */
@JsonClass(generateAdapter = true)
data class PersonalDevContentDto(
    @Json(name = "id") val id: String = "",
    @Json(name = "categoryId") val categoryId: String = "",
    @Json(name = "category") val category: PersonalDevCategoryDto? = null,
    @Json(name = "title") val title: String = "",
    @Json(name = "description") val description: String? = null,
    @Json(name = "articleContent") val articleContent: String? = null,
    @Json(name = "mediaType") val mediaType: String = "VIDEO",
    @Json(name = "mediaUrl") val mediaUrl: String? = null,
    @Json(name = "streamingUrl") val streamingUrl: String? = null,
    @Json(name = "thumbnailUrl") val thumbnailUrl: String? = null,
    @Json(name = "thumbnailResolvedUrl") val thumbnailResolvedUrl: String? = null,
    @Json(name = "articleUrl") val articleUrl: String? = null,
    @Json(name = "isDailyRecommendation") val isDailyRecommendation: Boolean = false,
    @Json(name = "durationSeconds") val durationSeconds: Int? = null,
    @Json(name = "authorOrSpeaker") val authorOrSpeaker: String? = null,
    @Json(name = "orderIndex") val orderIndex: Int = 0,
    @Json(name = "isPublished") val isPublished: Boolean = true,
    @Json(name = "viewCount") val viewCount: Int = 0,
    @Json(name = "likeCount") val likeCount: Int = 0,
    @Json(name = "userProgress") val userProgress: List<com.example.network.dto.PersonalDevUserProgressDto>? = null
)
