/*
 * Describes everything an AI analysis card needs to draw itself. Every field has a default, so
 * AiAnalysisCardState() gives a card with status NOT_GENERATED and no text.
 */
package com.example.ui.features.academicreport

import com.example.domain.model.AiInsightStatus

/**
 * All fields are val, so callers change state with copy(). Nothing here keeps recommendations in
 * step with recommendationItems, or paragraphs in step with insights.
 */
data class AiAnalysisCardState(
    val status: AiInsightStatus = AiInsightStatus.NOT_GENERATED,
    val overallSummary: String = "",
    val engagementMessage: String = "",
    val planAdherenceComment: String = "",
    val planAdherenceRate: Double = 0.0,
    val recommendations: List<String> = emptyList(),
    val recommendationItems: List<RecommendationItem> = emptyList(),
    val isStale: Boolean = false,
    val paragraphs: List<String> = emptyList(),
    val insights: List<AiInsightItem> = emptyList(),
    val message: String? = null,
    val isLoading: Boolean = false,
    val isForceRebuilding: Boolean = false,
    val forceRebuildMessage: String? = null,
    val showForceRebuildButton: Boolean = false
)
