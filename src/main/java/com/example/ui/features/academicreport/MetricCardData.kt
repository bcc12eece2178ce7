package com.example.ui.features.academicreport

/**
 * Data for a key metric card.
 */
data class MetricCardData(
    val title: String,
    val value: Int,
    val subtitle: String,
    val trend: MetricTrend = MetricTrend.NEUTRAL,
    val iconType: MetricIconType
)
