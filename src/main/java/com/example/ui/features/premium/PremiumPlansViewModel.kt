/*
 * Keeps the premium plans screen's state in a single StateFlow and fills it from two sources. One
 * is a collector on the repository's subscription snapshot, which is the only writer of the
 * subscription status. The other is explicit loads that run several requests at once and merge
 * plans, referral and history data into the same state. The shared mutable state is _uiState plus
 * a request generation counter. Loads check that counter and the signed-in owner after their
 * requests finish, so results from a superseded request or a switched account are discarded. When
 * a TokenManager is present, every auth change resets the state and forces a reload. Without one,
 * construction triggers one plain load.
 */
package com.example.ui.features.premium

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.domain.model.SubscriptionSnapshotState
import com.example.domain.repository.SubscriptionRepository
import com.example.network.ApiClient
import com.example.network.ApiService
import com.example.network.NetworkResult
import com.example.network.QuotaClock
import com.example.network.RealQuotaClock
import com.example.network.ReferralSummaryBodyDto
import com.example.network.TokenManager
import com.example.network.dto.UserQuestionReportDto
import com.example.network.dto.UserSubscriptionHistoryDto
import com.example.network.safeApiCall

import javax.inject.Inject

import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * A null tokenManager turns off the owner checks and the auth-driven reload. A null apiService
 * makes calls fall back to ApiClient.apiService.
 */
class PremiumPlansViewModel @Inject constructor(
    private val subscriptionRepository: SubscriptionRepository,
    private val tokenManager: TokenManager? = null,
    private val quotaClock: QuotaClock = RealQuotaClock(),
    private val apiService: ApiService? = null
) : ViewModel() {

    /**
     * Resolved again on each call, so every request uses the injected service when one was given
     * and the shared client otherwise.
     */
    private fun getEffectiveApiService(): ApiService = apiService ?: ApiClient.apiService

    private val _uiState = MutableStateFlow(PremiumPlansUiState())
    /**
     * Read-only view for the UI; only this class writes through _uiState.
     */
    val uiState: StateFlow<PremiumPlansUiState> = _uiState.asStateFlow()

    /**
     * Load-request generation counter. Every [loadData] call and every auth
     * change increments it; [loadData] drops its results when a newer request
     * has started in the meantime.
     */
    private var requestGeneration: Long = 0L

    /**
     * The snapshot collector is launched first, then either the auth collector or a direct load.
     * Status updates are therefore observed before any load completes.
     */
    init {
        // Mirror the repository's subscription snapshot into the UI state.
        viewModelScope.launch {
            // Runs for the lifetime of viewModelScope and ignores requestGeneration. Snapshot
            // emissions are applied even while a loadData request is still in flight.
            subscriptionRepository.snapshotState.collect { state ->
                when (state) {
                    is SubscriptionSnapshotState.Live ->
                        _uiState.update {
                            // A Live snapshot clears every loading, stale and error flag at once.
                            it.copy(
                                isLoading = false,
                                isRefreshing = false,
                                isStale = false,
                                hasError = false,
                                errorMessage = null,
                                status = state.data,
                                lastFetchedAt = state.lastFetchedAt
                            )
                        }
                    is SubscriptionSnapshotState.Stale ->
                        _uiState.update {
                            // Cached data is still shown, with isStale set and a message that
                            // embeds the snapshot's lastFetchedAt.
                            it.copy(
                                isLoading = false,
                                isRefreshing = false,
                                isStale = true,
                                hasError = false,
                                errorMessage = "اطلاعات ذخیره\u200cشده؛ آخرین دریافت: ${state.lastFetchedAt}",
                                status = state.data,
                                lastFetchedAt = state.lastFetchedAt
                            )
                        }
                    is SubscriptionSnapshotState.Unavailable ->
                        _uiState.update {
                            // Clears status but leaves lastFetchedAt untouched, so the previous
                            // timestamp stays in the state.
                            it.copy(
                                isLoading = false,
                                isRefreshing = false,
                                isStale = false,
                                hasError = true,
                                errorMessage = state.reason,
                                status = null
                            )
                        }
                    is SubscriptionSnapshotState.Loading ->
                        _uiState.update {
                            // A non-null priorSameOwner means data for the same user is already
                            // present, so only the refresh indicator is shown instead of the full
                            // loading state.
                            if (state.priorSameOwner != null) it.copy(isRefreshing = true, errorMessage = null)
                            else it.copy(isLoading = true, errorMessage = null)
                        }
                }
            }
        }
        // On every auth change, reset the state, bump the request generation
        // so stale results are rejected, and reload.
        if (tokenManager != null) {
            viewModelScope.launch {
                tokenManager.authVersion.collect {
                    // Bumped here and again inside loadData, so any load started before the auth
                    // change fails its generation check.
                    requestGeneration++
                    _uiState.update {
                        // A fresh state object drops plans, referral and history data along with
                        // the status. Fields not listed fall back to their defaults.
                        PremiumPlansUiState(
                            isLoading = true,
                            status = null,
                            plans = emptyList()
                        )
                    }
                    // forceRefresh is passed through to the repository calls so they are forced to
                    // refresh for the new user.
                    loadData(forceRefresh = true)
                }
            }
        } else {
            // With no auth stream to react to, this is the only automatic load.
            loadData()
        }
    }

    /**
     * forceRefresh reaches only the two repository calls; the referral summary and getMe requests
     * are made on every call.
     */
    fun loadData(forceRefresh: Boolean = false) {
        // Supersede any in-flight request by bumping the generation.
        requestGeneration++
        val generationAtStart = requestGeneration
        // Trimmed before comparison, so " u1" and "u1" count as the same owner.
        val ownerAtStart = tokenManager?.userId?.trim()
        
        viewModelScope.launch {
            _uiState.update {
                // Uses the same rule as the Loading snapshot: refresh if a status is shown, full
                // loading otherwise.
                if (it.status != null) it.copy(isRefreshing = true, errorMessage = null)
                else it.copy(isLoading = true, errorMessage = null)
            }
            
            // Fetch all independent resources concurrently.
            val subDeferred = async { subscriptionRepository.getMySubscription(forceRefresh) }
            // All four requests start before any is awaited, so the total wait is roughly the
            // slowest single request.
            val plansDeferred = async { subscriptionRepository.getSubscriptionPlans(forceRefresh) }
            val refDeferred = async { safeApiCall { getEffectiveApiService().getReferralSummary() } }
            val meDeferred = async { safeApiCall { getEffectiveApiService().getMe() } }
            
            // Awaiting in a fixed order is fine because every request is already running; the
            // order only sets when the results are read.
            val subResult = subDeferred.await()
            val plansResult = plansDeferred.await()
            val refResult = refDeferred.await()
            val meResult = meDeferred.await()

            // Generation + owner guard: reject stale results from superseded or
            // owner-switched in-flight requests.
            val generationMatches = generationAtStart == requestGeneration
            // Example: a load starts at generation 5 and another load bumps the counter to 6. When
            // the first finishes, 5 != 6, so none of its results are applied, plans included.
            val ownerMatches = tokenManager == null || tokenManager.userId?.trim() == ownerAtStart
            if (!generationMatches || !ownerMatches) return@launch

            // The referral code priority is a non-blank code from the referral summary, then a
            // non-blank code from getMe, then the value already in the state.
            var resolvedCode: String? = null
            var refSummary: ReferralSummaryBodyDto? = null
            if (refResult is NetworkResult.Success) {
                refSummary = refResult.data.body
                refSummary?.referralCode?.takeIf { it.isNotBlank() }?.let { resolvedCode = it }
            }

            // A blank summary code counts as missing. Example: summary code "" and getMe code
            // "ABC" resolve to "ABC".
            if (resolvedCode == null) {
                if (meResult is NetworkResult.Success) {
                    meResult.data.body?.referralCode?.takeIf { it.isNotBlank() }?.let { resolvedCode = it }
                }
            }

            // Keep the previous referral values where the new results have none.
            if (plansResult is NetworkResult.Success) {
                // Plans are replaced only on success; a failed plans call keeps the previous list.
                _uiState.update {
                    it.copy(
                        referralCode = resolvedCode ?: it.referralCode,
                        referralSummary = refSummary ?: it.referralSummary,
                        plans = plansResult.data
                    )
                }
            } else if (refSummary != null || resolvedCode != null) {
                // Referral data is still merged when plans fail, but only if something new was
                // obtained.
                _uiState.update {
                    it.copy(
                        referralCode = resolvedCode ?: it.referralCode,
                        referralSummary = refSummary ?: it.referralSummary
                    )
                }
            }

            // Success changes nothing here because loadData never writes status. In the shown
            // code, only the snapshot collector clears isLoading and isRefreshing after a
            // successful fetch.
            when (subResult) {
                is NetworkResult.Success -> Unit
                is NetworkResult.Error -> {
                    _uiState.update {
                        if (it.status != null) {
                            // A status is already shown; mark it stale.
                            val fetchedAt = it.lastFetchedAt ?: ""
                            it.copy(
                                isLoading = false,
                                isRefreshing = false,
                                isStale = true,
                                errorMessage = "اطلاعات ذخیره\u200cشده؛ آخرین دریافت: $fetchedAt"
                            )
                        } else {
                            // No status to fall back on; show the error.
                            it.copy(
                                isLoading = false,
                                isRefreshing = false,
                                isStale = false,
                                hasError = true,
                                errorMessage = subResult.message.ifBlank { "خطا در برقراری ارتباط با سرور" }
                            )
                        }
                    }
                }
                is NetworkResult.Exception -> {
                    // Mirrors the Error branch, except the no-status case always uses a fixed
                    // connectivity message.
                    _uiState.update {
                        if (it.status != null) {
                            val fetchedAt = it.lastFetchedAt ?: ""
                            it.copy(
                                isLoading = false,
                                isRefreshing = false,
                                isStale = true,
                                errorMessage = "اطلاعات ذخیره\u200cشده؛ آخرین دریافت: $fetchedAt"
                            )
                        } else {
                            // No status to fall back on; show the error.
                            it.copy(
                                isLoading = false,
                                isRefreshing = false,
                                isStale = false,
                                hasError = true,
                                errorMessage = "خطا در اتصال به اینترنت. لطفاً اتصال خود را بررسی کنید."
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the owner is checked, with no generation counter, so overlapping calls apply their
     * results in whatever order they finish.
     */
    fun loadRewardsHistory() {
        val ownerAtStart = tokenManager?.userId?.trim()
        viewModelScope.launch {
            _uiState.update { it.copy(isHistoryLoading = true, historyError = null) }
            
            val subHistoryDeferred = async { safeApiCall { getEffectiveApiService().getMySubscriptionHistory() } }
            val reportsDeferred = async { safeApiCall { getEffectiveApiService().getMyQuestionReports() } }
            val refSummaryDeferred = async { safeApiCall { getEffectiveApiService().getReferralSummary() } }
            
            val subHistoryResult = subHistoryDeferred.await()
            val reportsResult = reportsDeferred.await()
            val refSummaryResult = refSummaryDeferred.await()

            // Results for a user who is no longer signed in are dropped.
            if (tokenManager != null && tokenManager.userId?.trim() != ownerAtStart) return@launch

            // Starting from the current values means any call that fails leaves its earlier list
            // or summary in place.
            var subHistory: List<UserSubscriptionHistoryDto> = _uiState.value.subscriptionHistory
            var reports: List<UserQuestionReportDto> = _uiState.value.questionReports
            var summary: ReferralSummaryBodyDto? = _uiState.value.referralSummary
            var error: String? = null

            // A successful response with a null body clears the list to empty. Error and
            // Exception results for history set historyError, while failures of the
            // reports or summary calls leave historyError null.
            if (subHistoryResult is NetworkResult.Success) { subHistory = subHistoryResult.data.body ?: emptyList() }
            else if (subHistoryResult is NetworkResult.Error) { error = subHistoryResult.message }
            else if (subHistoryResult is NetworkResult.Exception) { error = "خطا در اتصال به اینترنت. لطفاً اتصال خود را بررسی کنید." }

            if (reportsResult is NetworkResult.Success) { reports = reportsResult.data.body ?: emptyList() }

            // Unlike the lists, a successful summary with a null body sets summary to null rather
            // than to an empty value.
            if (refSummaryResult is NetworkResult.Success) { summary = refSummaryResult.data.body }

            // referralCode takes a non-blank code from the resulting summary, or keeps the
            // existing one.
            _uiState.update {
                it.copy(
                    isHistoryLoading = false,
                    subscriptionHistory = subHistory,
                    questionReports = reports,
                    referralSummary = summary,
                    historyError = error,
                    referralCode = summary?.referralCode?.takeIf { code -> code.isNotBlank() } ?: it.referralCode
                )
            }
        }
    }

    /**
     * Returns an empty string when the ISO timestamp cannot be parsed.
     */
    fun getTimeRemainingText(resetAtIso: String): String {
        val parsedAtMs = quotaClock.parseIsoUtc(resetAtIso) ?: return ""
        // The reference time comes from the repository's server clock rather than the device
        // clock.
        val referenceNow = subscriptionRepository.getCurrentServerTimeMs()
        // Example: reset at 12:00:00 and server now at 11:59:30 give diffMs = 30000. A reset time
        // already passed gives a negative value, which is handed to formatCountdown as is.
        val diffMs = parsedAtMs - referenceNow
        return quotaClock.formatCountdown(diffMs)
    }
}
