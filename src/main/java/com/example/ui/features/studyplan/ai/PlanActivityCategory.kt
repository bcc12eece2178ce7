/*
 * Five fixed categories that a plan activity can be classified under.
 */
package com.example.ui.features.studyplan.ai

enum class PlanActivityCategory {
    STUDY,
    PRACTICE,
    REVIEW,
    TEST,
    REMEDIATION
}
