package com.example.ui.features.studyplan

/**
 * Omitted fields default to breakMinutes 15 and plannedTestCount null, not zero.
 */
data class AddStudySessionSaveData(
    val title: String,
    val topic: String,
    val startTime: String,
    val duration: Int,
    val category: SubjectCategory,
    val sessionType: StudySessionType,
    val topicIds: List<String>,
    val periodCount: Int,
    val minutesPerPeriod: Int,
    val breakMinutes: Int = 15,
    val plannedTestCount: Int? = null
)
