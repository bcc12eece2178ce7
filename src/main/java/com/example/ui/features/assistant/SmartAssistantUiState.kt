/*
 * Immutable screen state for a chat assistant: messages, draft input, generation and loading
 * flags, saved sessions with the current one, error text, chosen mode, user display data and an
 * optional picked image.
 */
package com.example.ui.features.assistant

/**
 * As a data class it is changed through copy(). The three image fields are separate nullables, so
 * keeping them consistent is up to whoever sets them.
 */
data class SmartAssistantUiState(
    val messages: List<SmartChatMessage> = emptyList(),
    val inputText: String = "",
    val isGenerating: Boolean = false,
    val queueStatusMessage: String? = null, // نمایش وضعیت صف
    val isLoadingSessions: Boolean = false,
    val isLoadingMessages: Boolean = false,
    val chatSessions: List<ChatSession> = emptyList(),
    val currentSessionId: String? = null,
    val errorMessage: String? = null,
    val selectedMode: AiChatMode? = null,
    val userFullName: String = "کاربر",
    val userProfileImageUrl: String? = null,
    val selectedImageUri: String? = null,
    val selectedImageBase64: String? = null,
    val selectedImageMimeType: String? = null
)
