/*
 * Models the preview screen's states: idle, loading, a ready preview tied to a draft identity
 * string, or an error with a kind and an optional message.
 */
package com.example.ui.features.studyplan.ai

import com.example.domain.model.PlanningSelectionPreview

sealed interface PlanningPreviewUiState {
    data object Idle : PlanningPreviewUiState
    data object Loading : PlanningPreviewUiState

    data class Ready(
        val preview: PlanningSelectionPreview,
        val draftIdentity: String
    ) : PlanningPreviewUiState

    data class Error(
        val kind: PlanningPreviewErrorKind,
        val message: String? = null
    ) : PlanningPreviewUiState
}
