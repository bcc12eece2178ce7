/*
 * Closed set of three constants, so a when over it can be exhaustive without an else branch.
 */
package com.example.ui.features.academicreport

enum class RecommendationAction {
    OPEN_MEDIA,
    ADJUST_STUDY_PLAN,
    GENERAL_ADVICE
}
