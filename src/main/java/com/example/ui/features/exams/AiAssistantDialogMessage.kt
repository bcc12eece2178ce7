/*
 * One assistant-dialog message; each new instance gets a random UUID id, which copy() keeps.
 */
package com.example.ui.features.exams

import java.util.UUID

data class AiAssistantDialogMessage(
    val id: String = UUID.randomUUID().toString(),
    val text: String,
    val isUser: Boolean,
    val isError: Boolean = false,
    val retryPrompt: String? = null,
    val isStreaming: Boolean = false
)
