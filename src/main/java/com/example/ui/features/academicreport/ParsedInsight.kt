/*
 * Immutable value holding a report's summary text, engagement and plan adherence, recommendations,
 * subject strengths and weaknesses, study distribution and a staleness flag; it has no behaviour
 * beyond data-class equality and copy.
 */
package com.example.ui.features.academicreport

/**
 * Every property defaults to empty text, an empty list, zero, null or false, so ParsedInsight()
 * yields a blank result that copy() can fill in.
 */
data class ParsedInsight(
        val overallSummary: String = "",
        val engagementMessage: String = "",
        val planAdherenceComment: String = "",
        val planAdherenceRate: Double = 0.0,
        val recommendations: List<String> = emptyList(),
        val recommendationItems: List<RecommendationItem> = emptyList(),
        val paragraphs: List<String> = emptyList(),
        val insights: List<AiInsightItem> = emptyList(),
        val strengths: List<SubjectPerformance> = emptyList(),
        val weaknesses: List<SubjectPerformance> = emptyList(),
        val peakStudyHoursBadge: String? = null,
        val studyDistribution: List<StudyDistributionPoint> = emptyList(),
        val isStale: Boolean = false
)
