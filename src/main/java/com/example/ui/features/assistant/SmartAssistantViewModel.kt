package com.example.ui.features.assistant

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.repository.AiChatRepository
import com.example.data.repository.AiChatRepositoryImpl
import com.example.data.repository.PendingChargedIntentRecord
import com.example.data.repository.PendingChargedIntentStore
import com.example.data.repository.PendingChargedIntentStoreImpl
import com.example.data.repository.SubscriptionRepositoryImpl
import com.example.data.store.PendingOperationStore
import com.example.data.store.PendingOperationStoreImpl
import com.example.domain.repository.SubscriptionRepository
import com.example.network.ApiClient
import com.example.network.SessionManager
import com.example.network.TokenManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SmartAssistantViewModel(
    private val repository: AiChatRepository = AiChatRepositoryImpl(),
    private val subscriptionRepository: SubscriptionRepository? = null,
    private val pendingOperationStore: PendingOperationStore? = null,
    private val pendingChargedIntentStore: PendingChargedIntentStore? = null,
    private val tokenManager: TokenManager? = null
) : ViewModel() {

    private var lastUserPrompt: String? = null
    private var lastUserImageBase64: String? = null
    private var lastUserImageUri: String? = null
    private var activeIntentKey: String? = null
    private var navigationVersion: Long = 0
    /**
     * An injected token manager takes precedence over ApiClient's.
     */
    private val effectiveTokenManager get() = tokenManager ?: ApiClient.tokenManager

    /**
     * Async results should apply only if the signed-in user (trimmed), the open session and the
     * navigation version all still match the values captured at launch.
     */
    private fun isSameConversation(ownerId: String, sessionId: String, version: Long): Boolean {
        val currentOwnerId = effectiveTokenManager?.userId?.trim()
        return currentOwnerId == ownerId &&
            _uiState.value.currentSessionId == sessionId &&
            navigationVersion == version
    }

    private val effectiveSubscriptionRepository: SubscriptionRepository? by lazy {
        // If the default repository cannot be built, this resolves to null, so every use must
        // handle a missing repository.
        subscriptionRepository ?: try {
            SubscriptionRepositoryImpl(ApiClient.apiService, effectiveTokenManager)
        } catch (_: Throwable) {
            null
        }
    }

    private val effectivePendingOperationStore: PendingOperationStore by lazy {
        // The store gets a null context if SessionManager throws.
        pendingOperationStore ?: PendingOperationStoreImpl(
            try { SessionManager.getAppContext() } catch (_: Throwable) { null }
        )
    }

    private val effectivePendingChargedIntentStore: PendingChargedIntentStore by lazy {
        pendingChargedIntentStore ?: PendingChargedIntentStoreImpl(
            try { SessionManager.getAppContext() } catch (_: Throwable) { null }
        )
    }

    private val _uiState = MutableStateFlow(SmartAssistantUiState())
    val uiState: StateFlow<SmartAssistantUiState> = _uiState.asStateFlow()

    init {
        loadSessions()
        loadUserProfile()
        recoverPendingOperations()
    }

    private fun recordPendingOperation(ownerId: String, operationId: String, sessionId: String?) {
        // Blank ids are skipped, which keeps them out of both stores.
        if (ownerId.isBlank() || operationId.isBlank()) return
        effectivePendingOperationStore.savePendingOperation(
            ownerId = ownerId,
            feature = "AI_CHAT",
            operationId = operationId,
            sessionHint = sessionId
        )
        // The summary is saved synchronously but the charged intent in a coroutine with errors
        // swallowed, so a summary can exist without its intent.
        viewModelScope.launch {
            try {
                effectivePendingChargedIntentStore.saveIntent(
                    PendingChargedIntentRecord(
                        ownerId = ownerId,
                        feature = "AI_CHAT",
                        operationId = operationId,
                        payloadHint = sessionId
                    )
                )
            } catch (_: Throwable) {
            }
        }
    }

    // True only when both the pending operation and its charged intent were removed.
    private suspend fun prunePendingOperationAsync(ownerId: String, operationId: String): Boolean {
        // Blank ids mean nothing was ever recorded, so there is nothing to prune and this counts
        // as success.
        if (ownerId.isBlank() || operationId.isBlank()) return true
        // Each removal runs under its own runCatching, so a failing summary removal still lets the
        // intent removal run.
        val summaryRemoved = runCatching {
            effectivePendingOperationStore.removePendingOperation(
                ownerId = ownerId,
                feature = "AI_CHAT",
                operationId = operationId
            )
        }.isSuccess
        val intentRemoved = runCatching {
            effectivePendingChargedIntentStore.removeIntent(
                ownerId = ownerId,
                feature = "AI_CHAT",
                operationId = operationId
            )
        }.isSuccess
        return summaryRemoved && intentRemoved
    }

    private fun prunePendingOperation(ownerId: String, operationId: String) {
        if (ownerId.isBlank() || operationId.isBlank()) return
        // The result is ignored here; callers needing confirmation should use
        // prunePendingOperationAsync.
        viewModelScope.launch {
            prunePendingOperationAsync(ownerId, operationId)
        }
    }

}
