/*
 * Holds the analyzer screen's state and fills it from three loads: the latest AI insight, the
 * latest period summary cards and a report for the chosen timeframe, all merged into one
 * StateFlow. Creating the view model runs all three loads in order on ioDispatcher. Each public
 * fetch launches a coroutine around a private suspend version, and the same suspend versions are
 * reused by the rebuild flow. A generation counter makes sure only the newest report response is
 * applied. Rebuild and exam-report requests keep their request key in a field, so a retry sends
 * the same key until the outcome clears it.
 */
package com.example.ui.features.academicreport

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.data.repository.AnalyzerRepositoryImpl
import com.example.domain.model.AiInsightStatus
import com.example.domain.repository.AnalyzerRepository
import com.example.domain.repository.SubscriptionRepository
import com.example.network.ApiClient
import com.example.network.NetworkResult
import com.example.ui.screens.toPersianDigits
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * When subscriptionRepository is null, forceRebuild skips the operation-status check and goes
 * straight to the repository. ioDispatcher can be swapped in tests so the launched work runs on a
 * controlled dispatcher.
 */
class AnalyzerViewModel(
    private val repository: AnalyzerRepository,
    private val subscriptionRepository: SubscriptionRepository? = null,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : ViewModel() {

    private val _uiState = MutableStateFlow(AnalyzerUiState())
    val uiState: StateFlow<AnalyzerUiState> = _uiState.asStateFlow()
    /**
     * Raised once per report request. A response is applied only if its number still matches the
     * counter's current value.
     */
    private val reportRequestGeneration = AtomicInteger(0)

    init {
        // Loading starts as soon as the view model is created, so the first collectors already see
        // the loading flags.
        fetchAllData()
    }

    /**
     * Either passes a server message through or swaps it for a fixed Persian connectivity message.
     * For example, "Read timeout" contains "timeout" and is replaced, "Quota exceeded" is returned
     * unchanged, and a null or blank message is always replaced.
     */
    private fun mapAnalyzerNetworkError(message: String?, throwable: Throwable? = null): String {
        val isNetworkFailure = throwable is UnknownHostException ||
                throwable is ConnectException ||
                throwable is SocketTimeoutException ||
                throwable is IOException

        // Lowercasing lets the substring checks below match regardless of case. When both inputs
        // are null, the string is empty and only the null-message rule can apply.
        val combined = (message ?: throwable?.localizedMessage ?: "").lowercase()
        val looksNetwork = isNetworkFailure ||
                combined.contains("unable to resolve host") ||
                combined.contains("no address associated with hostname") ||
                combined.contains("failed to connect") ||
                combined.contains("timeout") ||
                combined.contains("sockettimeout") ||
                combined.contains("connectexception") ||
                combined.contains("unknownhostexception") ||
                combined.contains("network") ||
                combined.contains("connection refused") ||
                combined.contains("route to host")

        // Exception results call this with a null message, so they always get the connectivity
        // text whatever the throwable was.
        return if (looksNetwork || message == null || message.isBlank()) {
            "عدم دسترسی به اینترنت. لطفاً اتصال خود را بررسی کرده و دوباره تلاش کنید."
        } else {
            message
        }
    }

    /**
     * Kept across calls, so a forceRebuild retried after a failure reuses the same key. It is
     * cleared on success, on a COMMITTED status, or on error codes 400, 403 and 429.
     */
    @Volatile
    private var pendingForceRebuildKey: String? = null
    /**
     * Plays the same role for requestExamReport and is cleared under the same rules.
     */
    private var pendingExamReportKey: String? = null

    /**
     * Runs the loads one after another in one coroutine. The period load sees whatever report is
     * already present, and the report request uses the timeframe read after the first two finish.
     */
    fun fetchAllData() {
        viewModelScope.launch(ioDispatcher) {
            fetchLatestInsightSuspend()
            fetchLatestPeriodSuspend()
            val state = _uiState.value
            fetchReportSuspend(state.selectedTimeframe, state.selectedAnchorDate)
        }
    }

    fun fetchLatestInsight() {
        viewModelScope.launch(ioDispatcher) { fetchLatestInsightSuspend() }
    }

    /**
     * Sets the insight loading flag and clears the old insight error before the request, so the UI
     * does not show a stale error while loading.
     */
    private suspend fun fetchLatestInsightSuspend() {
        _uiState.update { it.copy(isAiInsightLoading = true, aiInsightErrorMessage = null) }

        when (val result = repository.getLatestInsight()) {
            is NetworkResult.Success -> {
                val data = result.data
                val parsed = parseInsightData(data.insight)
                // Some parsed fields only fill gaps. A plan adherence rate of 0 or below keeps the
                // current rate, and empty strengths or weaknesses keep the current lists. The
                // study distribution and peak badge work the other way: existing values win, so
                // data from a loaded report is not overwritten by the insight.
                _uiState.update { state ->
                    state.copy(
                        isAiInsightLoading = false,
                        aiInsightStatus = data.status,
                        aiInsightMessage = data.message,
                        rawInsightMap = data.insight,
                        overallSummary = parsed.overallSummary,
                        engagementMessage = parsed.engagementMessage,
                        planAdherenceComment = parsed.planAdherenceComment,
                        planAdherenceRate = if (parsed.planAdherenceRate > 0.0) parsed.planAdherenceRate else state.planAdherenceRate,
                        recommendations = parsed.recommendations,
                        aiInsightParagraphs = parsed.paragraphs,
                        aiInsights = parsed.insights,
                        strengths = if (parsed.strengths.isNotEmpty()) parsed.strengths else state.strengths,
                        weaknesses = if (parsed.weaknesses.isNotEmpty()) parsed.weaknesses else state.weaknesses,
                        studyDistribution = if (state.studyDistribution.isNotEmpty()) state.studyDistribution else parsed.studyDistribution,
                        peakStudyHoursBadge = if (state.peakStudyHoursBadge.isNotBlank()) state.peakStudyHoursBadge else parsed.peakStudyHoursBadge ?: "",
                        recommendationItems = parsed.recommendationItems,
                        isAiStale = parsed.isStale
                    )
                }
            }
            is NetworkResult.Error -> {
                // Only the status, flag and error change, so the previously shown insight content
                // stays on screen.
                _uiState.update {
                    it.copy(
                        isAiInsightLoading = false,
                        aiInsightStatus = AiInsightStatus.FAILED,
                        aiInsightErrorMessage = mapAnalyzerNetworkError(result.message)
                    )
                }
            }
            is NetworkResult.Exception -> {
                _uiState.update {
                    it.copy(
                        isAiInsightLoading = false,
                        aiInsightStatus = AiInsightStatus.FAILED,
                        aiInsightErrorMessage = mapAnalyzerNetworkError(null, result.throwable)
                    )
                }
            }
        }
    }

    fun fetchLatestPeriod() {
        viewModelScope.launch(ioDispatcher) { fetchLatestPeriodSuspend() }
    }

    /**
     * Uses isLoading, separate from the report and insight flags, so the loads can overlap without
     * hiding each other's progress.
     */
    private suspend fun fetchLatestPeriodSuspend() {
        _uiState.update { it.copy(isLoading = true) }

        when (val result = repository.getLatestPeriod()) {
            is NetworkResult.Success -> {
                val data = result.data
                val cards = parsePeriodData(data)
                _uiState.update { state ->
                    // Fill the summary cards only when no full report is loaded yet.
                    if (state.report != null) state.copy(isLoading = false) else state.copy(
                        isLoading = false,
                        planAdherenceRate = cards.planAdherenceRate,
                        correctTestsCount = cards.correctCount,
                        correctTestsSubtitle = cards.correctSubtitle,
                        correctTestsTrend = cards.correctTrend,
                        totalTestsCount = cards.totalCount,
                        totalTestsSubtitle = cards.totalSubtitle,
                        totalExamsCount = cards.totalExamsCount,
                        totalExamsSubtitle = cards.totalExamsSubtitle,
                        studyMinutes = cards.studyMinutes,
                        wrongTestsCount = cards.wrongCount,
                        wrongTestsSubtitle = cards.wrongSubtitle,
                        signals = cards.signals,
                        periodStartDate = data?.startDate,
                        periodEndDate = data?.endDate,
                    )
                }
            }
            is NetworkResult.Error -> {
                // Period failures only clear the flag. No error message is exposed for this load.
                _uiState.update { it.copy(isLoading = false) }
            }
            is NetworkResult.Exception -> {
                _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    /**
     * Picking the same timeframe and anchor again does nothing. A refresh of the same selection
     * has to go through fetchReport.
     */
    fun selectTimeframe(timeframe: AnalyzerTimeframe, anchor: String? = null) {
        if (_uiState.value.selectedTimeframe == timeframe &&
            _uiState.value.selectedAnchorDate == anchor
        ) {
            return
        }
        _uiState.update { it.copy(selectedTimeframe = timeframe, selectedAnchorDate = anchor) }
        fetchReport(timeframe, anchor)
    }

    /**
     * A day selection is a DAY timeframe whose anchor is the given date string.
     */
    fun selectDay(date: String) = selectTimeframe(AnalyzerTimeframe.DAY, date)

    /**
     * The default arguments read the current selection at call time, so a bare fetchReport()
     * reloads whatever is selected.
     */
    fun fetchReport(
        timeframe: AnalyzerTimeframe = _uiState.value.selectedTimeframe,
        anchor: String? = _uiState.value.selectedAnchorDate
    ) {
        viewModelScope.launch(ioDispatcher) { fetchReportSuspend(timeframe, anchor) }
    }

    private suspend fun fetchReportSuspend(timeframe: AnalyzerTimeframe, anchor: String?) {
        // The number is taken before the request. If call A gets 1 and call B gets 2 before A
        // returns, A's result is dropped because 1 ≠ 2, and isReportLoading stays true until B's
        // result arrives.
        val generation = reportRequestGeneration.incrementAndGet()
        _uiState.update { it.copy(isReportLoading = true, reportErrorMessage = null) }

        when (val result = repository.getReport(timeframe.rangeKey, anchor)) {
            is NetworkResult.Success -> {
                // Ignore responses superseded by a newer request.
                if (generation != reportRequestGeneration.get()) return
                val data = result.data
                val totals = data.totals
                // A report without an adherence value keeps the rate already shown, whether it
                // came from the period cards or the insight.
                val planPct = totals.adherence ?: _uiState.value.planAdherenceRate

                val buckets = mapHourBucketsToDistribution(data.hourBuckets)
                // The first bucket flagged as peak drives the badge. Without one, the badge is
                // empty and the existing badge is kept below.
                val peak = buckets.firstOrNull { it.isPeak }
                val peakBadge = if (peak != null) "اوج تمرکز: ${peak.timeSlot}" else ""
                // A missing previous accuracy counts as 0.0. For example, 30 correct of 40
                // attempted gives 0.75; against a previous 0.70 the diff is 0.05, which is
                // POSITIVE. Diffs within ±0.001 count as NEUTRAL.
                val previousRatio = data.previous.accuracy ?: 0.0
                val currentRatio = if (totals.attempted > 0) {
                    totals.correct.toDouble() / totals.attempted
                } else 0.0
                val diff = currentRatio - previousRatio
                val trend = when {
                    diff > 0.001 -> MetricTrend.POSITIVE
                    diff < -0.001 -> MetricTrend.NEGATIVE
                    else -> MetricTrend.NEUTRAL
                }
                // toInt truncates, so 0.756 becomes 75 rather than 76.
                val global = (currentRatio * 100.0).toInt()

                // Minutes come from integer division, so 125 seconds shows as 2 minutes. A
                // successful report overwrites the card fields the period load filled.
                _uiState.update { state ->
                    state.copy(
                        isReportLoading = false,
                        reportErrorMessage = null,
                        report = data,
                        periodStartDate = data.startDate,
                        periodEndDate = data.endDate,

                        correctTestsCount = totals.correct,
                        correctTestsSubtitle = if (totals.attempted > 0) "دقت ${toPersianDigits(global.toString())}٪" else "دقت ۰٪",
                        correctTestsTrend = trend,
                        totalTestsCount = totals.attempted,
                        totalTestsSubtitle = timeframe.title,
                        totalExamsCount = totals.sessions,
                        totalExamsSubtitle = "${toPersianDigits((totals.totalSeconds / 60L).toInt().toString())} دقیقه مطالعه",
                        studyMinutes = (totals.totalSeconds / 60L).toInt(),
                        wrongTestsCount = totals.incorrect,
                        wrongTestsSubtitle = "${toPersianDigits(totals.unanswered.toString())} تست نزده",

                        planAdherenceRate = planPct,
                        studyDistribution = buckets,
                        peakStudyHoursBadge = if (peakBadge.isEmpty()) state.peakStudyHoursBadge else peakBadge
                    )
                }
            }
            is NetworkResult.Error -> {
                // Stale failures are dropped too, so an old error cannot replace the state of a
                // newer request.
                if (generation != reportRequestGeneration.get()) return
                // Period cards stay untouched when the report request fails.
                _uiState.update {
                    it.copy(
                        isReportLoading = false,
                        reportErrorMessage = mapAnalyzerNetworkError(result.message)
                    )
                }
            }
            is NetworkResult.Exception -> {
                if (generation != reportRequestGeneration.get()) return
                _uiState.update {
                    it.copy(
                        isReportLoading = false,
                        reportErrorMessage = mapAnalyzerNetworkError(null, result.throwable)
                    )
                }
            }
        }
    }

    fun selectStrengthsTab(tab: AnalysisTabType) {
        _uiState.update { it.copy(activeStrengthsTab = tab) }
    }

    /**
     * The flow is to reuse or create a key, check whether that key's operation already committed,
     * otherwise ask the repository to rebuild, then refresh everything and poll while the rebuild
     * is queued.
     */
    fun forceRebuild() {
        viewModelScope.launch(ioDispatcher) {
            _uiState.update { it.copy(isForceRebuilding = true, forceRebuildMessage = null, forceRebuildError = null) }
            // The lock makes reading or creating the key a single step, so two overlapping calls
            // end up with the same key.
            val key = synchronized(this@AnalyzerViewModel) {
                pendingForceRebuildKey ?: UUID.randomUUID().toString().also {
                    pendingForceRebuildKey = it
                }
            }
            // A pending key may belong to an operation that already finished on the server.
            subscriptionRepository?.let { subs ->
                if (pendingForceRebuildKey != null) {
                // A COMMITTED status means the earlier request with this key already finished. The
                // data is reloaded and the coroutine returns without sending the rebuild again.
                // Any other status or a failed lookup falls through to the rebuild call with the
                // same key.
                when (val op = subs.getOperationStatus("PERFORMANCE_ANALYSIS", key)) {
                    is NetworkResult.Success -> {
                        if (op.data.status.equals("COMMITTED", ignoreCase = true)) {
                            pendingForceRebuildKey = null
                            _uiState.update {
                                it.copy(
                                    isForceRebuilding = false,
                                    forceRebuildMessage = "گزارش قبلی با موفقیت آماده شد."
                                )
                            }
                            fetchLatestInsightSuspend()
                            fetchLatestPeriodSuspend()
                            val st = _uiState.value
                            fetchReportSuspend(st.selectedTimeframe, st.selectedAnchorDate)
                            return@launch
                        }
                    }
                    else -> Unit
                }
                }
            }
            // The key goes with the request, so a retry after an exception or another error code
            // repeats the same request key.
            when (val result = repository.forceRebuild(key)) {
                is NetworkResult.Success -> {
                    pendingForceRebuildKey = null
                    val data = result.data
                    _uiState.update { state ->
                        state.copy(
                            isForceRebuilding = false,
                            forceRebuildMessage = data.message,
                            aiInsightStatus = if (data.enqueued) {
                                AiInsightStatus.PENDING
                            } else state.aiInsightStatus
                        )
                    }
                    fetchLatestInsightSuspend()
                    fetchLatestPeriodSuspend()
                    val st = _uiState.value
                    fetchReportSuspend(st.selectedTimeframe, st.selectedAnchorDate)
                    // If nothing was queued, the single refresh above is enough and polling is
                    // skipped.
                    if (!data.enqueued) return@launch
                    // Polls at most 10 times, 3 seconds apart, for roughly 30 seconds in all, and
                    // stops early once the insight reports READY. If it never does, the loop ends
                    // with the last loaded state and shows no extra message.
                    repeat(10) {
                        delay(3000)
                        fetchLatestInsightSuspend()
                        fetchLatestPeriodSuspend()
                        val refresh = _uiState.value
                        fetchReportSuspend(refresh.selectedTimeframe, refresh.selectedAnchorDate)
                        if (_uiState.value.aiInsightStatus == AiInsightStatus.READY) {
                            return@launch
                        }
                    }
                }
                is NetworkResult.Error -> {
                    // These codes clear the key, so the next attempt uses a new one. Other error
                    // codes and exceptions keep it for a retry.
                    if (result.code == 429 || result.code == 403 || result.code == 400) {
                        pendingForceRebuildKey = null
                    }
                    _uiState.update { it.copy(isForceRebuilding = false, forceRebuildError = mapAnalyzerNetworkError(result.message)) }
                }
                is NetworkResult.Exception -> {
                    _uiState.update { it.copy(isForceRebuilding = false, forceRebuildError = mapAnalyzerNetworkError(null, result.throwable)) }
                }
            }
        }
    }

    /**
     * Reports its outcome through the rebuild message and error fields, but does not set
     * isForceRebuilding.
     */
    fun requestExamReport(examId: String) {
        viewModelScope.launch(ioDispatcher) {
            val key = pendingExamReportKey ?: UUID.randomUUID().toString().also {
                pendingExamReportKey = it
            }
            when (val result = repository.requestExamReport(examId, key)) {
                is NetworkResult.Success -> {
                    pendingExamReportKey = null
                    val data = result.data
                    _uiState.update { it.copy(forceRebuildMessage = data.message) }
                }
                is NetworkResult.Error -> {
                    // As in forceRebuild, only 400, 403 and 429 clear the key.
                    if (result.code == 429 || result.code == 403 || result.code == 400) {
                        pendingExamReportKey = null
                    }
                    _uiState.update { it.copy(forceRebuildError = mapAnalyzerNetworkError(result.message)) }
                }
                is NetworkResult.Exception -> {
                    _uiState.update { it.copy(forceRebuildError = mapAnalyzerNetworkError(null, result.throwable)) }
                }
            }
        }
    }

    companion object {
        /**
         * Passes a repository built on ApiClient.analyzerService, together with the optional
         * subscription repository, to AnalyzerViewModelFactory.
         */
        fun provideFactory(subscriptionRepository: SubscriptionRepository? = null): ViewModelProvider.Factory =
            AnalyzerViewModelFactory(
                AnalyzerRepositoryImpl(ApiClient.analyzerService),
                subscriptionRepository
            )
    }
}
