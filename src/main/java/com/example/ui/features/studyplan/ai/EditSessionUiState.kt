/*
 * Defines the states an edit session screen moves through; only Active holds session data, while
 * Stale and Failed carry just a message for display.
 */
package com.example.ui.features.studyplan.ai

import com.example.domain.model.PlanDraft

sealed interface EditSessionUiState {
    data object Idle : EditSessionUiState
    data object Opening : EditSessionUiState
    /**
     * Active bundles the session identifiers with the current draft, its revision and dirty flag;
     * editableDates defaults to empty when none are supplied.
     */
    data class Active(
        val sessionId: String,
        val basePlanVersionId: String,
        val draft: PlanDraft,
        val revision: Int,
        val isDirty: Boolean,
        val editableDates: List<String> = emptyList(),
    ) : EditSessionUiState
    data object Discarding : EditSessionUiState
    data class Stale(val message: String) : EditSessionUiState
    data class Failed(val message: String) : EditSessionUiState
}
