/*
 * Renders the academic report as one right-to-left scrolling column whose sections all read from a
 * single UI state collected from the view model. User actions travel back as view-model calls
 * (timeframe, day and tab selection, report fetch, insight rebuild) or as navigation to fixed
 * routes. Two keyed effects show the rebuild message and the rebuild error as long toasts. The
 * loading bar and the error banner never show together, because the banner also requires that the
 * report is not loading.
 */
package com.example.ui.features.academicreport

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

/**
 * By default the model comes from viewModel() with the class's own factory, so it is scoped to the
 * surrounding ViewModelStoreOwner and every recomposition reuses the same instance and state.
 */
@Composable
fun AcademicReportScreen(
    navController: NavController,
    enabled: Boolean = true,
    onResult: ((Int) -> Unit)? = null,
    model: AnalyzerViewModel = viewModel(factory = AnalyzerViewModel.provideFactory())
) {
    // Collection pauses while the lifecycle is below STARTED. Through the delegate, each read of
    // uiState returns the latest value, and a new state triggers recomposition of the readers.
    val uiState by model.uiState.collectAsStateWithLifecycle()
    // The toast effects and the strengths info-click lambda both use this context.
    val context = androidx.compose.ui.platform.LocalContext.current
    val palette = LocalShetabColors.current

    // Show Toast when rebuild message is set
    LaunchedEffect(uiState.forceRebuildMessage) {
        // The effect restarts only when the message value changes, so an identical message set
        // twice in a row shows one toast. Null or blank values show nothing. The sequence "A",
        // null, "A" shows two toasts, because each change restarts the effect.
        uiState.forceRebuildMessage?.let { msg ->
            if (msg.isNotBlank()) {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
            }
        }
    }

    // Show Toast when rebuild error occurs
    LaunchedEffect(uiState.forceRebuildError) {
        // This uses the same rule as the rebuild message but with its own key, so a message and an
        // error can each raise a toast independently.
        uiState.forceRebuildError?.let { err ->
            if (err.isNotBlank()) {
                Toast.makeText(context, err, Toast.LENGTH_LONG).show()
            }
        }
    }

    // Right-to-left direction is forced for the whole subtree whatever the device locale. Row
    // contents and the SpaceBetween arrangement below therefore start from the right edge.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // The Scaffold gets zero window insets and has no bars, so innerPadding carries no system
        // inset. The top inset comes only from statusBarsPadding on the list.
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .background(palette.bgMain)
                .testTag("academic_report_screen"),
            containerColor = palette.bgMain,
            contentWindowInsets = WindowInsets(0, 0, 0, 0)
        ) { innerPadding ->
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .statusBarsPadding(),
                contentPadding = PaddingValues(top = 16.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // 1. Timeframe filter
                item(key = "timeframe_filter") {
                    // Each callback is remembered and keyed on the object it calls, so its
                    // identity survives recompositions and the bar can skip recomposing when its
                    // state arguments are unchanged. The download action calls fetchReport, the
                    // same call the retry button makes.
                    TimeframeFilterBar(
                        selectedTimeframe = uiState.selectedTimeframe,
                        selectedAnchorDate = uiState.selectedAnchorDate,
                        onSelectTimeframe = remember(model) { { timeframe -> model.selectTimeframe(timeframe) } },
                        onDownloadReport = remember(model) { { model.fetchReport() } },
                        onCompareWithFriends = remember(navController) { { navController.navigate("academic_leaderboard") } }
                    )
                }

                // ── Report loading indicator ──
                if (uiState.isReportLoading) {
                    // The stable keys let LazyColumn keep the state of the fixed items when
                    // conditional items such as this bar appear or disappear above them.
                    item(key = "report_loading_bar") {
                        androidx.compose.material3.LinearProgressIndicator(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 20.dp)
                                .height(3.dp),
                            color = AppPrimaryPurple,
                            trackColor = palette.borderLight
                        )
                    }
                }

                // ── Error state with retry ──
                if (!uiState.isReportLoading && uiState.reportErrorMessage != null) {
                    // The banner needs a non-null error and no report loading. While a fetch is in
                    // flight the banner is hidden and the progress bar shows in its place.
                    item(key = "report_error_banner") {
                        Surface(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 20.dp),
                            shape = RoundedCornerShape(12.dp),
                            color = if (palette.isDark) androidx.compose.ui.graphics.Color(0xFF451A1A) else androidx.compose.ui.graphics.Color(0xFFFEF2F2),
                            border = androidx.compose.foundation.BorderStroke(
                                1.dp,
                                if (palette.isDark) androidx.compose.ui.graphics.Color(0xFF7F1D1D) else androidx.compose.ui.graphics.Color(0xFFFCA5A5)
                            )
                        ) {
                            // The outer row pushes the icon and message to one side and the retry
                            // button to the other under SpaceBetween.
                            Row(
                                modifier = Modifier.fillMaxWidth().padding(12.dp),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The weight(1f) modifier gives the message all remaining width,
                                // so a long error wraps instead of squeezing the 32dp retry
                                // button.
                                Row(modifier = Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                                    // The warning icon passes a null description because the
                                    // message text beside it already conveys the error.
                                    Icon(androidx.compose.material.icons.Icons.Outlined.Warning, null, modifier = Modifier.size(18.dp), tint = if (palette.isDark) androidx.compose.ui.graphics.Color(0xFFF87171) else androidx.compose.ui.graphics.Color(0xFFDC2626))
                                    Text(
                                        text = uiState.reportErrorMessage ?: "خطا در دریافت گزارش",
                                        color = if (palette.isDark) androidx.compose.ui.graphics.Color(0xFFFCA5A5) else androidx.compose.ui.graphics.Color(0xFF991B1B),
                                        fontSize = 12.sp,
                                        fontFamily = iranSansFontFamily
                                    )
                                }
                                // Retry button
                                IconButton(
                                    onClick = remember(model) { { model.fetchReport() } },
                                    modifier = Modifier.size(32.dp)
                                ) {
                                    // The refresh icon carries the content description, which
                                    // gives the otherwise textless retry button a label for
                                    // accessibility services.
                                    Icon(
                                        androidx.compose.material.icons.Icons.Outlined.Refresh,
                                        contentDescription = "تلاش مجدد",
                                        modifier = Modifier.size(18.dp),
                                        tint = if (palette.isDark) androidx.compose.ui.graphics.Color(0xFFF87171) else androidx.compose.ui.graphics.Color(0xFFDC2626)
                                    )
                                }
                            }
                        }
                    }
                }

                // 2. AI insight card
                item(key = "ai_analysis_card") {
                    // The card state is rebuilt from uiState on every recomposition. Its message
                    // prefers aiInsightMessage and falls back to aiInsightErrorMessage. The
                    // rebuild button appears only for NOT_GENERATED, FROZEN_INACTIVE or FAILED;
                    // for example a FAILED status shows it and any other status hides it. Rebuild
                    // and retry both call forceRebuild. Opening the plan and creating one both
                    // navigate to "study_plan".
                    AiSmartAnalysisCard(
                        uiState = AiAnalysisCardState(
                            status = uiState.aiInsightStatus,
                            overallSummary = uiState.overallSummary,
                            engagementMessage = uiState.engagementMessage,
                            planAdherenceComment = uiState.planAdherenceComment,
                            planAdherenceRate = uiState.planAdherenceRate,
                            recommendations = uiState.recommendations,
                            recommendationItems = uiState.recommendationItems,
                            isStale = uiState.isAiStale,
                            paragraphs = uiState.aiInsightParagraphs,
                            insights = uiState.aiInsights,
                            message = uiState.aiInsightMessage
                                ?: uiState.aiInsightErrorMessage,
                            isLoading = uiState.isAiInsightLoading,
                            isForceRebuilding = uiState.isForceRebuilding,
                            forceRebuildMessage = uiState.forceRebuildMessage,
                            showForceRebuildButton =
                                uiState.aiInsightStatus == com.example.domain.model.AiInsightStatus.NOT_GENERATED ||
                                uiState.aiInsightStatus == com.example.domain.model.AiInsightStatus.FROZEN_INACTIVE ||
                                uiState.aiInsightStatus == com.example.domain.model.AiInsightStatus.FAILED,
                        ),
                        onOpenStudyPlan = remember(navController) { { navController.navigate("study_plan") } },
                        onRebuild = remember(model) { { model.forceRebuild() } },
                        onRetry = remember(model) { { model.forceRebuild() } },
                        onOpenMedia = remember(navController) { { mediaId -> navController.navigate("personal-development/contents/$mediaId") } },
                        onCreateStudyPlan = remember(navController) { { navController.navigate("study_plan") } },
                    )
                }

                // 3. Behavioral signals
                if (uiState.signals.isNotEmpty()) {
                    // The signals section is left out of the list entirely when there are no
                    // signals, rather than rendered empty.
                    item(key = "behavioral_signals") {
                        BehavioralSignalsSection(signals = uiState.signals)
                    }
                }

                // 4. Performance metrics grid
                item(key = "performance_metrics") {
                    // The four counts and their subtitles go through unchanged, so all formatting
                    // lives in the grid or in the state.
                    PerformanceMetricsGrid(
                        correctTests = uiState.correctTestsCount,
                        correctTestsSub = uiState.correctTestsSubtitle,
                        totalTests = uiState.totalTestsCount,
                        totalTestsSub = uiState.totalTestsSubtitle,
                        totalExams = uiState.totalExamsCount,
                        totalExamsSub = uiState.totalExamsSubtitle,
                        wrongTests = uiState.wrongTestsCount,
                        wrongTestsSub = uiState.wrongTestsSubtitle
                    )
                }

                // 5. Daily study bars chart
                item(key = "daily_study_bars_chart") {
                    // A null report gives the chart an empty day list. The chart shares
                    // selectedAnchorDate with the filter bar, and tapping a day goes to selectDay.
                    DailyStudyBarsChart(
                        days = uiState.report?.days ?: emptyList(),
                        selectedAnchorDate = uiState.selectedAnchorDate,
                        onSelectDay = remember(model) { { date -> model.selectDay(date) } }
                    )
                }

                // 6. Strengths and weaknesses
                item(key = "strengths_and_weaknesses") {
                    // Tab changes go through selectStrengthsTab. The displayed tab follows
                    // activeStrengthsTab from state, not any local flag.
                    StrengthsAndWeaknessesSection(
                        activeTab = uiState.activeStrengthsTab,
                        strengths = uiState.strengths,
                        weaknesses = uiState.weaknesses,
                        onSelectTab = remember(model) { { tab -> model.selectStrengthsTab(tab) } },
                        onInfoClick = remember(context, uiState) {
                            {
                                // The lambda reads the tab from the uiState it captured. The
                                // remember is therefore keyed on uiState, so a new lambda is built
                                // on every state change; keyed on context alone it would keep
                                // reporting the first tab.
                                val tab = uiState.activeStrengthsTab
                                // Only STRENGTHS selects the strengths message, and any other tab
                                // value gets the weaknesses message.
                                val msg = if (tab == AnalysisTabType.STRENGTHS) "گزارش تفصیلی نقاط قوت در حال آماده‌سازی است" else "گزارش تفصیلی نقاط ضعف در حال آماده‌سازی است"
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                            }
                        }
                    )
                }

                // 7. Daily study distribution chart
                item(key = "study_distribution_chart") {
                    // The distribution and peak-hours badge come straight from state. This chart
                    // is the last item in the column.
                    DailyStudyDistributionChart(
                        distribution = uiState.studyDistribution,
                        peakHoursBadge = uiState.peakStudyHoursBadge
                    )
                }
            }
        }
    }
}
