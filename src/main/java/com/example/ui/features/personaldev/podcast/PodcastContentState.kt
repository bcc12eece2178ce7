/*
 * Three states for podcast content: loading, ready with a detail model, or failed with a message.
 */
package com.example.ui.features.personaldev.podcast

sealed interface PodcastContentState {
    data object Loading : PodcastContentState

    data class Ready(val content: PodcastDetailUiModel) : PodcastContentState

    data class Error(val message: String) : PodcastContentState
}
