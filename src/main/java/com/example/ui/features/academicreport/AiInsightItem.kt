/*
 * Pairs an insight's title and value strings with an InsightType.
 */
package com.example.ui.features.academicreport

data class AiInsightItem(
    val title: String,
    val value: String,
    val type: InsightType
)
