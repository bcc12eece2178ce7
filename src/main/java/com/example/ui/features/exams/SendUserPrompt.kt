/*
 * Sends a student's question about an exam question to the AI chat repository and streams the
 * reply into the placeholder message at aiMsgIndex in the shared message list. It reuses the
 * active session id, creates a remote session when none is set, and falls back to a random UUID if
 * creation fails. Each stream event rewrites the placeholder through copy, so Compose sees a
 * replaced list element. isSending is cleared and the list scrolled to the end whatever the
 * outcome.
 */
package com.example.ui.features.exams

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.example.data.repository.AiChatRepository
import com.example.network.AiChatStreamEvent
import com.example.network.NetworkResult

import java.util.UUID

import kotlinx.coroutines.delay

private suspend fun sendUserPrompt(
    listState: LazyListState,
    messages: SnapshotStateList<AiAssistantDialogMessage>,
    questionTitle: String,
    aiChatRepo: AiChatRepository,
    userText: String,
    aiMsgIndex: Int,
    activeSessionId: MutableState<String?>,
    questionText: String,
    explanationText: String,
    isSending: MutableState<Boolean>
) {
    try {
        delay(100)
        // Scrolls to the last message, so the list is expected to hold at least one message by
        // now.
        listState.animateScrollToItem(messages.size - 1)

        var sessionId = activeSessionId.value
        // A null or blank id triggers one creation attempt. A failed result leaves activeSessionId
        // unchanged.
        if (sessionId.isNullOrBlank()) {
            val sessionResult = aiChatRepo.createSession("رفع اشکال: $questionTitle")
            if (sessionResult is NetworkResult.Success) {
                activeSessionId.value = sessionResult.data.realId
            }
        }

        // If still missing, use a local UUID
        sessionId = activeSessionId.value ?: UUID.randomUUID().toString()

        // Inject background into the very first prompt of this chat session
        val promptText = if (messages.count { it.isUser } <= 1) {
            // The count includes the user message already in the list. The first send counts 1 and
            // gets the question context. The second counts 2 and sends userText alone.
            buildString {
                append("متن سوال:\n")
                append(questionText)
                // The explanation section is left out entirely when blank.
                if (explanationText.isNotBlank()) {
                    append("\n\nپاسخ تشریحی:\n")
                    append(explanationText)
                }
                append("\n\nسوال دانش\u200cآموز:\n")
                append(userText)
            }
        } else {
            userText
        }

        // A new id is generated for every send, including retries.
        val chatMessageId = UUID.randomUUID().toString()
        var currentStreamingText = ""

        aiChatRepo.streamMessage(
            sessionId,
            promptText,
            "HOMEWORK",
            null,
            chatMessageId
        ).collect { event ->
            when (event) {
                is AiChatStreamEvent.Chunk -> {
                    // Chunks are appended, and the placeholder always shows the whole text
                    // received so far.
                    currentStreamingText += event.text
                    // The bounds check skips updates for a stale index, but the stream is still
                    // consumed to the end.
                    if (aiMsgIndex >= 0 && aiMsgIndex < messages.size) {
                        messages[aiMsgIndex] = messages[aiMsgIndex].copy(
                            text = currentStreamingText,
                            isStreaming = true
                        )
                    }
                }
                is AiChatStreamEvent.Done -> {
                    if (aiMsgIndex >= 0 && aiMsgIndex < messages.size) {
                        messages[aiMsgIndex] = messages[aiMsgIndex].copy(
                            text = currentStreamingText,
                            isStreaming = false
                        )
                    }
                }
                is AiChatStreamEvent.Failed -> {
                    if (aiMsgIndex >= 0 && aiMsgIndex < messages.size) {
                        messages[aiMsgIndex] = messages[aiMsgIndex].copy(
                            text = currentStreamingText.ifBlank { event.messageFa ?: "خطا در دریافت پاسخ هوش مصنوعی" },
                            isError = true,
                            retryPrompt = userText,
                            isStreaming = false
                        )
                    }
                }
                // Queued and Unknown events carry no reply text.
                else -> Unit
            }
        }
    } catch (e: Exception) {
        if (aiMsgIndex >= 0 && aiMsgIndex < messages.size) {
            // Any text already streamed is kept. The default error text appears only if nothing
            // was shown.
            messages[aiMsgIndex] = messages[aiMsgIndex].copy(
                text = messages[aiMsgIndex].text.ifBlank { "خطای غیرمنتظره در ارتباط با سرور" },
                isError = true,
                retryPrompt = userText,
                isStreaming = false
            )
        }
    } finally {
        // Runs after success, a failed event or an exception, so the send state is always
        // released.
        isSending.value = false
        delay(100)
        listState.animateScrollToItem(messages.size - 1)
    }
}
