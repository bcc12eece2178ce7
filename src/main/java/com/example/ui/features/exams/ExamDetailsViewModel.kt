/*
 * Holds the state of one exam's detail screen as a StateFlow and fills it from ExamHistoryStore.
 * loadExamDetails marks loading, fetches the stored item in viewModelScope, and either maps it
 * through parseHistoryItem into DetailedExamData or records an error. renameExam writes a trimmed
 * title to the store and patches the subject of the details already shown.
 */
package com.example.ui.features.exams

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.ExamHistoryStore
import com.example.data.MyExamHistoryItem
import com.example.domain.date.JalaliDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ExamDetailsViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(ExamDetailsUiState())
    val uiState: StateFlow<ExamDetailsUiState> = _uiState.asStateFlow()

    fun loadExamDetails(examId: String) {
        // Loading is set and any old error is cleared before the fetch starts, so observers see
        // the loading state before the result.
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            val rawItem = ExamHistoryStore.getOrFetchExamById(examId)
            if (rawItem != null) {
                val parsed = parseHistoryItem(rawItem)
                _uiState.update { it.copy(isLoading = false, examDetails = parsed, error = null) }
            } else {
                _uiState.update { it.copy(isLoading = false, examDetails = null, error = "اطلاعات این آزمون در سیستم یافت نشد.") }
            }
        }
    }

    fun renameExam(examId: String, newTitle: String) {
        val trimmed = newTitle.trim()
        // Blank or whitespace-only titles are dropped without touching the store or the state.
        if (trimmed.isBlank()) return

        // Persist the new title
        ExamHistoryStore.renameExam(examId, trimmed)

        // Update the active UI state instantly
        _uiState.update { it.copy(examDetails = it.examDetails?.copy(subject = trimmed)) }
    }

    private fun parseHistoryItem(item: MyExamHistoryItem): DetailedExamData {
        // Splits the stored date on single spaces into day, month and year positions.
        val parts = item.date.trim().split(" ")
        val jToday = JalaliDate.now()

        // Missing date parts fall back to today's Jalali date
        val dayStr = parts.getOrNull(0) ?: jToday.day.toString()
        val monthStr = parts.getOrNull(1) ?: jToday.monthName
        val yearStr = parts.getOrNull(2) ?: jToday.year.toString()

        val chapterBreakdown = item.computeChapterBreakdown()
        // Scales the percentage to a score out of 20 and truncates it; for example, 87.5 gives
        // 17.5 and then 17. Values out of range are clamped to 0..20.
        val score20 = (item.scorePercentage * 20.0 / 100.0).toInt().coerceIn(0, 20)
        // Counts unanswered questions; for example, 30 questions with 20 correct and 7 incorrect
        // gives 3. A negative result is raised to 0 below.
        val empty = item.questionCount - (item.correctCount + item.incorrectCount)

        // Duration falls back to 45 minutes when the stored value is zero or negative.
        return DetailedExamData(
            examId = item.id,
            subject = item.subject,
            topic = item.topic,
            dateDay = dayStr,
            dateMonth = monthStr,
            dateYear = yearStr,
            dateRelative = "امروز",
            examType = item.examType,
            difficulty = item.difficulty,
            source = item.source,
            questionCount = item.questionCount,
            correctCount = item.correctCount,
            incorrectCount = item.incorrectCount,
            unansweredCount = empty.coerceAtLeast(0),
            durationMinutes = item.durationMinutes.takeIf { it > 0 } ?: 45,
            totalScore = 20,
            userScore = score20,
            percentage = item.scorePercentage,
            chapters = chapterBreakdown
        )
    }
}
