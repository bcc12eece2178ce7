/*
 * Holds everything the academic report analyzer screen shows in one immutable data class, so a new
 * state is made with copy() instead of by changing fields. Its defaults form the starting
 * snapshot: a last-week timeframe, an AI insight marked NOT_GENERATED, zero metric counts, empty
 * lists and every loading flag false. The raw AnalyzerReportDto sits beside ready-to-show values
 * such as counts, subtitles, subject lists and study distribution. The AI insight, the report and
 * the force rebuild each have their own loading flag and nullable error message, so each area's
 * progress and failure are tracked apart from the others.
 */
package com.example.ui.features.academicreport

import com.example.domain.model.AiInsightStatus
import com.example.network.dto.AnalyzerReportDto

/**
 * As a data class, two states with equal values compare equal. Each nullable field starts as null
 * until a value is set.
 */
data class AnalyzerUiState(
    val selectedTimeframe: AnalyzerTimeframe = AnalyzerTimeframe.LAST_WEEK,
    val userName: String = "",
    val isUserActive: Boolean = true,
    
    // AI insight status, loading and error
    val aiInsightStatus: AiInsightStatus = AiInsightStatus.NOT_GENERATED,
    val aiInsightMessage: String? = null,
    val rawInsightMap: Map<String, Any>? = null,
    val isAiInsightLoading: Boolean = false,
    val aiInsightErrorMessage: String? = null,

    val overallSummary: String = "",
    val engagementMessage: String = "",
    val planAdherenceComment: String = "",
    val planAdherenceRate: Double = 0.0,
    val recommendations: List<String> = emptyList(),
    val aiInsightParagraphs: List<String> = emptyList(),
    val aiInsights: List<AiInsightItem> = emptyList(),

    // Metrics
    val correctTestsCount: Int = 0,
    val correctTestsSubtitle: String = "",
    val correctTestsTrend: MetricTrend = MetricTrend.NEUTRAL,
    
    val totalTestsCount: Int = 0,
    val totalTestsSubtitle: String = "",
    
    val totalExamsCount: Int = 0,
    val totalExamsSubtitle: String = "",
    
    val studyMinutes: Int = 0,
    
    val wrongTestsCount: Int = 0,
    val wrongTestsSubtitle: String = "",
    
    // Subject Lists
    val activeStrengthsTab: AnalysisTabType = AnalysisTabType.STRENGTHS,
    val weaknesses: List<SubjectPerformance> = emptyList(),
    val strengths: List<SubjectPerformance> = emptyList(),
    
    // Distribution points
    val studyDistribution: List<StudyDistributionPoint> = emptyList(),
    val peakStudyHoursBadge: String = "",
    
    // Signals List
    val signals: List<BehavioralSignalItem> = emptyList(),
    
    // Dates
    val periodStartDate: String? = null,
    val periodEndDate: String? = null,
    
    // Report
    val report: AnalyzerReportDto? = null,
    val isReportLoading: Boolean = false,
    val reportErrorMessage: String? = null,

    val isLoading: Boolean = false,

    val recommendationItems: List<RecommendationItem> = emptyList(),
    val selectedAnchorDate: String? = null,
    val isAiStale: Boolean = false,

    // Force rebuild state
    val isForceRebuilding: Boolean = false,
    val forceRebuildMessage: String? = null,
    val forceRebuildError: String? = null
)
