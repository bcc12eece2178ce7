/*
 * Immutable snapshot of the content detail screen's loading, error, streaming, like and playback
 * state; as a data class it compares by field values.
 */
package com.example.ui.features.personaldev

import com.example.domain.model.PersonalDevContentModel

/**
 * Defaults describe the first frame: loading is true, strings and content are null, flags false,
 * counts and position zero.
 */
data class ContentDetailUiState(
    val isLoading: Boolean = true,
    val content: PersonalDevContentModel? = null,
    val errorMessage: String? = null,
    val streamError: String? = null,
    val isStreamingLoading: Boolean = false,
    val activeStreamingUrl: String? = null,
    val isCompleted: Boolean = false,
    val isLiked: Boolean = false,
    val likeCount: Int = 0,
    val playbackPositionMs: Int = 0,
    val isForbidden: Boolean = false,
    val isFileNotFound: Boolean = false,
)
