package com.example.ui.features.personaldev.podcast

/**
 * Whether a user action such as a like is waiting for the server.
 */
enum class AsyncMutationState {
    Idle,
    InFlight,
}
