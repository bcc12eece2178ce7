package com.example.ui.features.studyplan

/**
 * What the base-details card shows: grades as (key, label) pairs, the subjects of the selected
 * grade and the chosen subject and session type. selectedSubjectId is empty when none is chosen.
 */
data class BaseDetailsAccordionState(
    val isOpen: Boolean,
    val isComplete: Boolean,
    val availableGrades: List<Pair<String, String>>,
    val selectedGradeKey: String,
    val subjects: List<SubjectVisualItem>,
    val selectedSubjectId: String,
    val selectedSessionType: StudySessionType?,
    val currentSelectedSubject: SubjectVisualItem?
)
