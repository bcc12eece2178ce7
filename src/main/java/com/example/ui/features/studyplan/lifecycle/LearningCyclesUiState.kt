package com.example.ui.features.studyplan.lifecycle

/**
 * Immutable UI snapshot for the Learning Cycles screen.
 */
data class LearningCyclesUiState(
    val contentState: LearningCyclesContentState = LearningCyclesContentState.Idle,
    /** Active tab. Defaults to ACTIVE. */
    val filter: LearningCycleFilter = LearningCycleFilter.ACTIVE,
    /** The selected cycle, or null when none is selected. */
    val selectedCycle: LearningCycleUiModel? = null,
    val cancelState: CancelCycleState = CancelCycleState.Idle,
    /** Whether a refresh is in progress. */
    val isRefreshing: Boolean = false,
    /** Feedback message for the user, or null when there is none. */
    val userFeedbackMessage: String? = null,
)
