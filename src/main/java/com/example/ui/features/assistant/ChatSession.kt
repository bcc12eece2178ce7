/*
 * A chat session whose id defaults to a new random UUID; copy() keeps the existing id.
 */
package com.example.ui.features.assistant

import java.util.UUID

data class ChatSession(
    val id: String = UUID.randomUUID().toString(),
    val title: String,
    val date: String,
    val messages: List<SmartChatMessage> = emptyList()
)
