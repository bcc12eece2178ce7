package com.example.ui.features.studyplan

import java.util.UUID

/**
 * UI view-model for a study session card.
 */
data class StudySessionUiModel(
    val id: String = UUID.randomUUID().toString(),
    val subjectTitle: String,
    val chapterTopic: String,
    val startTime: String,
    val durationMinutes: Int,
    val periodCount: Int = 3,
    val minutesPerPeriod: Int = 45,
    val isCompleted: Boolean = false,
    val isNext: Boolean = false,
    val category: SubjectCategory = SubjectCategory.BIOLOGY,
    val customGrade: String? = null,
    val topicIds: List<String> = emptyList(),
    val sessionType: StudySessionType = StudySessionType.LEARNING,
    val rawSessionType: String = "TRAINING",
    val isServerPersisted: Boolean = false,
    val plannedTestCount: Int? = null,
    val breakMinutes: Int = 15,
)
