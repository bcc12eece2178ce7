/*
 * Requests a ten-question exam with a fixed grade and topic from the backend. On success the
 * questions are stored in MockExamData, and on error the repository's message goes into loadError.
 * The loading flag is raised before the request and cleared after the result is handled.
 */
package com.example.ui.features.exams

import androidx.compose.runtime.MutableState
import com.example.data.MockExamData
import com.example.data.repository.ExamRepository
import com.example.data.repository.GenerateExamResult
import com.example.network.dto.GenerateExamRequestDto

/**
 * Generate exam questions from backend.
 */
internal suspend fun generateExamQuestions(
    examType: String,
    isLoadingQuestions: MutableState<Boolean>,
    loadError: MutableState<String?>
) {
    isLoadingQuestions.value = true
    // Clears any earlier error so a retry starts clean.
    loadError.value = null
    val repo = ExamRepository()
    val request = GenerateExamRequestDto(
        grade = "دهم",
        topicNames = listOf("هندسه"),
        type = if (examType == "تشریحی") "ESSAY" else "TEST",
        totalCount = 10
    )
    when (val res = repo.generateExam(request)) {
        is GenerateExamResult.Success ->
            MockExamData.setQuestions(res.questions)
        is GenerateExamResult.Error ->
            loadError.value = res.messageFa
    }
    isLoadingQuestions.value = false
}
