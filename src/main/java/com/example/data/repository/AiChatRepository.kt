/*
 * Declares the AI chat data contract. Listing, creating and deleting sessions and loading message
 * history are suspend calls wrapped in NetworkResult. streamMessage instead returns a Flow of
 * stream events.
 */
package com.example.data.repository

import com.example.network.AiChatStreamEvent
import com.example.network.NetworkResult
import com.example.network.dto.AiAttachmentDto
import com.example.network.dto.AiChatMessageDto
import com.example.network.dto.AiChatSessionDto
import kotlinx.coroutines.flow.Flow

/**
 * Repository interface for AI Chat feature.
 */
interface AiChatRepository {

    // ── Sessions ──

    suspend fun getSessions(): NetworkResult<List<AiChatSessionDto>>

    suspend fun createSession(title: String? = null): NetworkResult<AiChatSessionDto>

    /**
     * Returns Unit on success, so callers learn only the outcome.
     */
    suspend fun deleteSession(chatId: String): NetworkResult<Unit>

    // ── Messages ──

    suspend fun getMessages(chatId: String): NetworkResult<List<AiChatMessageDto>>

    // ── Streaming ──

    fun streamMessage(
        chatId: String,
        content: String,
        mode: String? = null,
        attachments: List<AiAttachmentDto>? = null,
        operationKey: String,
    ): Flow<AiChatStreamEvent>
}
