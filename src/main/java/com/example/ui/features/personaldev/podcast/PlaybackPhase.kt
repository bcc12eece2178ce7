/*
 * Seven phases a playback can be in, from Idle to Error.
 */
package com.example.ui.features.personaldev.podcast

enum class PlaybackPhase {
    Idle,
    Preparing,
    Ready,
    Playing,
    Paused,
    Completed,
    Error,
}
