package com.example.ui.features.assistant

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.repository.AiChatRepository
import com.example.data.repository.PendingChargedIntentStore
import com.example.domain.repository.SubscriptionRepository
import com.example.network.NetworkResult
import com.example.network.TokenManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SmartAssistantViewModel(
    private val aiRepositoryOverride: AiChatRepository? = null,
    private val subscriptionRepositoryOverride: SubscriptionRepository? = null,
    private val tokenManagerOverride: TokenManager? = null,
    private val pendingOperationStoreOverride: PendingOperationStore? = null,
    private val pendingChargedIntentStoreOverride: PendingChargedIntentStore? = null,
    private val operationPoller: OperationPoller? = null
) : ViewModel() {

    private val repository: AiChatRepository = aiRepositoryOverride ?: AiChatRepository

    private val _uiState = MutableStateFlow(SmartAssistantUiState())

    private var activeIntentKey: String? = null
    private var navigationVersion = 0L

    // Re-checks AI chat operations left pending for the current user and resumes or settles each one.
    private fun recoverPendingOperations() {
        viewModelScope.launch {
            // A missing or blank user id means there is no owner to recover for.
            val ownerForAll = getEffectiveTokenManager()?.getUserId()?.trim() ?: ""
            if (ownerForAll.isBlank()) return@launch
            // Captured so that a session opened after recovery started is not replaced by
            // loadSession for a committed operation.
            val recoveryVersion = navigationVersion

            // A failed read counts as no pending records rather than aborting recovery.
            val pendingMetadata = runCatching {
                effectivePendingOperationStore.getPendingOperations(ownerForAll, "AI_CHAT")
            }.getOrDefault(emptyList())
            val pendingIntents = runCatching {
                effectivePendingChargedIntentStore.getPendingIntents(ownerForAll, "AI_CHAT")
            }.getOrDefault(emptyList())
            // Keys from both stores are merged and deduplicated, so each operation is checked
            // once; the target id prefers the charged-intent record.
            val operationKeys = (pendingMetadata.map { it.operationKey } + pendingIntents.map { it.operationKey })
                .toSet()
            if (operationKeys.isEmpty()) return@launch

            operationKeys.forEach { operationKey ->
                val targetId = pendingIntents.firstOrNull { it.operationKey == operationKey }?.targetId
                    ?: pendingMetadata.firstOrNull { it.operationKey == operationKey }?.targetId
                // A null repository, an error or an unknown status leaves the records in place for
                // a later recovery.
                when (val status = effectiveSubscriptionRepository?.getOperationStatus("AI_CHAT", operationKey)) {
                    is NetworkResult.Success -> {
                        // The user may change while the status call runs; if so, recovery stops
                        // for all remaining keys, not just this one.
                        if (getEffectiveTokenManager()?.getUserId()?.trim() != ownerForAll) return@launch
                        when (status.data.status.uppercase()) {
                            "RESERVED" -> {
                                // A reserved operation is still in flight, so the screen shows
                                // generation while it is monitored.
                                activeIntentKey = operationKey
                                _uiState.update { it.copy(isGenerating = true) }
                                monitorPendingOperation(ownerForAll, operationKey, targetId)
                            }
                            "COMMITTED" -> {
                                prunePendingOperation(ownerForAll, operationKey)
                                if (!targetId.isNullOrBlank() &&
                                    recoveryVersion == navigationVersion &&
                                    (_uiState.value.currentSessionId == null || _uiState.value.currentSessionId == targetId)
                                ) {
                                    loadSession(targetId)
                                }
                                effectiveSubscriptionRepository?.getMySubscription(true)
                            }
                            "RELEASED" -> {
                                prunePendingOperation(ownerForAll, operationKey)
                                effectiveSubscriptionRepository?.getMySubscription(true)
                            }
                            else -> Unit
                        }
                    }
                    is NetworkResult.Error -> Unit
                    else -> Unit
                }
            }
        }
    }

}
