/*
 * Submits one attempt per answered question on the IO dispatcher, sending the requests one after
 * another. Each request gets a new random client attempt id and the same estimated duration. A
 * question is skipped when it has no backend id, has no selection, or its selection index has no
 * matching option id. Failures are logged per question and the loop continues, so some attempts
 * can succeed while others fail, and nothing is returned.
 */
package com.example.data.repository

import com.example.data.ExamQuestion
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ExamRepository.submitExamAttemptsBlock(
        questions: List<ExamQuestion>,
        durationSeconds: Int,
        selectedAnswers: Map<Int, Int>
    ): Unit = withContext(Dispatchers.IO) {
        // Calculate an approximate timeMs per question, at least one second
        val timePerQuestionMs = if (questions.isNotEmpty() && durationSeconds > 0) {
            ((durationSeconds * 1000L) / questions.size).coerceAtLeast(1000L)
        } else {
            // This 60000 ms fallback is used when there are no questions or durationSeconds is
            // zero or negative. Otherwise, 90 seconds over 4 questions gives 22500 ms, and 2
            // seconds over 5 questions gives 400, which is raised to 1000.
            60000L
        }

        for (q in questions) {
            val qOrder = q.order
            val selIdx = selectedAnswers[qOrder]
            
            val backendQuestionId = q.backendId
            // Skips questions that were never answered or that exist only locally without a
            // backend id.
            if (backendQuestionId != null && selIdx != null) {
                // Find option ID matching this index
                val optionId = q.optionIds.getOrNull(selIdx)
                // getOrNull turns an out-of-range index into a skip instead of an exception.
                if (optionId != null) {
                    try {
                        // A new UUID is generated on every call, so running this function again
                        // submits the same answers under new attempt ids.
                        val clientAttemptId = java.util.UUID.randomUUID().toString()
                        val request = com.example.network.dto.SubmitQuestionAttemptRequestDto(
                            clientAttemptId = clientAttemptId,
                            mode = "TIMED",
                            contextType = "PRACTICE",
                            selectedOptionId = optionId,
                            durationMs = timePerQuestionMs
                        )
                        // The backend question id goes in the call's path argument, and the chosen
                        // option goes in the request body.
                        val response = apiService.submitQuestionAttempt(backendQuestionId, request)
                        if (response.isSuccessful) {
                            android.util.Log.d("ExamRepo", "Successfully submitted attempt for question $backendQuestionId (option: $optionId)")
                        } else {
                            android.util.Log.e("ExamRepo", "Failed to submit attempt for question $backendQuestionId: code=${response.code()}")
                        }
                    } catch (e: Exception) {
                        android.util.Log.e("ExamRepo", "Exception submitting attempt for question $backendQuestionId: ${e.message}", e)
                    }
                }
            }
        }
    }
