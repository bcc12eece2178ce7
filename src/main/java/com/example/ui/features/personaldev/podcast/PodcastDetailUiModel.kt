/*
 * Holds the podcast details the screen shows. Only id and title are required; optional texts
 * default to null, counts default to zero and the like flag defaults to false.
 */
package com.example.ui.features.personaldev.podcast

data class PodcastDetailUiModel(
    val id: String,

    val title: String,

    val categoryTitle: String? = null,

    val authorOrSpeaker: String? = null,

    val durationSeconds: Int? = null,

    val thumbnailUrl: String? = null,

    val description: String? = null,

    val articleContent: String? = null,

    val likeCount: Int = 0,

    val viewCount: Int = 0,

    val isLiked: Boolean = false,

    val keyTakeaway: String? = null,
)
