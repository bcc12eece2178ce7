/*
 * Holds the exam details screen state: a loading flag, the loaded details and an error message.
 */
package com.example.ui.features.exams

data class ExamDetailsUiState(
    val isLoading: Boolean = false,
    val examDetails: DetailedExamData? = null,
    val error: String? = null
)
