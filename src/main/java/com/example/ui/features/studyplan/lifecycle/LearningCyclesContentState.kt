/*
 * Models cycle content as exactly one of five states, so a when over this sealed interface must
 * handle idle, loading, data, empty and error.
 */
package com.example.ui.features.studyplan.lifecycle

sealed interface LearningCyclesContentState {
    data object Idle : LearningCyclesContentState
    data object Loading : LearningCyclesContentState
    data class Ready(val cycles: List<LearningCycleUiModel>) : LearningCyclesContentState
    data object Empty : LearningCyclesContentState
    data class Error(
        val kind: LearningCyclesErrorKind,
        val message: String? = null,
    ) : LearningCyclesContentState
}
