/*
 * Immutable per-period metrics pairing correct, total, wrong and exam counts with subtitle
 * strings, plus study minutes, plan adherence, behavioral signals and study distribution.
 */
package com.example.ui.features.academicreport

/**
 * No property has a default, so callers must supply every value, and only the correct count
 * carries a trend.
 */
data class PeriodParsedResult(
        val correctCount: Int,
        val correctSubtitle: String,
        val correctTrend: MetricTrend,
        val totalCount: Int,
        val totalSubtitle: String,
        val wrongCount: Int,
        val wrongSubtitle: String,
        val totalExamsCount: Int,
        val totalExamsSubtitle: String,
        val studyMinutes: Int,
        val planAdherenceRate: Double,
        val signals: List<BehavioralSignalItem>,
        val studyDistribution: List<StudyDistributionPoint>
)
