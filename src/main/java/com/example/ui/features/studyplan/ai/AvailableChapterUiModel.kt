package com.example.ui.features.studyplan.ai

/**
 * Chapter option with embedded topics.
 */
data class AvailableChapterUiModel(
    val chapterId: String,
    val chapterName: String,
    val bookId: String,
    val bookName: String,
    val bookCoefficient: Int = 1,
    val grade: String = "پایه دهم انسانی",
    val topics: List<AvailableTopicUiModel> = emptyList(),
    val order: Int? = null
)
