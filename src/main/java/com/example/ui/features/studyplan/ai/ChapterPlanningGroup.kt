package com.example.ui.features.studyplan.ai

/**
 * Represents a single chapter section with its proposed topics.
 */
data class ChapterPlanningGroup(
    val chapterId: String,
    val chapterTitle: String,
    val chapterOrder: Int? = null,
    val topics: List<ProposedTopicUiModel> = emptyList()
)
