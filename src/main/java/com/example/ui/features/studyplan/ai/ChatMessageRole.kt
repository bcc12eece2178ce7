/*
 * Tells which side of the chat wrote a ChatMessage.
 */
package com.example.ui.features.studyplan.ai

enum class ChatMessageRole {
    USER,
    ASSISTANT
}
