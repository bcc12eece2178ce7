/*
 * Holds the player's phase, position, duration, speed and error, and derives display values on
 * each read: phase checks, a clamped progress fraction, a speed label, and times built by
 * formatTimeMs.
 */
package com.example.ui.features.personaldev.podcast

import com.example.ui.screens.toPersianDigits

/**
 * Holds the volatile player UI fields – playback position, play state,
 * speed, and error.
 */
data class PodcastPlaybackUiState(
    val phase: PlaybackPhase = PlaybackPhase.Idle,
    val currentPositionMs: Long = 0L,
    val durationMs: Long = 0L,
    val playbackSpeed: Float = 1f,
    val errorMessage: String? = null
) {
    // ── Derived helpers ─────────────────────────────────────────────────

    val isPlaying: Boolean get() = phase == PlaybackPhase.Playing
    val isPreparing: Boolean get() = phase == PlaybackPhase.Preparing
    /**
     * Phases other than these four, such as Idle and Preparing, report false.
     */
    val isPlaybackReady: Boolean
        get() = phase == PlaybackPhase.Ready ||
            phase == PlaybackPhase.Playing ||
            phase == PlaybackPhase.Paused ||
            phase == PlaybackPhase.Completed

    /**
     * For example, 30000 of 120000 ms gives 0.25; a position past the end clamps to 1, and a zero
     * or negative duration yields 0 rather than dividing.
     */
    val playbackProgress: Float
        get() = if (durationMs > 0) {
            (currentPositionMs.toFloat() / durationMs).coerceIn(0f, 1f)
        } else {
            0f
        }

    val currentPositionFormatted: String
        get() = formatTimeMs(currentPositionMs)

    val durationFormatted: String
        get() = formatTimeMs(durationMs)

    /**
     * Whole speeds drop the fraction, so 2.0 shows as 2x while 1.5 stays 1.5x.
     */
    val speedLabel: String
        get() = if (playbackSpeed % 1f == 0f) "${playbackSpeed.toInt()}x" else "${playbackSpeed}x"

    companion object {
        /**
         * Format [ms] as `mm:ss` using manually rendered Farsi digits (U+06F0).
         */
        fun formatTimeMs(ms: Long): String {
            // Negative input clamps to zero; 125000 ms gives 2 minutes and 5 seconds, shown as
            // 02:05 in Persian digits.
            val totalSeconds = (ms / 1000L).coerceAtLeast(0L)
            val minutes = totalSeconds / 60
            val seconds = totalSeconds % 60

            val minTens = ((minutes / 10) % 10).toInt()
            val minOnes = (minutes % 10).toInt()
            val secTens = ((seconds / 10) % 10).toInt()
            val secOnes = (seconds % 10).toInt()

            return buildString(5) {
                // The two-digit form would drop the hundreds digit, so 100 minutes or more go
                // whole through toPersianDigits.
                if (minutes >= 100L) {
                    append(minutes.toString().toPersianDigits())
                } else {
                    // Each digit from 0 to 9 is added to the code point of Persian zero to get its
                    // glyph.
                    append((0x06F0 + minTens).toChar())
                    append((0x06F0 + minOnes).toChar())
                }
                append(':')
                append((0x06F0 + secTens).toChar())
                append((0x06F0 + secOnes).toChar())
            }
        }
    }
}
