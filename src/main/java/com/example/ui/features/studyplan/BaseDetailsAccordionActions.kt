package com.example.ui.features.studyplan

/**
 * The base-details card's callbacks; grades and subjects are reported by key and id.
 */
data class BaseDetailsAccordionActions(
    val onToggle: () -> Unit,
    val onGradeSelected: (String) -> Unit,
    val onSelectSubject: (String) -> Unit,
    val onSelectSessionType: (StudySessionType) -> Unit
)
