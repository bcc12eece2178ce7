/*
 * Recommendation text with an action (general advice by default) and an optional media id.
 */
package com.example.ui.features.academicreport

data class RecommendationItem(
    val text: String,
    val action: RecommendationAction = RecommendationAction.GENERAL_ADVICE,
    val mediaId: String? = null
)
