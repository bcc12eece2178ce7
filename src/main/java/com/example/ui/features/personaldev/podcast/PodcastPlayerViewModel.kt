/*
 * Drives a podcast player screen for one content id and exposes all of its state through a single
 * StateFlow of PodcastPlayerUiState. Content details load at start, but the stream URL is fetched
 * only on the first play, through togglePlayPause, prepareAndPlayAudio and the AudioPlayer's
 * prepare callbacks. Once playback starts, a once-a-second ticker polls the player position and
 * reports progress to the repository. A requestGeneration counter is shared by the auth-change
 * collector, stream requests and player callbacks, so that responses from a superseded request are
 * dropped. Likes are applied to the UI at once, then replaced by the server's reply or reverted on
 * failure.
 */
package com.example.ui.features.personaldev.podcast

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.example.data.repository.PersonalDevelopmentRepositoryImpl
import com.example.domain.repository.PersonalDevelopmentRepository
import com.example.network.ApiClient
import com.example.network.NetworkResult
import com.example.network.QuotaClock
import com.example.network.RealQuotaClock
import com.example.network.TokenManager
import com.example.ui.features.personaldev.pendingProgressDao

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * A null tokenManager falls back to ApiClient.tokenManager at each use. quotaClock supplies the
 * elapsed-realtime readings used to decide whether a failed stream URL has expired.
 */
class PodcastPlayerViewModel(
    private val contentId: String,
    private val repository: PersonalDevelopmentRepository,
    private val audioPlayer: AudioPlayer = AndroidAudioPlayer(),
    private val tokenManager: TokenManager? = null,
    private val quotaClock: QuotaClock = RealQuotaClock()
) : ViewModel() {

    /**
     * This is the single source of UI state. Every write goes through update, so edits from the
     * ticker, the callbacks and the network coroutines each apply to the latest value.
     */
    private val _uiState = MutableStateFlow(PodcastPlayerUiState())
    val uiState: StateFlow<PodcastPlayerUiState> = _uiState.asStateFlow()

    /**
     * At most one ticker runs at a time, because startPlaybackTicker cancels any previous job
     * before launching a new one.
     */
    private var playbackTickerJob: Job? = null
    /**
     * Holds the seconds value of the last progress report. The ticker sends a new IN_PROGRESS
     * report once the position is 30 or more seconds past it: with a last report at 40 and a
     * position of 70 s, it reports.
     */
    private var lastReportedConsumedSeconds = 0
    /**
     * Incremented by each prepareAndPlayAudio call and each auth change. Coroutines and player
     * callbacks capture the value and ignore their results once it has moved on.
     */
    private var requestGeneration = 0L
    /**
     * Set to true only in onReady for the current generation. While it is false, togglePlayPause
     * fetches a stream URL instead of resuming the player.
     */
    private var isStreamPrepared = false
    /**
     * Elapsed-realtime millisecond after which the current stream URL counts as expired. It stays
     * 0 until the first successful URL fetch.
     */
    private var streamExpiresAtMs = 0L
    /**
     * Limits automatic recovery after a player error to one re-fetch per obtained URL. It is reset
     * whenever a new URL arrives.
     */
    private var hasRecoveredExpiryOnce = false

    /**
     * Details load immediately. When a token manager is available, each authVersion emission tears
     * down playback and reloads the details.
     */
    init {
        loadPodcast()

        val resolvedTokenManager = getEffectiveTokenManager()
        if (resolvedTokenManager != null) {
            viewModelScope.launch {
                resolvedTokenManager.authVersion.collect {
                    // Bumping the generation invalidates in-flight stream requests and callbacks
                    // from the player that belonged to the previous session.
                    requestGeneration++
                    stopPlaybackTicker()
                    // The player is released and marked unprepared, so the next play goes through
                    // prepareAndPlayAudio and fetches a URL under the new token.
                    audioPlayer.release()
                    isStreamPrepared = false
                    streamExpiresAtMs = 0L
                    _uiState.update { state ->
                        state.copy(
                            playback = state.playback.copy(
                                phase = PlaybackPhase.Idle
                            )
                        )
                    }
                    loadPodcast() // Reload content details with new token automatically
                }
            }
        }
    }

    /**
     * The constructor argument takes precedence over the global ApiClient one. A null result skips
     * auth-change handling and the owner check in prepareAndPlayAudio.
     */
    private fun getEffectiveTokenManager(): TokenManager? {
        return tokenManager ?: ApiClient.tokenManager
    }

    /**
     * The reported seconds are recorded before the network call is launched, so the ticker's
     * 30-second threshold counts from this call even while the request is pending. Without an
     * explicit value, the current position is truncated to whole seconds: 65,900 ms gives 65.
     */
    private fun reportProgress(status: String, seconds: Int? = null) {
        val currentSeconds = seconds ?: (_uiState.value.playback.currentPositionMs / 1_000L).toInt()
        lastReportedConsumedSeconds = currentSeconds

        viewModelScope.launch {
            repository.updateProgress(
                id = contentId,
                status = status,
                consumedSeconds = currentSeconds
            )
        }
    }

    /**
     * Sets Loading, then maps the repository result to Ready or Error. Playback fields are left
     * alone except for filling in an unknown duration.
     */
    fun loadPodcast() {
        viewModelScope.launch {
            _uiState.update { it.copy(contentState = PodcastContentState.Loading) }

            when (val result = repository.getContentDetails(contentId)) {
                is NetworkResult.Success -> {
                    val dto = result.data
                    // A null or non-positive durationSeconds yields 0, which the rest of the class
                    // treats as an unknown duration. For example, 125 yields 125,000 ms.
                    val durationMsFromApi = if ((dto.durationSeconds ?: 0) > 0) (dto.durationSeconds ?: 0) * 1000L else 0L

                    // Blank strings and non-positive durations become null, so the UI sees absent
                    // and empty values the same way.
                    val detailsModel = PodcastDetailUiModel(
                        id = dto.id,
                        title = dto.title,
                        categoryTitle = dto.categoryTitle?.takeIf { it.isNotBlank() },
                        authorOrSpeaker = dto.authorOrSpeaker?.takeIf { it.isNotBlank() },
                        durationSeconds = dto.durationSeconds?.takeIf { it > 0 },
                        thumbnailUrl = dto.thumbnailUrl?.takeIf { it.isNotBlank() },
                        description = dto.description?.takeIf { it.isNotBlank() },
                        articleContent = dto.articleContent?.takeIf { it.isNotBlank() },
                        likeCount = dto.likeCount,
                        viewCount = dto.viewCount,
                        isLiked = dto.isLiked
                    )

                    _uiState.update { state ->
                        state.copy(
                            contentState = PodcastContentState.Ready(detailsModel),
                            playback = state.playback.copy(
                                // Keep a duration already known to the player; otherwise use the one from the content details.
                                durationMs = if (state.playback.durationMs > 0L) state.playback.durationMs else durationMsFromApi
                            )
                        )
                    }
                }

                is NetworkResult.Error -> {
                    // The server's message is preferred; otherwise a fixed fallback text is shown.
                    val msg = result.message ?: "خطا در بارگذاری پادکست. لطفاً دوباره تلاش کنید."
                    _uiState.update {
                        it.copy(contentState = PodcastContentState.Error(msg))
                    }
                }

                is NetworkResult.Exception -> {
                    _uiState.update {
                        it.copy(
                            contentState = PodcastContentState.Error("خطا در اتصال به شبکه. لطفاً دوباره تلاش کنید.")
                        )
                    }
                }
            }
        }
    }

    /**
     * Clicks are ignored until the details are Ready and while a stream is being prepared.
     * Dispatch on the phase happens only after a stream has been prepared.
     */
    fun togglePlayPause() {
        val state = _uiState.value
        if (state.contentState !is PodcastContentState.Ready || state.playback.isPreparing) return

        if (!isStreamPrepared) {
            // Fetch dynamic audio stream URL lazily on first user click
            prepareAndPlayAudio()
            return
        }

        when (state.playback.phase) {
            PlaybackPhase.Playing -> {
                audioPlayer.pause()
                stopPlaybackTicker()
                _uiState.update { current ->
                    current.copy(
                        playback = current.playback.copy(phase = PlaybackPhase.Paused)
                    )
                }
                // Pausing reports progress at the paused position, truncated to seconds.
                reportProgress(status = "IN_PROGRESS")
            }

            PlaybackPhase.Completed -> {
                // Replay behavior: seek to zero, set state to Playing immediately, and optimistically start ticker
                audioPlayer.seekTo(0L)
                audioPlayer.play()
                _uiState.update { current ->
                    current.copy(
                        playback = current.playback.copy(
                            phase = PlaybackPhase.Playing,
                            currentPositionMs = 0L,
                            errorMessage = null
                        )
                    )
                }
                startPlaybackTicker()
                // Passing 0 explicitly also resets lastReportedConsumedSeconds, so the 30-second
                // reporting threshold restarts from the beginning.
                reportProgress(status = "IN_PROGRESS", seconds = 0)
            }

            PlaybackPhase.Error -> {
                // After an error, a fresh URL is fetched and playback resumes from the last known
                // position, through the default argument.
                prepareAndPlayAudio()
            }

            PlaybackPhase.Paused, PlaybackPhase.Ready, PlaybackPhase.Idle -> {
                // Optimistically update UI and start ticker simultaneously with audio initialization
                audioPlayer.play()
                _uiState.update { current ->
                    current.copy(
                        playback = current.playback.copy(
                            phase = PlaybackPhase.Playing,
                            errorMessage = null
                        )
                    )
                }
                startPlaybackTicker()
                reportProgress(status = "IN_PROGRESS")
            }

            PlaybackPhase.Preparing -> Unit // Ignore while preparing
        }
    }

    /**
     * The default resume position is read at call time. The early return prevents two concurrent
     * URL fetches. The generation and the trimmed user id are captured before the request so the
     * response can be matched against them.
     */
    private fun prepareAndPlayAudio(resumePositionMs: Long = _uiState.value.playback.currentPositionMs) {
        if (_uiState.value.playback.isPreparing) return

        val generation = ++requestGeneration
        val owner = getEffectiveTokenManager()?.userId?.trim()
        _uiState.update { state ->
            state.copy(
                playback = state.playback.copy(
                    phase = PlaybackPhase.Preparing,
                    errorMessage = null
                )
            )
        }

        viewModelScope.launch {
            // The timestamp is taken before the request, so the expiry is measured from when the
            // URL was requested rather than from when it arrived.
            val requestStartedAt = quotaClock.elapsedRealtime()
            when (val result = repository.getStreamUrl(contentId)) {
                is NetworkResult.Success -> {
                    // The response is dropped if an auth change or another prepare call has
                    // happened since this request began.
                    if (generation != requestGeneration) return@launch

                    val currentOwner = getEffectiveTokenManager()
                        ?.userId
                        ?.trim()
                    // The response is also dropped when a token manager exists and its trimmed
                    // user id no longer matches the one captured at request time.
                    if (getEffectiveTokenManager() != null && currentOwner != owner) return@launch

                    // A missing or blank URL is treated as unavailable content, and the error is
                    // shown both in the playback state and as a transient message.
                    val streamUrl = result.data.streamingUrl?.takeIf { it.isNotBlank() }
                    if (streamUrl == null) {
                        val error = "فایل این محتوا در دسترس نیست"
                        _uiState.update {
                            it.copy(
                                playback = it.playback.copy(
                                    phase = PlaybackPhase.Error,
                                    errorMessage = error
                                ),
                                transientMessage = error
                            )
                        }
                        return@launch
                    }

                    // The URL is treated as expired 14 minutes after the request started. For
                    // example, a request started at 1,000,000 ms expires at 1,840,000 ms.
                    streamExpiresAtMs = requestStartedAt + 14 * 60_000L
                    hasRecoveredExpiryOnce = false
                    // Each callback checks the captured generation first, so late events from a
                    // replaced or released player do not change state.
                    audioPlayer.prepare(
                        url = streamUrl,
                        onReady = {
                            if (generation != requestGeneration) return@prepare
                            isStreamPrepared = true
                            val exactPlayerDuration = audioPlayer.duration
                            if (exactPlayerDuration > 0L) {
                                // When the player reports a positive duration, it replaces the
                                // duration taken from the content details.
                                _uiState.update { current ->
                                    current.copy(
                                        playback = current.playback.copy(durationMs = exactPlayerDuration)
                                    )
                                }
                            }
                            if (resumePositionMs > 0L) {
                                // The seek happens before play, so playback resumes where the UI
                                // position was; a resume position of 0 starts from the beginning.
                                audioPlayer.seekTo(resumePositionMs)
                            }
                            audioPlayer.play()
                            _uiState.update { current ->
                                current.copy(
                                    playback = current.playback.copy(
                                        phase = PlaybackPhase.Playing,
                                        currentPositionMs = resumePositionMs,
                                        errorMessage = null
                                    )
                                )
                            }
                            startPlaybackTicker()
                            reportProgress("IN_PROGRESS", (resumePositionMs / 1_000L).toInt())
                        },
                        onCompleted = {
                            if (generation != requestGeneration) return@prepare
                            stopPlaybackTicker()
                            _uiState.update { current ->
                                current.copy(
                                    playback = current.playback.copy(
                                        phase = PlaybackPhase.Completed,
                                        currentPositionMs = current.playback.durationMs
                                    )
                                )
                            }
                            reportProgress("COMPLETED", (_uiState.value.playback.durationMs / 1_000L).toInt())
                        },
                        onError = { message ->
                            if (generation != requestGeneration) return@prepare
                            isStreamPrepared = false
                            stopPlaybackTicker()
                            val canRecoverWithFreshUrl = quotaClock.elapsedRealtime() >= streamExpiresAtMs &&
                                !hasRecoveredExpiryOnce
                            if (canRecoverWithFreshUrl) {
                                // Recovery happens only when the clock is past the URL's expiry
                                // and no retry has been made yet for it. The flag is set before
                                // the call, so if the refreshed stream fails the same way it shows
                                // an error instead of looping.
                                hasRecoveredExpiryOnce = true
                                // The re-fetch resumes from the last UI position. It also bumps
                                // the generation, so any further callbacks from the failed player
                                // are ignored.
                                prepareAndPlayAudio(_uiState.value.playback.currentPositionMs)
                            } else {
                                // For a non-recoverable error, the player's own message is kept in
                                // the playback state, while a generic text goes to the transient
                                // message.
                                _uiState.update { current ->
                                    current.copy(
                                        playback = current.playback.copy(
                                            phase = PlaybackPhase.Error,
                                            errorMessage = message
                                        ),
                                        transientMessage = "خطا در بارگذاری صوت پادکست."
                                    )
                                }
                            }
                        }
                    )
                }

                is NetworkResult.Error -> {
                    // A stale error is dropped in the same way as a stale success.
                    if (generation != requestGeneration) return@launch
                    val message = when {
                        // The first match wins: a 403 status or FEATURE_NOT_INCLUDED gives the
                        // feature message, and a 404 status or CONTENT_FILE_UNAVAILABLE gives the
                        // file-unavailable message. Any other error falls back to the server
                        // message or a default.
                        result.code == 403 || result.businessCode == "FEATURE_NOT_INCLUDED" -> "این قابلیت در اشتراک شما فعال نیست"
                        result.code == 404 || result.businessCode == "CONTENT_FILE_UNAVAILABLE" -> "فایل این محتوا در دسترس نیست"
                        else -> result.message ?: "خطا در بارگذاری صوت پادکست."
                    }
                    _uiState.update { current ->
                        current.copy(
                            playback = current.playback.copy(
                                phase = PlaybackPhase.Error,
                                errorMessage = message
                            ),
                            transientMessage = message
                        )
                    }
                }

                is NetworkResult.Exception -> {
                    // A network exception shows a connection message in the playback state and the
                    // generic audio-load text as the transient message.
                    if (generation != requestGeneration) return@launch
                    val errMsg = "خطا در اتصال به شبکه. لطفاً دوباره تلاش کنید."
                    _uiState.update { current ->
                        current.copy(
                            playback = current.playback.copy(
                                phase = PlaybackPhase.Error,
                                errorMessage = errMsg
                            ),
                            transientMessage = "خطا در بارگذاری صوت پادکست."
                        )
                    }
                }
            }
        }
    }

    /**
     * Acts only when playback is ready and the duration is known. The fraction is clamped to 0..1,
     * so 0.25 of 200,000 ms seeks to 50,000 ms, and 1.3 seeks to the end.
     */
    fun seekTo(progressFraction: Float) {
        val state = _uiState.value
        if (state.playback.isPlaybackReady && state.playback.durationMs > 0L) {
            val targetMs = (progressFraction.coerceIn(0f, 1f) * state.playback.durationMs).toLong()
            val seekablePositionMs = targetMs.coerceIn(0L, state.playback.durationMs)
            audioPlayer.seekTo(seekablePositionMs)
            _uiState.update { current ->
                current.copy(
                    playback = current.playback.copy(currentPositionMs = seekablePositionMs)
                )
            }
        }
    }

    /**
     * The result is clamped at zero: from 7,000 ms, a rewind lands on 0 rather than -3,000.
     */
    fun rewind10Seconds() {
        val state = _uiState.value
        if (state.playback.isPlaybackReady) {
            val rewoundPosition = (state.playback.currentPositionMs - 10_000L).coerceAtLeast(0L)
            audioPlayer.seekTo(rewoundPosition)
            _uiState.update { current ->
                current.copy(
                    playback = current.playback.copy(currentPositionMs = rewoundPosition)
                )
            }
        }
    }

    fun forward10Seconds() {
        val state = _uiState.value
        if (state.playback.isPlaybackReady) {
            // Capped at the known duration, if any, so skipping near the end lands exactly on it.
            val forwardedPosition = (state.playback.currentPositionMs + 10_000L).let {
                if (state.playback.durationMs > 0L) it.coerceAtMost(state.playback.durationMs) else it
            }
            // Without a known duration the position is not capped. The next tick replaces it with
            // the player's position whenever the player reports a positive value.
            audioPlayer.seekTo(forwardedPosition)
            _uiState.update { current ->
                current.copy(
                    playback = current.playback.copy(currentPositionMs = forwardedPosition)
                )
            }
        }
    }

    /**
     * The speeds cycle in list order and wrap around: 2f at index 3 gives (3 + 1) % 4 = 0, which
     * is 1f. A speed missing from the list gives index -1, so the next speed is 1f.
     */
    fun cyclePlaybackSpeed() {
        val current = _uiState.value.playbackSpeed
        val currentIndex = PLAYBACK_SPEEDS.indexOf(current)
        val next = PLAYBACK_SPEEDS[(currentIndex + 1) % PLAYBACK_SPEEDS.size]
        audioPlayer.setSpeed(next)
        _uiState.update { state ->
            state.copy(
                playback = state.playback.copy(playbackSpeed = next)
            )
        }
    }

    /**
     * Returns early unless the details are Ready and no like request is in flight. The captured
     * like state and count are what a failure restores.
     */
    fun toggleLike() {
        val state = _uiState.value
        val ready = state.contentState as? PodcastContentState.Ready ?: return
        val currentLikeState = ready.content.isLiked
        val currentLikeCount = ready.content.likeCount

        if (state.likeMutation == AsyncMutationState.InFlight) return

        val nextLikedState = !currentLikeState
        // An unlike never drops the count below zero: a count of 0 stays 0.
        val nextLikeCount = if (nextLikedState) currentLikeCount + 1 else (currentLikeCount - 1).coerceAtLeast(0)

        // Optimistic UI update
        _uiState.update { uiState ->
            uiState.copy(
                contentState = PodcastContentState.Ready(
                    ready.content.copy(
                        likeCount = nextLikeCount,
                        isLiked = nextLikedState
                    )
                ),
                likeMutation = AsyncMutationState.InFlight
            )
        }

        viewModelScope.launch {
            // On success, the server's likeCount and isLiked replace the optimistic values, even
            // if they differ from them.
            when (val result = repository.likeContent(contentId)) {
                is NetworkResult.Success -> {
                    val serverData = result.data
                    _uiState.update { latest ->
                        val latestReady = latest.contentState as? PodcastContentState.Ready
                        // If the details are no longer Ready, for example during a reload, only
                        // the in-flight flag is cleared.
                        if (latestReady != null) {
                            latest.copy(
                                contentState = PodcastContentState.Ready(
                                    latestReady.content.copy(
                                        likeCount = serverData.likeCount,
                                        isLiked = serverData.isLiked
                                    )
                                ),
                                likeMutation = AsyncMutationState.Idle
                            )
                        } else {
                            latest.copy(likeMutation = AsyncMutationState.Idle)
                        }
                    }
                }

                is NetworkResult.Error, is NetworkResult.Exception -> {
                    val errMsg = "خطا در ثبت لایک. لطفاً دوباره تلاش کنید."
                    // Revert optimistic UI change
                    _uiState.update { latest ->
                        val latestReady = latest.contentState as? PodcastContentState.Ready
                        if (latestReady != null) {
                            latest.copy(
                                contentState = PodcastContentState.Ready(
                                    latestReady.content.copy(
                                        likeCount = currentLikeCount,
                                        isLiked = currentLikeState
                                    )
                                ),
                                likeMutation = AsyncMutationState.Idle,
                                transientMessage = errMsg
                            )
                        } else {
                            // Without Ready details, the in-flight flag is still cleared and the
                            // error message is still shown.
                            latest.copy(
                                likeMutation = AsyncMutationState.Idle,
                                transientMessage = errMsg
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * The UI should call this after showing a transient message, so the message is not shown again
     * on the next state emission.
     */
    fun consumeTransientMessage() {
        _uiState.update { it.copy(transientMessage = null) }
    }

    /**
     * The phase is checked both before and after each one-second delay, so a pause or completion
     * during the delay ends the loop without another position update.
     */
    private fun startPlaybackTicker() {
        playbackTickerJob?.cancel()
        playbackTickerJob = viewModelScope.launch {
            while (true) {
                val phase = _uiState.value.playback.phase
                if (phase != PlaybackPhase.Playing) break

                delay(1_000L)
                val currentPhase = _uiState.value.playback.phase
                if (currentPhase != PlaybackPhase.Playing) break

                // A positive player position is used as it is; the upper clamp bound is raised to
                // at least that position, so it is never cut down. With no position reported, the
                // estimate advances by 1000 × speed, for example +1,500 ms at 1.5x, and is capped
                // at the duration when it is known.
                val playerPosition = audioPlayer.currentPosition
                _uiState.update { state ->
                    val nextPosition = when {
                        playerPosition > 0L ->
                            playerPosition.coerceIn(
                                minimumValue = 0L,
                                maximumValue = state.playback.durationMs.coerceAtLeast(playerPosition)
                            )
                        else -> (state.playback.currentPositionMs + (1_000f * state.playbackSpeed).toLong())
                            .let { if (state.playback.durationMs > 0L) it.coerceAtMost(state.playback.durationMs) else it }
                    }

                    // Reaching the known duration marks the phase Completed and pins the position
                    // to the duration.
                    if (state.playback.durationMs > 0L && nextPosition >= state.playback.durationMs) {
                        state.copy(
                            playback = state.playback.copy(
                                phase = PlaybackPhase.Completed,
                                currentPositionMs = state.playback.durationMs
                            )
                        )
                    } else {
                        state.copy(
                            playback = state.playback.copy(currentPositionMs = nextPosition)
                        )
                    }
                }

                val latestPhase = _uiState.value.playback.phase
                if (latestPhase == PlaybackPhase.Completed) {
                    // Completion is reported with the duration in whole seconds, and the ticker
                    // then stops.
                    reportProgress("COMPLETED", (_uiState.value.playback.durationMs / 1_000L).toInt())
                    break
                }

                // Report progress every 30 consumed seconds
                val consumedSec = (_uiState.value.playback.currentPositionMs / 1_000L).toInt()
                // For example, with a last report at 40 and a position of 71 s, 31 ≥ 30, so
                // progress is reported.
                if (consumedSec - lastReportedConsumedSeconds >= 30) {
                    reportProgress("IN_PROGRESS", consumedSec)
                }

                // This final check ends the loop when the phase changed during this iteration's
                // work.
                if (_uiState.value.playback.phase != PlaybackPhase.Playing) break
            }
        }
    }

    private fun stopPlaybackTicker() {
        // Setting the field to null makes a later startPlaybackTicker's cancel a no-op.
        playbackTickerJob?.cancel()
        playbackTickerJob = null
    }

    /**
     * Stops the ticker and releases the player when the ViewModel is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        stopPlaybackTicker()
        audioPlayer.release()
    }

    companion object {
        /**
         * The order of this list defines the cycle used by cyclePlaybackSpeed.
         */
        val PLAYBACK_SPEEDS = listOf(1f, 1.25f, 1.5f, 2f)

        /**
         * Only contentId is required. The default repository is built from ApiClient.apiService
         * and pendingProgressDao, and each call creates a new default AndroidAudioPlayer.
         */
        fun provideFactory(
            contentId: String,
            repository: PersonalDevelopmentRepository = PersonalDevelopmentRepositoryImpl(ApiClient.apiService, pendingProgressDao()),
            audioPlayer: AudioPlayer = AndroidAudioPlayer()
        ): ViewModelProvider.Factory {
            return PodcastPlayerViewModelFactory(contentId, repository, audioPlayer)
        }
    }
}
