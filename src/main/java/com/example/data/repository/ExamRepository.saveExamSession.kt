/*
 * Builds a save request from the caller's summary figures plus one answer payload per question,
 * posts it on the IO dispatcher, and returns the server's session id or null. Each payload maps
 * the chosen index to an option id, marks correctness against the 1-based answer, and takes its
 * time from questionTimeSpent or from an even split of the total. Questions without a backend id
 * are mapped first and then dropped. Because of that, the request's questions list can be shorter
 * than questionCount. The counts and score are sent exactly as passed and are not recomputed from
 * the answers.
 */
package com.example.data.repository

import com.example.data.ExamQuestion
import com.example.network.dto.ExamChapterBreakdownDto
import com.example.network.dto.ExamSessionQuestionAnswerPayloadDto
import com.example.network.dto.SaveExamSessionRequestDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ExamRepository.saveExamSessionBlock(
        questions: List<ExamQuestion>,
        clientSessionId: String?,
        title: String,
        subject: String,
        topic: String?,
        examType: String,
        questionCount: Int,
        correctCount: Int,
        incorrectCount: Int,
        unansweredCount: Int,
        scorePercentage: Double,
        durationMinutes: Int,
        timeSpentSeconds: Int,
        chapterBreakdown: List<ExamChapterBreakdownDto>?,
        selectedAnswers: Map<Int, Int>,
        questionTimeSpent: Map<Int, Int>?
    ): String? = withContext(Dispatchers.IO) {
        try {
            // For each question the selection is looked up by q.order. For example, selIdx 2 with
            // q.answer 3 counts as correct.
            val listOfAnswers = questions.map { q ->
                val selIdx = selectedAnswers[q.order]
                // Find the corresponding option ID
                val selOptionId = if (selIdx != null && selIdx in q.optionIds.indices) {
                    // Only an index inside optionIds gives an option id. An index of 4 with four
                    // ids gives null, while selectedOptionIndex still carries the raw 4.
                    q.optionIds[selIdx]
                } else {
                    null
                }
                
                // Correct index check (q.answer is 1-based, so adjust by +1)
                val isCorrect = selIdx != null && (selIdx + 1 == q.answer)
                
                // A per-question entry in questionTimeSpent wins. Without one, the total is split
                // by integer division, so 100 seconds over 3 questions gives 33 each and the
                // remainder is lost.
                val timeSpentForQuestion = questionTimeSpent?.get(q.order) ?: if (questions.isNotEmpty()) {
                    timeSpentSeconds / questions.size
                } else {
                    0
                }

                // A missing backendId becomes an empty questionId, and the filter below uses that
                // to drop the entry.
                ExamSessionQuestionAnswerPayloadDto(
                    questionId = q.backendId ?: "",
                    order = q.order,
                    selectedOptionIndex = selIdx,
                    selectedOptionId = selOptionId,
                    isCorrect = isCorrect,
                    timeSpentSeconds = timeSpentForQuestion
                )
            }.filter { it.questionId.isNotBlank() } // Only save questions that have backend IDs

            // The request mixes the filtered answer list with the caller's summary figures, which
            // may still count the dropped questions.
            val request = SaveExamSessionRequestDto(
                clientSessionId = clientSessionId,
                title = title,
                subject = subject,
                topic = topic,
                examType = examType,
                questionCount = questionCount,
                correctCount = correctCount,
                incorrectCount = incorrectCount,
                unansweredCount = unansweredCount,
                scorePercentage = scorePercentage,
                durationMinutes = durationMinutes,
                timeSpentSeconds = timeSpentSeconds,
                chapterBreakdown = chapterBreakdown,
                questions = listOfAnswers
            )

            // A single request saves the whole session.
            val response = apiService.saveExamSession(request)
            if (response.isSuccessful) {
                val body = response.body()
                android.util.Log.d("ExamRepo", "Exam session saved successfully with id: ${body?.id}")
                // A successful response with no body or no id also returns null.
                body?.id
            } else {
                android.util.Log.e("ExamRepo", "Failed to save exam session: code=${response.code()}")
                null
            }
        } catch (e: Exception) {
            // Exceptions are logged and reported as null, the same as an unsuccessful response.
            android.util.Log.e("ExamRepo", "Error saving exam session", e)
            null
        }
    }
