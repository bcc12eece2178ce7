/*
 * Backs a content detail screen. It loads content details, requests video stream URLs that expire,
 * and handles likes and completion through the repository, publishing all of it through one
 * StateFlow of ContentDetailUiState. Content loads and stream requests share a generation counter.
 * Each request captures the counter and the trimmed user id, and its response is applied only if
 * neither has changed by the time it arrives. When the token manager's authVersion emits, the
 * stream is dropped and the content reloads. playVideo reuses a URL until its local expiry time,
 * and handlePlayerError allows one automatic refresh per obtained URL once that URL has expired.
 */
package com.example.ui.features.personaldev

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.example.data.repository.PersonalDevelopmentRepositoryImpl
import com.example.domain.model.PersonalDevMediaType
import com.example.domain.repository.PersonalDevelopmentRepository
import com.example.network.ApiClient
import com.example.network.NetworkResult
import com.example.network.QuotaClock
import com.example.network.RealQuotaClock
import com.example.network.TokenManager

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * tokenManager may be null, in which case each lookup falls back to ApiClient.tokenManager.
 * quotaClock supplies the elapsed-time readings that every expiry check compares against.
 */
class ContentDetailViewModel(
    val contentId: String,
    private val repository: PersonalDevelopmentRepository,
    private val tokenManager: TokenManager? = null,
    private val quotaClock: QuotaClock = RealQuotaClock()
) : ViewModel() {

    companion object {
        /**
         * The default repository is built from ApiClient.apiService and pendingProgressDao(). The
         * factory only forwards all four arguments to the constructor.
         */
        fun provideFactory(
            contentId: String,
            repository: PersonalDevelopmentRepository = PersonalDevelopmentRepositoryImpl(ApiClient.apiService, pendingProgressDao()),
            tokenManager: TokenManager? = null,
            quotaClock: QuotaClock = RealQuotaClock()
        ): ViewModelProvider.Factory {
            return ContentDetailViewModelFactory(contentId, repository, tokenManager, quotaClock)
        }
    }

    private val _uiState = MutableStateFlow(ContentDetailUiState())
    val uiState: StateFlow<ContentDetailUiState> = _uiState.asStateFlow()

    /**
     * Measured in quotaClock.elapsedRealtime units. The value 0 makes playVideo treat the stream
     * as expired, so a URL is requested. It also makes handlePlayerError eligible to request one.
     */
    private var streamExpiresAtMs: Long = 0L
    /**
     * Limits handlePlayerError to one automatic refresh. It is reset only when a non-blank URL
     * arrives.
     */
    private var hasRecoveredExpiryOnce = false
    /**
     * Shared by content loads and stream requests. Starting either kind makes every older
     * in-flight response of both kinds be ignored.
     */
    private var requestGeneration: Long = 0L

    /**
     * Resolved on every call, so an injected manager always wins over the global one.
     */
    private fun getEffectiveTokenManager(): TokenManager? = tokenManager ?: ApiClient.tokenManager

    init {
        loadContent()

        // Observe session changes. When the auth version changes, drop the current stream
        // and fetch the content again.
        val activeTokenManager = getEffectiveTokenManager()
        // The manager is captured once here. A global manager that appears later is not observed.
        if (activeTokenManager != null) {
            viewModelScope.launch {
                // Incrementing the counter first makes in-flight content and stream responses
                // stale. loadContent then increments it again for its own request.
                activeTokenManager.authVersion.collect {
                    // Invalidate pending responses and the current stream first
                    requestGeneration++
                    streamExpiresAtMs = 0L
                    _uiState.update { 
                        it.copy(
                            activeStreamingUrl = null,
                            streamError = null
                        ) 
                    }
                    loadContent()
                }
            }
        }
    }

    fun loadContent() {
        // Increase generation, snapshot current auth principal
        requestGeneration++
        val currentGen = requestGeneration

        val activeTokenManager = getEffectiveTokenManager()
        // Null when no token manager exists. In that case the user check below compares against
        // null.
        val captureUserId = activeTokenManager?.getUserId()?.trim()

        _uiState.update { it.copy(isLoading = true, errorMessage = null, streamError = null) }
        viewModelScope.launch {
            val result = repository.getContentDetails(contentId)
            when (result) {
                is NetworkResult.Success -> {
                    // Discard if generation advanced (stale request) or principal changed
                    if (currentGen != requestGeneration) return@launch

                    val latestTokenManager = getEffectiveTokenManager()
                    // If no manager exists when the response arrives, the user check is skipped
                    // and only the generation decides.
                    if (latestTokenManager != null) {
                        val latestUserId = latestTokenManager.getUserId()?.trim()
                        if (latestUserId != captureUserId) return@launch
                    }

                    val content = result.data
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            content = content,
                            isLiked = content.isLiked,
                            likeCount = content.likeCount,
                            isForbidden = false,
                            isFileNotFound = false
                        )
                    }
                    // Articles are marked as in progress once loaded
                    if (content.mediaType == PersonalDevMediaType.ARTICLE) {
                        // The progress result is ignored, and it runs after the UI already shows
                        // the content.
                        repository.updateProgress(contentId, "IN_PROGRESS")
                    }
                }
                is NetworkResult.Error -> {
                    // Discard stale error results
                    if (currentGen != requestGeneration) return@launch

                    // The two flags are computed independently, so both can be true. For example,
                    // code 403 with business code CONTENT_FILE_UNAVAILABLE shows the forbidden
                    // message and sets both flags.
                    val isForbidden = result.code == 403 || result.businessCode == "FEATURE_NOT_INCLUDED"
                    val isUnavailable = result.code == 404 || result.businessCode == "CONTENT_FILE_UNAVAILABLE"

                    val userMessage = when {
                        isForbidden -> "این قابلیت در اشتراک شما فعال نیست"
                        isUnavailable -> "فایل این محتوا در دسترس نیست"
                        else -> result.message.ifBlank { "خطا در دریافت اطلاعات محتوا" }
                    }

                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            errorMessage = userMessage,
                            isForbidden = isForbidden,
                            isFileNotFound = isUnavailable
                        )
                    }
                }
                is NetworkResult.Exception -> {
                    // Exceptions check only the generation, not the user. They leave isForbidden
                    // and isFileNotFound as they were.
                    if (currentGen != requestGeneration) return@launch
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            errorMessage = result.throwable.localizedMessage ?: "خطای اتصال به سرور"
                        )
                    }
                }
            }
        }
    }

    fun playVideo(currentPositionMs: Int = 0) {
        val now = quotaClock.elapsedRealtime()
        // Example: a URL requested at 100_000 expires at 940_000. A call at 500_000 with a
        // non-blank URL returns without any request, while a call at 940_000 fetches a new URL.
        if (now < streamExpiresAtMs && _uiState.value.activeStreamingUrl?.isNotBlank() == true) {
            return // current stream URL is still valid
        }

        requestFreshVideoStream(currentPositionMs)
    }

    private fun requestFreshVideoStream(resumePosition: Int) {
        // Increase generation, snapshot current auth principal
        requestGeneration++
        val currentGen = requestGeneration

        val activeTokenManager = getEffectiveTokenManager()
        val captureUserId = activeTokenManager?.getUserId()?.trim()

        // isForbidden is cleared here, but isFileNotFound keeps its previous value until a
        // response arrives.
        _uiState.update { it.copy(isStreamingLoading = true, streamError = null, isForbidden = false) }

        viewModelScope.launch {
            // The time is taken before the network call, so the 14-minute window counts from the
            // request, not from the response.
            val requestTime = quotaClock.elapsedRealtime()
            val result = repository.getStreamUrl(contentId)

            when (result) {
                is NetworkResult.Success -> {
                    // Discard if generation advanced (stale request) or principal changed
                    if (currentGen != requestGeneration) return@launch

                    val latestTokenManager = getEffectiveTokenManager()
                    if (latestTokenManager != null) {
                        val latestUserId = latestTokenManager.getUserId()?.trim()
                        if (latestUserId != captureUserId) return@launch
                    }

                    val streamingUrl = result.data.streamingUrl.trim()
                    // A blank URL leaves the previous activeStreamingUrl and expiry untouched and
                    // only sets the error.
                    if (streamingUrl.isBlank()) {
                        _uiState.update {
                            it.copy(
                                isStreamingLoading = false,
                                streamError = "فایل این محتوا در دسترس نیست"
                            )
                        }
                    } else {
                        streamExpiresAtMs = requestTime + 840_000 // 14 minutes
                        hasRecoveredExpiryOnce = false
                        // Integer division converts milliseconds to whole seconds, so 65_432
                        // becomes 65. This call is awaited before the URL is published, and its
                        // result is ignored.
                        repository.updateProgress(
                            contentId,
                            "IN_PROGRESS",
                            (resumePosition / 1000)
                        )
                        _uiState.update {
                            it.copy(
                                isStreamingLoading = false,
                                streamError = null,
                                activeStreamingUrl = streamingUrl,
                                playbackPositionMs = resumePosition
                            )
                        }
                    }
                }
                is NetworkResult.Error -> {
                    // Discard stale error results
                    if (currentGen != requestGeneration) return@launch

                    val isForbidden = result.code == 403 || result.businessCode == "FEATURE_NOT_INCLUDED"
                    val isUnavailable = result.code == 404 || result.businessCode == "CONTENT_FILE_UNAVAILABLE"

                    _uiState.update {
                        it.copy(
                            isStreamingLoading = false,
                            streamError = when {
                                isForbidden -> "این قابلیت در اشتراک شما فعال نیست"
                                isUnavailable -> "فایل این محتوا در دسترس نیست"
                                else -> result.message.ifBlank { "خطا در برقراری ارتباط با سرور" }
                            },
                            isForbidden = isForbidden,
                            isFileNotFound = isUnavailable
                        )
                    }
                }
                is NetworkResult.Exception -> {
                    if (currentGen != requestGeneration) return@launch
                    _uiState.update {
                        it.copy(
                            isStreamingLoading = false,
                            streamError = result.throwable.localizedMessage ?: "خطای اتصال به سرور"
                        )
                    }
                }
            }
        }
    }

    fun handlePlayerError(currentPositionMs: Int) {
        val now = quotaClock.elapsedRealtime()
        // Recovery needs both an expired URL and an unused retry. For example, with expiry
        // 940_000, an error at 950_000 requests a new URL once, and a second error before a new
        // URL arrives shows the generic playback message. An error before expiry shows that
        // message directly.
        if (now >= streamExpiresAtMs && !hasRecoveredExpiryOnce) {
            hasRecoveredExpiryOnce = true
            // The request itself moves the generation, so any older pending stream response is
            // discarded.
            requestFreshVideoStream(currentPositionMs)
        } else {
            _uiState.update {
                it.copy(streamError = "خطا در پخش ویدئو. لطفاً دوباره تلاش کنید.")
            }
        }
    }

    fun onPlayerPositionChanged(posMs: Int) {
        // Only records the position. playVideo and handlePlayerError take their resume position as
        // an argument instead of reading it.
        _uiState.update { it.copy(playbackPositionMs = posMs) }
    }

    /**
     * No generation or user check applies here. A failed response leaves the like state unchanged
     * and shows no error.
     */
    fun toggleLike() {
        viewModelScope.launch {
            val res = repository.likeContent(contentId)
            if (res is NetworkResult.Success) {
                _uiState.update {
                    it.copy(
                        isLiked = res.data.isLiked,
                        likeCount = res.data.likeCount
                    )
                }
            }
        }
    }

    /**
     * isCompleted becomes true only on success and is never set back to false in this class.
     */
    fun markCompleted() {
        viewModelScope.launch {
            val res = repository.updateProgress(contentId, "COMPLETED")
            if (res is NetworkResult.Success) {
                _uiState.update { it.copy(isCompleted = true) }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Drop the streaming URL when the view model is destroyed
        _uiState.update {
            // Clears the URL in state so no observer still holding uiState sees it afterwards.
            it.copy(activeStreamingUrl = null)
        }
    }
}
