package com.example.ui.features.assistant

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.repository.AiChatRepository
import com.example.network.NetworkResult
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SmartAssistantViewModel : ViewModel() {
    // Bumped whenever the visible chat changes, so stale work for an old chat can be detected
    private var navigationVersion = 0L

    private val _uiState = MutableStateFlow(SmartAssistantUiState())
    private val repository = AiChatRepository()

    fun loadSessions() {
        viewModelScope.launch {
            _uiState.update { it.copy(isSessionsLoading = true) }
            when (val result = repository.getSessions()) {
                is NetworkResult.Success -> {
                    val sessions = result.data.map { dto ->
                        ChatSession(
                            dto.realId,
                            dto.realTitle?.takeIf { title -> !title.isBlank() } ?: "گفتگوی جدید",
                            formatTimestamp(dto.updatedAt ?: dto.createdAt),
                            emptyList()
                        )
                    }
                    _uiState.update { it.copy(isSessionsLoading = false, chatSessions = sessions) }
                }
                is NetworkResult.Error -> {
                    // On failure the previous session list stays as it is.
                    _uiState.update { it.copy(isSessionsLoading = false) }
                }
                is NetworkResult.Exception -> {
                    _uiState.update { it.copy(isSessionsLoading = false) }
                }
            }
        }
    }

    fun selectMode(mode: AiChatMode) {
        _uiState.update { it.copy(mode = mode) }
    }

    fun clearMode() {
        _uiState.update { it.copy(mode = null) }
    }

    fun startNewChat() {
        navigationVersion += 1
        _uiState.update { current ->
            current.copy(
                messages = emptyList(),
                isMessagesLoading = false,
                currentSessionId = null,
                mode = null
            )
        }
    }

    fun loadSession(sessionId: String) {
        // Captured before the request so that an account change during the call can be detected.
        val ownerIdAtRequest = getEffectiveTokenManager()?.userId?.trim().orEmpty()
        // Reopening the chat already on screen keeps its messages, generation state and version,
        // so it acts as a refresh.
        val wasAlreadyCurrent = _uiState.value.currentSessionId == sessionId
        if (!wasAlreadyCurrent) navigationVersion += 1

        _uiState.update { current ->
            current.copy(
                currentSessionId = sessionId,
                messages = if (wasAlreadyCurrent) current.messages else emptyList(),
                isMessagesLoading = true,
                isGenerating = if (wasAlreadyCurrent) current.isGenerating else false,
                queueStatusMessage = if (wasAlreadyCurrent) current.queueStatusMessage else null,
                errorMessage = null
            )
        }

        viewModelScope.launch {
            // Results are dropped if the user switched chat or account while the request was running
            when (val result = repository.getMessages(sessionId)) {
                is NetworkResult.Success -> {
                    val ownerIdAtCompletion = getEffectiveTokenManager()?.userId?.trim().orEmpty()
                    // An empty owner id also counts as a match, so with no token manager both
                    // reads give "" and only the session check applies.
                    if (_uiState.value.currentSessionId != sessionId || ownerIdAtCompletion != ownerIdAtRequest) return@launch

                    val messages = result.data.map {
                        SmartChatMessage(
                            id = it.id ?: UUID.randomUUID().toString(),
                            content = it.content ?: "",
                            isUser = it.role.equals("user", true),
                            timestamp = formatTimestamp(it.createdAt),
                            imageUrl = it.attachments?.firstOrNull {
                                // The first attachment that is typed as image, or has an http or
                                // data:image URL, is used.
                                attachment -> attachment.type == "image" || attachment.url.startsWith("http") || attachment.url.startsWith("data:image")
                            }?.url
                        )
                    }
                    // The session is checked again inside update, so the messages land only if
                    // this chat is still current when the state is written.
                    _uiState.update { current ->
                        if (current.currentSessionId == sessionId) current.copy(messages = messages, isMessagesLoading = false)
                        else current
                    }
                }
                is NetworkResult.Error -> {
                    val ownerIdAtCompletion = getEffectiveTokenManager()?.userId?.trim().orEmpty()
                    if (_uiState.value.currentSessionId == sessionId && ownerIdAtCompletion == ownerIdAtRequest) {
                        _uiState.update { it.copy(isMessagesLoading = false, errorMessage = result.message) }
                    }
                }
                is NetworkResult.Exception -> {
                    val ownerIdAtCompletion = getEffectiveTokenManager()?.userId?.trim().orEmpty()
                    if (_uiState.value.currentSessionId == sessionId && ownerIdAtCompletion == ownerIdAtRequest) {
                        _uiState.update { it.copy(isMessagesLoading = false, errorMessage = result.throwable.localizedMessage) }
                    }
                }
            }
        }
    }

    fun deleteSession(sessionId: String) {
        viewModelScope.launch {
            repository.deleteSession(sessionId)
            // Only deleting the visible chat bumps the version; deleting any other chat leaves it
            // alone.
            if (_uiState.value.currentSessionId == sessionId) navigationVersion += 1
            _uiState.update { current ->
                val shouldClearMessages = current.currentSessionId == sessionId
                current.copy(
                    currentSessionId = if (shouldClearMessages) null else current.currentSessionId,
                    messages = if (shouldClearMessages) emptyList() else current.messages,
                    chatSessions = current.chatSessions.filterNot { it.id == sessionId }
                )
            }
        }
    }

}
