package com.example.ui.features.studyplan

/**
 * Bundles both sections' state and actions; onValidateAndSave returns the data to save, or null
 * when validation failed.
 */
class AddStudySessionStateHolder(
    val baseState: BaseDetailsAccordionState,
    val baseActions: BaseDetailsAccordionActions,
    val topicsState: TopicsAndTimingState,
    val topicsActions: TopicsAndTimingActions,
    val onValidateAndSave: () -> AddStudySessionSaveData?
)
