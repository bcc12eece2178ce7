package com.example.ui.features.assistant

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.repository.AiChatRepository
import com.example.data.repository.PendingChargedIntentRecord
import com.example.data.repository.PendingChargedIntentStore
import com.example.data.store.PendingOperationRecord
import com.example.data.store.PendingOperationStore
import com.example.domain.repository.SubscriptionRepository
import com.example.network.NetworkResult
import com.example.network.TokenManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SmartAssistantViewModel(
    private val repository: AiChatRepository = AiChatRepository(),
    private val tokenManager: TokenManager? = null,
    private val subscriptionRepository: SubscriptionRepository? = null,
    private val pendingOperationStore: PendingOperationStore? = null,
    private val pendingChargedIntentStore: PendingChargedIntentStore? = null
) : ViewModel() {

    private val _uiState = MutableStateFlow(SmartAssistantUiState())
    private var lastUserPrompt: String? = null
    private var lastUserImageUri: String? = null
    private var lastUserImageBase64: String? = null

    private var navigationVersion: Long = 0L
    private var activeIntentKey: String? = null

    fun retryLastMessage() {
        val currentState = _uiState.value
        if (currentState.isGenerating || currentState.isLoadingMessages) return
        val lastUserMessage = currentState.messages.lastOrNull { it.isUser } ?: return
        
        val ownerId = getEffectiveTokenManager()?.getUserId()?.trim().orEmpty()
        val selectedSessionIdSnapshot = currentState.currentSessionId
        // The navigation version, owner and session are snapshotted so that later checks can
        // detect a conversation switch during the coroutine.
        val navVersionSnapshot = navigationVersion
        
        if (ownerId.isBlank() || selectedSessionIdSnapshot.isNullOrBlank()) {
            _uiState.update { it.copy(errorMessage = "گفتگو یا حساب کاربری مشخص نیست؛ گفتگو را دوباره باز کنید.") }
            return
        }

        viewModelScope.launch {
            class MergedCandidate(val key: String, val targetId: String)

            val pendingOps: List<PendingOperationRecord>
            val pendingIntents: List<PendingChargedIntentRecord>
            try {
                pendingOps = getEffectivePendingOperationStore().getPendingOperations(ownerId, "AI_CHAT")
                pendingIntents = getEffectivePendingChargedIntentStore().getPendingIntents(ownerId, "AI_CHAT")
            } catch (_: Throwable) {
                // A failed store read is reported only if the same conversation is still open.
                if (isSameConversation(ownerId, selectedSessionIdSnapshot, navVersionSnapshot)) {
                    _uiState.update { it.copy(errorMessage = "امکان بررسی وضعیت درخواست قبلی نیست؛ کمی بعد دوباره تلاش کنید.") }
                }
                return@launch
            }
            
            // The store reads ran between the snapshots and this check, so if the user has
            // switched conversation or navigation has moved on, the result is dropped without any
            // message.
            if (!isSameConversation(ownerId, selectedSessionIdSnapshot, navVersionSnapshot)) {
                return@launch
            }
            
            val candidates = mutableListOf<MergedCandidate>()
            // A key can exist in only one of the two stores, so the union is walked and each side
            // is looked up separately.
            val allKeys = (pendingOps.map { it.operationKey } + pendingIntents.map { it.operationKey }).toSet()
            
            // Stored operation and charged intent of one key must agree on owner, feature and target session
            for (key in allKeys) {
                val op = pendingOps.firstOrNull { it.operationKey == key }
                val intent = pendingIntents.firstOrNull { it.operationKey == key }
                
                // A record belonging to another owner or feature aborts the retry rather than
                // being skipped.
                if (op != null && (op.ownerId != ownerId || op.feature != "AI_CHAT")) {
                    _uiState.update { it.copy(errorMessage = "امکان بررسی وضعیت درخواست قبلی نیست؛ کمی بعد دوباره تلاش کنید.") }
                    return@launch
                }
                if (intent != null && (intent.ownerId != ownerId || intent.feature != "AI_CHAT")) {
                    _uiState.update { it.copy(errorMessage = "امکان بررسی وضعیت درخواست قبلی نیست؛ کمی بعد دوباره تلاش کنید.") }
                    return@launch
                }
                
                // A blank targetId counts as missing, so the other store's target can still supply
                // it.
                val opTarget = op?.targetId?.takeIf { it.isNotBlank() }
                val intentTarget = intent?.targetId?.takeIf { it.isNotBlank() }
                
                if (opTarget != null && intentTarget != null && opTarget != intentTarget) {
                    _uiState.update { it.copy(errorMessage = "چند درخواست نامشخص برای این گفتگو وجود دارد؛ کمی بعد دوباره تلاش کنید.") }
                    return@launch
                }
                
                // A key whose target is known in neither store cannot be tied to a conversation,
                // so the whole retry stops instead of guessing.
                val targetId = opTarget ?: intentTarget
                if (targetId != null) {
                    candidates.add(MergedCandidate(key, targetId))
                } else {
                    _uiState.update { it.copy(errorMessage = "چند درخواست نامشخص برای این گفتگو وجود دارد؛ کمی بعد دوباره تلاش کنید.") }
                    return@launch
                }
            }
            
            // An active key that no stored record matches means local state and storage disagree,
            // so nothing is resent.
            if (activeIntentKey != null && candidates.none { it.key == activeIntentKey }) {
                _uiState.update { it.copy(errorMessage = "امکان بررسی وضعیت درخواست قبلی نیست؛ کمی بعد دوباره تلاش کنید.") }
                return@launch
            }
            
            // Only pending work aimed at the selected session matters here; two or more such keys
            // would make the outcome ambiguous.
            val sameSelectedCandidates = candidates.filter { it.targetId == selectedSessionIdSnapshot }
            
            if (sameSelectedCandidates.size > 1) {
                _uiState.update { it.copy(errorMessage = "چند درخواست نامشخص برای این گفتگو وجود دارد؛ کمی بعد دوباره تلاش کنید.") }
                return@launch
            }
            
            // A resend is allowed only when the cached prompt equals the last user bubble and, if
            // an image was attached, its base64 is still held. For example, a set image URI with a
            // null base64 gives false.
            val checkSameMsg = lastUserPrompt == lastUserMessage.text && 
                              (lastUserImageUri == null || lastUserImageBase64 != null)
            
            // With no pending operation for this session, a plain resend happens only when the
            // last bubble is an error.
            if (sameSelectedCandidates.isEmpty()) {
                val lastErrorMsg = _uiState.value.messages.lastOrNull()?.takeIf { it.isError }
                if (lastErrorMsg != null && checkSameMsg) {
                    if (!isSameConversation(ownerId, selectedSessionIdSnapshot, navVersionSnapshot)) return@launch
                    sendMessage(lastUserMessage.text, isRetry = true)
                } else {
                    _uiState.update { it.copy(errorMessage = "متن یا تصویر درخواست قبلی در دسترس نیست؛ پیام را دوباره وارد کنید.") }
                }
                return@launch
            }
            
            val mergedCandidate = sameSelectedCandidates.first()
            val operationKey = mergedCandidate.key
            val targetSessionId = mergedCandidate.targetId
            
            val subscriptionRepo = getEffectiveSubscriptionRepository() ?: run {
                _uiState.update { it.copy(errorMessage = "امکان بررسی وضعیت درخواست قبلی نیست؛ کمی بعد دوباره تلاش کنید.") }
                return@launch
            }
            
            // From here isGenerating stays true while the status call runs; the RESERVED branch
            // hands it on to monitorPendingOperation.
            _uiState.update { it.copy(isGenerating = true, errorMessage = null) }

            val first = subscriptionRepo.getOperationStatus("AI_CHAT", operationKey)
            
            // The account may have changed during the status call; a different owner gets only the
            // spinner cleared.
            val currentOwnerId = getEffectiveTokenManager()?.getUserId()?.trim().orEmpty()
            if (currentOwnerId != ownerId) {
                _uiState.update { it.copy(isGenerating = false) }
                return@launch
            }
            // This selection result serves the RESERVED, unknown-status and failure branches;
            // COMMITTED, RELEASED and not-found check again after pruning.
            val selectionStillSelected = isSameConversation(ownerId, selectedSessionIdSnapshot, navVersionSnapshot)
            
            when (first) {
                is NetworkResult.Success -> {
                    // Status is matched case-insensitively, so "committed" and "COMMITTED" both
                    // count.
                    when (first.data.status.uppercase()) {
                        "COMMITTED" -> {
                            // The session reloads only after the pending record is removed; if
                            // removal fails, an error is shown instead.
                            val pruned = prunePendingOperationAsync(ownerId, operationKey)
                            if (activeIntentKey == operationKey) activeIntentKey = null
                            
                            val currentlySelected = isSameConversation(ownerId, selectedSessionIdSnapshot, navVersionSnapshot)
                            if (currentlySelected) {
                                _uiState.update { it.copy(
                                    isGenerating = false,
                                    errorMessage = if (pruned) null else "امکان بررسی وضعیت درخواست قبلی نیست؛ کمی بعد دوباره تلاش کنید."
                                ) }
                                if (pruned) {
                                    loadSession(targetSessionId)
                                }
                                subscriptionRepo.getMySubscription(true)
                            } else {
                                _uiState.update { it.copy(isGenerating = false) }
                            }
                        }
                        "RESERVED" -> {
                            // The reservation is still open, so this key becomes active and is
                            // watched rather than resent.
                            activeIntentKey = operationKey
                            if (selectionStillSelected) {
                                monitorPendingOperation(ownerId, operationKey, targetSessionId, selectedSessionIdSnapshot, navVersionSnapshot)
                            } else {
                                _uiState.update { it.copy(isGenerating = false) }
                            }
                        }
                        "RELEASED" -> {
                            // The reservation was released, so a fresh send is allowed, but only
                            // once the stale record is gone.
                            val pruned = prunePendingOperationAsync(ownerId, operationKey)
                            if (activeIntentKey == operationKey) activeIntentKey = null
                            
                            val currentlySelected = isSameConversation(ownerId, selectedSessionIdSnapshot, navVersionSnapshot)
                            if (currentlySelected) {
                                _uiState.update { it.copy(isGenerating = false) }
                                if (!pruned) {
                                    _uiState.update { it.copy(errorMessage = "امکان بررسی وضعیت درخواست قبلی نیست؛ کمی بعد دوباره تلاش کنید.") }
                                } else if (checkSameMsg) {
                                    sendMessage(lastUserMessage.text, isRetry = true)
                                } else {
                                    _uiState.update { it.copy(errorMessage = "متن یا تصویر درخواست قبلی در دسترس نیست؛ پیام را دوباره وارد کنید.") }
                                }
                            } else {
                                _uiState.update { it.copy(isGenerating = false) }
                            }
                        }
                        else -> {
                            if (selectionStillSelected || activeIntentKey == operationKey) {
                                _uiState.update { it.copy(
                                    isGenerating = false,
                                    errorMessage = if (selectionStillSelected) "وضعیت درخواست نامشخص است؛ کمی بعد دوباره تلاش کنید." else it.errorMessage
                                ) }
                            }
                        }
                    }
                }
                is NetworkResult.Error -> {
                    // A 404 or a message containing NOT_FOUND means the server has no such
                    // operation, and this is handled the same as RELEASED.
                    val isNotFound = first.code == 404 || first.message?.contains("NOT_FOUND", ignoreCase = true) == true
                    if (isNotFound) {
                        val pruned = prunePendingOperationAsync(ownerId, operationKey)
                        val wasActive = activeIntentKey == operationKey
                        if (wasActive) activeIntentKey = null
                        
                        val currentlySelected = isSameConversation(ownerId, selectedSessionIdSnapshot, navVersionSnapshot)
                        if (currentlySelected) {
                            _uiState.update { it.copy(isGenerating = false) }
                            if (!pruned) {
                                _uiState.update { it.copy(errorMessage = "امکان بررسی وضعیت درخواست قبلی نیست؛ کمی بعد دوباره تلاش کنید.") }
                            } else if (checkSameMsg) {
                                sendMessage(lastUserMessage.text, isRetry = true)
                            } else {
                                _uiState.update { it.copy(errorMessage = "متن یا تصویر درخواست قبلی در دسترس نیست؛ پیام را دوباره وارد کنید.") }
                            }
                        } else {
                            // Off screen, the spinner is cleared only when this key was the active
                            // one.
                            if (wasActive) _uiState.update { it.copy(isGenerating = false) }
                        }
                    } else {
                        // A status failure is shown only in the selected conversation; otherwise
                        // any existing errorMessage is kept.
                        if (selectionStillSelected || activeIntentKey == operationKey) {
                            _uiState.update { it.copy(
                                isGenerating = false,
                                errorMessage = if (selectionStillSelected) (first.message ?: "خطا در بررسی وضعیت درخواست") else it.errorMessage
                            ) }
                        }
                    }
                }
                is NetworkResult.Exception -> {
                    if (selectionStillSelected || activeIntentKey == operationKey) {
                        _uiState.update { it.copy(
                            isGenerating = false,
                            errorMessage = if (selectionStillSelected) (first.throwable.localizedMessage ?: "خطای ارتباط در بررسی وضعیت درخواست. لطفاً دوباره تلاش کنید.") else it.errorMessage
                        ) }
                    }
                }
            }
        }
    }

    /**
     * Parses a local time without zone, such as 14:05:09, and shows 14:05 as ۱۴:۰۵. Trailing text
     * after the seconds is ignored, and blank or unparsable input shows the current time.
     */
    private fun formatTimestamp(dateStr: String?): String {
        if (dateStr.isNullOrBlank()) return getCurrentTimeFormatted()
        return try {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
            val date = inputFormat.parse(dateStr)
            val outputFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
            toPersianDigits(outputFormat.format(date ?: Date()))
        } catch (e: Exception) {
            getCurrentTimeFormatted()
        }
    }

    private fun getCurrentTimeFormatted(): String {
        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
        return toPersianDigits(sdf.format(Date()))
    }

    private fun toPersianDigits(text: String): String {
        // ASCII digits 0 to 9 map to Persian digits by index; every other character passes through
        // unchanged.
        val persianDigits = charArrayOf('۰', '۱', '۲', '۳', '۴', '۵', '۶', '۷', '۸', '۹')
        return text.map { char ->
            if (char in '0'..'9') persianDigits[char - '0'] else char
        }.joinToString("")
    }
}
