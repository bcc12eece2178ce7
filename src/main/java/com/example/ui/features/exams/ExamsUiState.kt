package com.example.ui.features.exams

import androidx.compose.ui.graphics.Color

/**
 * The exam history list with its filters: a null selection matches every exam, and a non-null
 * filterType is the filter sheet that is open.
 */
data class ExamsUiState(
    val isLoading: Boolean = false,
    val allExams: List<ExamListItem> = emptyList(),
    val filteredExams: List<ExamListItem> = emptyList(),
    val availableDates: List<String> = emptyList(),
    val availableSubjects: List<String> = emptyList(),
    val availableTopics: List<String> = emptyList(),
    val selectedDate: String? = null,
    val selectedSubject: String? = null,
    val selectedTopic: String? = null,
    val filterType: FilterType? = null,
    val showQuestionBankBanner: Boolean = true
)

/**
 * One row of the exam history list.
 */
data class ExamListItem(
    val id: String,
    val date: String,
    val subject: String,
    val topic: String,
    val dayOfWeek: String,
    val type: ExamType,
    val resultText: String,
    val percentage: Int,
    val durationMinutes: Int,
    val questionCount: Int,
    val tagColor: Color
)

enum class ExamType { MULTIPLE_CHOICE }

/**
 * The filter sheets of the exam list.
 */
enum class FilterType { DATE, SUBJECT, TOPIC }

data class CatalogTopic(
    val id: String,
    val name: String
)

/**
 * One chapter chosen for an exam, with the names and ids of its chosen topics.
 */
data class SelectedBookChapter(
    val chapterId: String,
    val chapterName: String,
    val topics: List<String>,
    val topicIds: List<String> = emptyList()
)

/**
 * Progress of ExamPreloadManager: how many of the exam's images have been fetched.
 */
data class PreloadAssetProgress(
    val totalAssets: Int,
    val completedAssets: Int,
    val progress: Float
)
