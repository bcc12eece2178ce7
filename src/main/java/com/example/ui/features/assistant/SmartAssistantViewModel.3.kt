package com.example.ui.features.assistant

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.domain.repository.SubscriptionRepository
import com.example.network.NetworkResult
import com.example.network.TokenManager
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SmartAssistantViewModel(
    private val assistantRepository: AssistantRepository,
    private val subscriptionRepository: SubscriptionRepository? = null,
    private val tokenManager: TokenManager? = null
) : ViewModel() {

    private var navigationVersion = 0L

    private var activeIntentKey: String? = null

    private val _uiState = MutableStateFlow(SmartAssistantUiState())

    // Polls the operation status up to four times, every two seconds, until it is committed or released
    private suspend fun monitorPendingOperation(
        userId: String?,
        operationKey: String?,
        sessionId: String?,
        selectedSessionId: String? = _uiState.value.currentSessionId,
        selectedVersion: Long = navigationVersion
    ) {
        repeat(4) {
            delay(2000)
            // Each suspension point can outlast a sign-out or account switch, so the user id is
            // re-checked after every delay and network call, and polling stops once it no longer
            // matches.
            if (getEffectiveTokenManager()?.getUserId()?.trim() != userId) return
            // A missing repository or a failed status call only skips this attempt; polling
            // continues until all four attempts are used.
            val result = getEffectiveSubscriptionRepository()?.getOperationStatus("AI_CHAT", operationKey) ?: return@repeat
            if (result !is NetworkResult.Success) return@repeat
            if (getEffectiveTokenManager()?.getUserId()?.trim() != userId) return
            when {
                result.data.status.equals("COMMITTED", true) -> {
                    val pruned = prunePendingOperationAsync(userId, operationKey)
                    if (getEffectiveTokenManager()?.getUserId()?.trim() != userId) return
                    // Clear the intent key only if it still belongs to this operation; a newer
                    // request may have replaced it.
                    val wasCurrentIntent = activeIntentKey == operationKey
                    if (wasCurrentIntent) activeIntentKey = null
                    if (isSameConversation(userId, selectedSessionId, selectedVersion)) {
                        _uiState.update {
                            it.copy(
                                isLoading = false,
                                errorMessage =
                                    if (pruned) it.errorMessage
                                    else "امکان بررسی وضعیت درخواست قبلی نیست؛ کمی بعد دوباره تلاش کنید."
                            )
                        }
                        // Reload only when no session was selected or the selected one is the
                        // operation's own session.
                        if (!sessionId.isNullOrBlank() && (selectedSessionId == null || selectedSessionId == sessionId)) loadSession(sessionId)
                    } else if (wasCurrentIntent) {
                        _uiState.update { it.copy(isLoading = false) }
                    }
                    // A finished operation can change the subscription, so its cached copy is
                    // bypassed.
                    getEffectiveSubscriptionRepository()?.getMySubscription(forceRefresh = true)
                    return
                }
                result.data.status.equals("RELEASED", true) -> {
                    prunePendingOperationAsync(userId, operationKey)
                    if (getEffectiveTokenManager()?.getUserId()?.trim() != userId) return
                    val wasCurrentIntent = activeIntentKey == operationKey
                    if (wasCurrentIntent) activeIntentKey = null
                    getEffectiveSubscriptionRepository()?.getMySubscription(forceRefresh = true)
                    if (isSameConversation(userId, selectedSessionId, selectedVersion) || wasCurrentIntent) {
                        _uiState.update { it.copy(isLoading = false) }
                    }
                    return
                }
            }
        }
        // After four attempts without a final status, loading ends only if this operation is still
        // the current intent.
        if (getEffectiveTokenManager()?.getUserId()?.trim() != userId) return
        if (activeIntentKey == operationKey) _uiState.update { it.copy(isLoading = false) }
    }

    /*
    * Loads User Profile from local cache (login)
    */
    private fun loadUserProfile() {
        val tm = getEffectiveTokenManager()
        // A blank or missing cached name falls back to a default label.
        val fullName = tm?.getUserFullName()?.takeIf { it.isNotBlank() } ?: "کاربر"
        val imageUrl = tm?.getProfileImageUrl()

        _uiState.update {
            it.copy(
                userFullName = fullName,
                profileImageUrl = imageUrl
            )
        }

        // Best-effort background refresh from API (does not block UI)
        viewModelScope.launch {
            try {
                val subscriptionRepository = getEffectiveSubscriptionRepository() ?: return@launch
                subscriptionRepository.getMyProfile()?.let { result ->
                    if (result is NetworkResult.Success) {
                        // Blank API names and null image URLs keep the cached values.
                        val fullNameApi = result.data.fullName?.takeIf { it.isNotBlank() }
                        _uiState.update {
                            it.copy(
                                userFullName = fullNameApi ?: fullName,
                                profileImageUrl = result.data.profileImageUrl ?: imageUrl
                            )
                        }
                    }
                }
            } catch (_: Exception) {
                // ignore
            }
        }
    }

    fun onImagePicked(context: Context, uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Any type other than PNG, including an unknown one, is treated as JPEG.
                val mimeType = context.contentResolver.getType(uri)?.let { value -> if (value == "image/png") "image/png" else "image/jpeg" } ?: "image/jpeg"
                val extension = if (mimeType == "image/png") "png" else "jpg"
                val stagedFile = File(context.cacheDir, "assistant_vision_${UUID.randomUUID()}.$extension")
                // The picked content is copied into the cache under a unique name; a null stream
                // leaves the state unchanged.
                val stagedUri = context.contentResolver.openInputStream(uri)?.use { input ->
                    stagedFile.outputStream().use { output -> input.copyTo(output) }
                    Uri.fromFile(stagedFile).toString()
                } ?: return@launch
                stagedFile.deleteOnExit()
                _uiState.update { it.copy(selectedImageUri = stagedUri, selectedImageMimeType = mimeType) }
            } catch (_: Exception) {
                _uiState.update { it.copy(errorMessage = "انتخاب تصویر ناموفق بود.") }
            }
        }
    }

    fun removeSelectedImage() {
        _uiState.update { it.copy(selectedImageUri = null, selectedImageMimeType = null) }
    }

    fun updateInputText(text: String) {
        _uiState.update { it.copy(inputText = text) }
    }

    fun clearError() {
        _uiState.update { it.copy(errorMessage = null) }
    }
}
