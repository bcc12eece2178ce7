/*
 * Categories a preview failure is reported under in PlanningPreviewUiState.Error.
 */
package com.example.ui.features.studyplan.ai

enum class PlanningPreviewErrorKind {
    NETWORK_ERROR,
    VALIDATION_ERROR,
    STALE_PROPOSAL,
    UNKNOWN_ERROR
}
