/*
 * Outcome of exam generation: either the list of questions or an error message.
 */
package com.example.data.repository

import com.example.data.ExamQuestion

sealed class GenerateExamResult {
    data class Success(val questions: List<ExamQuestion>) : GenerateExamResult()
    data class Error(val messageFa: String) : GenerateExamResult()
}
