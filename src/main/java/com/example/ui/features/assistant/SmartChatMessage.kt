/*
 * Holds one chat message; its id defaults to a random UUID, with optional timestamp, image and
 * error flag.
 */
package com.example.ui.features.assistant

import java.util.UUID

data class SmartChatMessage(
    val id: String = UUID.randomUUID().toString(),
    val text: String,
    val isUser: Boolean,
    val timestamp: String = "",
    val hasCheckmarks: Boolean = false,
    val imageUrl: String? = null,
    val isError: Boolean = false
)
