/*
 * Holds one content item with its category, media links, view and like counts and progress; only
 * id, categoryId and title have no default.
 */
package com.example.domain.model

/**
 * With no other values given, an item counts as a video with empty mediaUrl, zero counts and
 * NOT_STARTED progress.
 */
data class PersonalDevContentModel(
    val id: String,
    val categoryId: String,
    val categoryTitle: String? = null,
    val title: String,
    val description: String? = null,
    val articleContent: String? = null,
    val mediaType: PersonalDevMediaType = PersonalDevMediaType.VIDEO,
    val mediaUrl: String = "",
    val streamingUrl: String? = null,
    val thumbnailUrl: String? = null,
    val articleUrl: String? = null,
    val isDailyRecommendation: Boolean = false,
    val durationSeconds: Int? = null,
    val durationFormatted: String = "",
    val authorOrSpeaker: String? = null,
    val viewCount: Int = 0,
    val likeCount: Int = 0,
    val isLiked: Boolean = false,
    val progressPercent: Int? = null,
    val progressStatus: PersonalDevProgressStatus = PersonalDevProgressStatus.NOT_STARTED
)
