/*
 * Fixed set of categories used to classify planning errors.
 */
package com.example.ui.features.studyplan.ai

enum class PlanningErrorCategory {
    CONNECTIVITY,
    RETRYABLE_SERVER,
    CONFLICT,
    VALIDATION,
    INTEGRITY,
    RATE_LIMITED,
    UNAVAILABLE
}
