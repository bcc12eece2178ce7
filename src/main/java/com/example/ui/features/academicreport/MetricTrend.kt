/*
 * Trend directions for metric cards; MetricCardData defaults to NEUTRAL.
 */
package com.example.ui.features.academicreport

enum class MetricTrend { POSITIVE, NEGATIVE, NEUTRAL }
