/*
 * Loads the current league cycle status and the cohort leaderboard in parallel and publishes them
 * through a single state flow that the screen observes. When a cycle end time is present, a
 * one-second countdown ticker runs and calls loadLeagueData again when it reaches zero, which in
 * turn starts a fresh ticker from the new end time. Feedback sending, cycle history and the member
 * dossier each run their own repository call and merge the result into the same state.
 * countdownJob is shared state: each new timer cancels the previous one so that tickers do not
 * stack.
 */
package com.example.ui.features.leaderboard

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.data.AppDatabase
import com.example.data.repository.LeagueRepositoryImpl
import com.example.domain.model.CohortMember
import com.example.domain.model.MemberDossier
import com.example.domain.repository.LeagueRepository
import com.example.network.ApiClient
import com.example.network.NetworkResult
import com.example.network.TokenManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel for the competitive league system.
 */
class CompetitiveLeagueViewModel(
    private val repository: LeagueRepository,
    private val timeProvider: () -> Long = { System.currentTimeMillis() },
    private val enableCountdownTicker: Boolean = true
) : ViewModel() {

    companion object {
        /**
         * With a null context, both database and userId are null, so the repository gets no
         * catalogDao and a userIdProvider that returns null. The user id is read once here, and
         * the lambda returns that captured value rather than reading it again.
         */
        fun provideFactory(
            context: Context? = null
        ): ViewModelProvider.Factory {
            val database = context?.let { AppDatabase.getDatabase(it) }
            val userId = context?.let { TokenManager(it).getUserId() }
            return CompetitiveLeagueViewModelFactory(
                LeagueRepositoryImpl(
                    ApiClient.apiService,
                    catalogDao = database?.catalogDao(),
                    userIdProvider = { userId }
                )
            )
        }
    }

    // Starts with isLoading true because init calls loadLeagueData at once.
    private val _uiState = MutableStateFlow(CompetitiveLeagueUiState(isLoading = true))
    val uiState: StateFlow<CompetitiveLeagueUiState> = _uiState.asStateFlow()

    // Only the latest ticker is kept, so stopCountdownTimer and onCleared can cancel it.
    private var countdownJob: Job? = null

    init {
        loadLeagueData()
    }

    /**
     * Parallel fetch of current cycle status and cohort leaderboard.
     */
    fun loadLeagueData() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }

            // Both requests are started before either is awaited, so they run concurrently and the
            // wait is roughly that of the slower one.
            val statusDeferred = async { repository.getCurrentCycleStatus() }
            val leaderboardDeferred = async { repository.getCycleLeaderboard() }

            val statusResult = statusDeferred.await()
            val leaderboardResult = leaderboardDeferred.await()

            // Log detailed errors for debugging
            if (statusResult is NetworkResult.Error) {
                // Only NetworkResult.Error is logged here; an Exception result reaches the error
                // handling below without a log line.
                android.util.Log.e("CompetitiveLeague", "Status error: code=${statusResult.code}, msg=${statusResult.message}, body=${statusResult.errorBody}")
            }
            if (leaderboardResult is NetworkResult.Error) {
                android.util.Log.e("CompetitiveLeague", "Leaderboard error: code=${leaderboardResult.code}, msg=${leaderboardResult.message}, body=${leaderboardResult.errorBody}")
            }

            // If both requests succeeded
            if (statusResult is NetworkResult.Success && leaderboardResult is NetworkResult.Success) {
                val currentStatus = statusResult.data
                val leaderboardData = leaderboardResult.data

                // When competitive mode is disabled, copy keeps members, cycle data and any
                // running countdown from an earlier state, and only isLoaded is turned off.
                if (!currentStatus.enabled) {
                    // Competitive mode off: clear loading, don't treat as error.
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            isLoaded = false,
                            hasError = false,
                            leagueTitleFa = currentStatus.title?.nameFa
                        )
                    }
                } else {
                    // Missing fields fall back to cycle 1, cohort 1, an empty league name and a
                    // grey colour.
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            isLoaded = true,
                            hasError = false,
                            cycleNumber = currentStatus.cycle?.cycleNumber ?: 1,
                            cycleEndsAt = currentStatus.cycle?.endsAt,
                            leagueNameFa = currentStatus.tier?.nameFa ?: "",
                            leagueColorHex = currentStatus.tier?.colorHex ?: "#C0C0C0",
                            cohortNumber = currentStatus.cohortNumber ?: 1,
                            members = leaderboardData.members,
                            me = leaderboardData.me
                        )
                    }

                    // A running ticker is replaced only when endsAt is present; without it, any
                    // earlier countdown keeps running.
                    currentStatus.cycle?.endsAt?.let { endsAt ->
                        startCountdownTimer(endsAt)
                    }
                }
            } else {
                // One of them failed
                if (_uiState.value.members.isNotEmpty()) {
                    // Keep the existing members and only flag the error
                    _uiState.update { it.copy(isLoading = false, hasError = true, errorMessage = null) }
                } else {
                    // Nothing to show: report the first error found
                    val errorMsg = when {
                        // The first match wins, in this order: status Error, status Exception,
                        // leaderboard Error, leaderboard Exception. For example, if status
                        // succeeds and the leaderboard Exception has a null localizedMessage, the
                        // branch yields null and the trailing elvis supplies the fixed fallback
                        // message.
                        statusResult is NetworkResult.Error -> statusResult.message
                        statusResult is NetworkResult.Exception -> statusResult.throwable.localizedMessage
                        leaderboardResult is NetworkResult.Error -> leaderboardResult.message
                        leaderboardResult is NetworkResult.Exception -> leaderboardResult.throwable.localizedMessage
                        else -> "خطا در دریافت اطلاعات لیگ"
                    } ?: "خطا در دریافت اطلاعات لیگ"
                    // errorMessage is set only when no members are on screen; otherwise the
                    // earlier list stays and only hasError is raised.
                    _uiState.update { it.copy(isLoading = false, hasError = true, errorMessage = errorMsg) }
                }
            }
        }
    }

    /**
     * Launches a coroutine to tick down remaining seconds every 1 second.
     */
    fun startCountdownTimer(endsAtIso: String) {
        // Cancelled before parsing, so a call with an unparseable timestamp still stops the
        // previous ticker while leaving remainingSeconds unchanged.
        countdownJob?.cancel()
        val endsAtSeconds = parseIsoTimestampToEpochSeconds(endsAtIso) ?: return
        // Milliseconds are truncated to whole seconds. For example, endsAt at 1000 s with a time
        // of 940500 ms gives 940 s now and 60 s remaining; a past end time is clamped to 0.
        val nowSeconds = timeProvider() / 1000
        val initialRemaining = (endsAtSeconds - nowSeconds).coerceAtLeast(0)

        _uiState.update { it.copy(remainingSeconds = initialRemaining) }

        // With the ticker disabled, or when the cycle has already ended, only the initial value is
        // published and no reload is triggered from here.
        if (!enableCountdownTicker || initialRemaining <= 0) return

        countdownJob = viewModelScope.launch {
            var currentRemaining = initialRemaining
            if (currentRemaining <= 0) {
                // Cycle has ended, auto-reload to fetch new cycle results
                loadLeagueData()
                return@launch
            }
            // Each pass waits one second and then decrements, so the count goes from the initial
            // value down to 0. The delays are not re-synced to timeProvider, so the count can
            // drift from wall time. At zero, loadLeagueData reloads and restarts the timer from
            // the new cycle's end.
            while (currentRemaining > 0) {
                delay(1000L)
                currentRemaining--
                _uiState.update { it.copy(remainingSeconds = currentRemaining) }
            }
            // ⏳ Cycle just expired! Automatically reload the leaderboard data to fetch the new cycle
            loadLeagueData()
        }
    }

    // Leaves remainingSeconds at its last published value.
    fun stopCountdownTimer() {
        countdownJob?.cancel()
        countdownJob = null
    }

    /**
     * Send quick feedback to a peer in the cohort.
     */
    fun sendFeedback(targetUserId: String, feedbackCode: String) {
        viewModelScope.launch {
            // The outcome is reported through successMessage or errorMessage, the same
            // errorMessage field that loading uses, so clearMessages resets both.
            when (val result = repository.sendPeerFeedback(targetUserId, feedbackCode)) {
                is NetworkResult.Success -> {
                    _uiState.update {
                        it.copy(successMessage = "بازخورد با موفقیت ارسال شد")
                    }
                }
                is NetworkResult.Error -> {
                    _uiState.update { it.copy(errorMessage = result.message) }
                }
                is NetworkResult.Exception -> {
                    _uiState.update { it.copy(errorMessage = result.throwable.localizedMessage ?: "خطای ارتباط با سرور") }
                }
            }
        }
    }

    /**
     * Loads past cycles history of the logged-in user.
     */
    fun loadCycleHistory() {
        viewModelScope.launch {
            // On success the history list is replaced wholesale; on failure the previous list
            // stays and only errorMessage is set.
            when (val result = repository.getUserCycleHistory()) {
                is NetworkResult.Success -> {
                    _uiState.update {
                        it.copy(cycleHistory = result.data)
                    }
                }
                is NetworkResult.Error -> {
                    _uiState.update { it.copy(errorMessage = result.message) }
                }
                is NetworkResult.Exception -> {
                    _uiState.update { it.copy(errorMessage = result.throwable.localizedMessage ?: "خطای ارتباط با سرور") }
                }
            }
        }
    }

    /**
     * Shows the member's basic dossier right away, then fetches the full activity details.
     */
    fun onMemberClicked(member: CohortMember) {
        viewModelScope.launch {
            // Show the basic member info while the full dossier loads
            _uiState.update {
                // The placeholder dossier combines fields from the clicked list entry with the
                // league name and colour currently in state, so the sheet can render before the
                // network reply.
                it.copy(
                    memberDossier = MemberDossier(
                        userId = member.userId,
                        fullName = member.fullName,
                        avatar = member.avatar,
                        profileImageUrl = member.profileImageUrl,
                        isStudying = member.isStudying,
                        leagueNameFa = _uiState.value.leagueNameFa,
                        leagueColorHex = _uiState.value.leagueColorHex
                    ),
                    isDossierVisible = true,
                    dossierError = null
                )
            }

            // On success the fetched dossier replaces the placeholder; on failure the placeholder
            // stays and dossierError carries the message.
            when (val result = repository.getMemberActivity(member.userId)) {
                is NetworkResult.Success -> {
                    _uiState.update {
                        it.copy(
                            memberDossier = result.data,
                            isDossierVisible = false // Data Loaded
                        )
                    }
                }
                is NetworkResult.Error -> {
                    _uiState.update {
                        it.copy(
                            isDossierVisible = false,
                            dossierError = result.message ?: "خطا در دریافت اطلاعات آماری"
                        )
                    }
                }
                is NetworkResult.Exception -> {
                    _uiState.update {
                        it.copy(
                            isDossierVisible = false,
                            dossierError = result.throwable.localizedMessage ?: "خطای ارتباط با سرور"
                        )
                    }
                }
            }
        }
    }

    fun dismissMemberDossier() {
        // Clears the dossier, its visibility flag and its error together, so the next click starts
        // from a clean state.
        _uiState.update { it.copy(memberDossier = null, isDossierVisible = false, dossierError = null) }
    }

    fun clearMessages() {
        // Only the one-shot messages are cleared; hasError and the loaded data stay as they are.
        _uiState.update { it.copy(errorMessage = null, successMessage = null) }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the ticker explicitly when the ViewModel is cleared; viewModelScope coroutines are
        // also cancelled at this point by the lifecycle library.
        countdownJob?.cancel()
    }
}
