/*
 * Enumerates the two filter options, ACTIVE and ALL.
 */
package com.example.ui.features.studyplan.lifecycle

enum class LearningCycleFilter {
    ACTIVE,
    ALL,
}
