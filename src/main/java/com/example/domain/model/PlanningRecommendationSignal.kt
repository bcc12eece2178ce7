/*
 * Immutable record of one named signal's normalized value, weight, contribution, confidence and
 * source.
 */
package com.example.domain.model

data class PlanningRecommendationSignal(
    val key: String,
    val normalizedValue: Double,
    val weight: Double,
    val contribution: Double,
    val confidence: Double,
    val source: String
)
