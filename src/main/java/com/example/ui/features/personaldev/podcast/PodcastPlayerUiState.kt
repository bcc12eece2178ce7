package com.example.ui.features.personaldev.podcast

import com.example.ui.screens.toPersianDigits

/**
 * Immutable UI state for the Podcast Player screen, composed from
 * [PodcastContentState] (stable content) and [PodcastPlaybackUiState]
 * (volatile playback), plus mutation and transient events.
 *
 * Audio-player lifecycle (prepare, play, pause, seek, speed, completion)
 * is modeled via [PlaybackPhase] on [PodcastPlaybackUiState].
 */
data class PodcastPlayerUiState(
    val contentState: PodcastContentState = PodcastContentState.Loading,
    val playback: PodcastPlaybackUiState = PodcastPlaybackUiState(),
    val likeMutation: AsyncMutationState = AsyncMutationState.Idle,
    val transientMessage: String? = null
) {
    // ── Content-derived helpers ─────────────────────────────────────────

    val isLoading: Boolean get() = contentState is PodcastContentState.Loading

    /**
     * This is null in every content state except Ready.
     */
    val content: PodcastDetailUiModel? get() = (contentState as? PodcastContentState.Ready)?.content

    val categoryTitle: String? get() = content?.categoryTitle

    /**
     * While there is no Ready content, the like and count helpers report false and 0.
     */
    val isLiked: Boolean get() = content?.isLiked ?: false

    val likeCount: Int get() = content?.likeCount ?: 0

    val viewsCount: Int get() = content?.viewCount ?: 0

    /**
     * Only InFlight counts as in flight; every other mutation state gives false.
     */
    val isLikeInFlight: Boolean get() = likeMutation == AsyncMutationState.InFlight

    // ── Delegated playback helpers ──────────────────────────────────────

    val isPlaying: Boolean get() = playback.isPlaying

    val isPreparing: Boolean get() = playback.isPreparing

    val playbackSpeed: Float get() = playback.playbackSpeed

    val speedLabel: String get() = playback.speedLabel

    val currentPositionMs: Long get() = playback.currentPositionMs

    val durationMs: Long get() = playback.durationMs

    val playbackProgress: Float get() = playback.playbackProgress

    val currentPositionFormatted: String get() = playback.currentPositionFormatted

    val durationFormatted: String get() = playback.durationFormatted

    companion object {
        /**
         * This delegates unchanged, so both companions produce identical "mm:ss" strings.
         */
        fun formatTimeMs(ms: Long): String = PodcastPlaybackUiState.formatTimeMs(ms)

        /** Renders [count] with Persian digits, e.g. "۱۲۳۴". */
        fun formatPersianCount(count: Int): String = count.toString().toPersianDigits()
    }
}
