package com.example.network

/**
 * The device's push token, sent so the backend can reach this install.
 */
data class PushTokenRequestDto(
    val token: String,
    val platform: String
)
