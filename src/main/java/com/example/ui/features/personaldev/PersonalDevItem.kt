/*
 * Plain display data for one content card. Progress, drawable id, thumbnail and stream URL may be
 * null, and likes default to zero and not liked.
 */
package com.example.ui.features.personaldev

import androidx.compose.ui.graphics.Color

data class PersonalDevItem(
    val id: String,
    val title: String,
    val type: ContentType,
    val durationText: String,
    val progressPercent: Int?,
    val gradientColors: List<Color>,
    val vectorResId: Int? = null,
    val thumbnailUrl: String? = null,
    val streamingUrl: String? = null,
    val likeCount: Int = 0,
    val isLiked: Boolean = false
)
