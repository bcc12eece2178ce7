/*
 * Submits the user's answers, builds a per-book and per-chapter score breakdown, and saves the
 * whole session through ExamRepository. If the backend returns a new id, the cached history entry
 * is moved to that id. The finally block always writes the report id and clears the finishing
 * flag. The report is shown unless the coroutine was cancelled.
 */
package com.example.ui.features.exams

import android.util.Log
import kotlin.coroutines.cancellation.CancellationException
import androidx.compose.runtime.MutableState
import com.example.data.ExamHistoryStore
import com.example.data.ExamQuestion
import com.example.data.MockExamData
import com.example.data.repository.ExamRepository
import com.example.network.dto.ExamChapterBreakdownDto

/**
 * Finish exam and save results to backend.
 */
internal suspend fun finishExamSession(
    examId: String,
    questions: List<ExamQuestion>,
    selAns: Map<Int, Int>,
    totalSpent: Int,
    corr: Int,
    incorr: Int,
    subjectStr: String,
    topicStr: String,
    pct: Int,
    durationMins: Int,
    qTimes: Map<Int, Int>,
    activeReportSessionId: MutableState<String>,
    isFinishingExam: MutableState<Boolean>,
    showCustomExamReport: MutableState<Boolean>
) {
    // Starts as the caller's id so that the finally block still has an id to show if saving
    // throws.
    var currentExamId = examId
    // This is set only in the cancellation branch, so that finally does not open the report for a
    // cancelled coroutine.
    var cancelled = false
    try {
        val repository = ExamRepository()
        repository.submitExamAttempts(questions, selAns, totalSpent)

        // Clamped at zero so inconsistent counts never go negative; for example, 10 questions with
        // 7 correct and 2 incorrect leave 1 unanswered.
        val unanswered = (questions.size - (corr + incorr)).coerceAtLeast(0)
        // Questions with an empty book or chapter fall back to the exam's subject and topic, so
        // questions without metadata share one group.
        val breakdownMap = questions.groupBy {
            val b = if (it.book.isNotEmpty()) it.book else subjectStr
            val c = if (it.chapter.isNotEmpty()) it.chapter else topicStr
            b to c
        }
        val breakdownDtos = breakdownMap.map { (key, chapterQuestions) ->
            val total = chapterQuestions.size
            val chapterCorr = chapterQuestions.count { q ->
                val uIdx = selAns[q.order]
                // selAns maps question order to a zero-based choice, while q.answer is one-based,
                // hence the +1; a missing key counts as unanswered.
                uIdx != null && (uIdx + 1) == q.answer
            }
            val chapterIncorr = chapterQuestions.count { q ->
                val uIdx = selAns[q.order]
                uIdx != null && (uIdx + 1) != q.answer
            }
            val chapterUnanswered = total - (chapterCorr + chapterIncorr)
            // Integer division truncates, so 2 of 3 correct gives 66.
            val pctValue = if (total > 0) (chapterCorr * 100 / total) else 0
            ExamChapterBreakdownDto(
                bookName = key.first,
                chapterName = key.second,
                totalCount = total,
                correctCount = chapterCorr,
                incorrectCount = chapterIncorr,
                unansweredCount = chapterUnanswered,
                percentage = pctValue
            )
        }

        val savedExamId = repository.saveExamSession(
            major = subjectStr,
            subject = subjectStr,
            topic = topicStr,
            examType = MockExamData.globalExamType,
            totalQuestions = questions.size,
            correctCount = corr,
            incorrectCount = incorr,
            unansweredCount = unanswered,
            percentage = pct.toDouble(),
            durationMinutes = durationMins,
            answeredQuestionsCount = totalSpent,
            chapterBreakdown = breakdownDtos,
            fullQuestions = questions,
            fullUserAnswers = selAns,
            fullQuestionTimes = qTimes
        )
        // A null id from the backend keeps the caller's id.
        currentExamId = savedExamId ?: examId
        // The cached entry is re-keyed by removing it and adding a copy, and nothing changes when
        // no entry exists under the old id.
        if (savedExamId != null && savedExamId != examId) {
            val prev = ExamHistoryStore.getExamById(examId)
            if (prev != null) {
                val updated = prev.copy(id = savedExamId, cachedAt = System.currentTimeMillis())
                ExamHistoryStore.removeExam(examId)
                ExamHistoryStore.addExam(updated)
                MockExamData.currentActiveExamId = savedExamId
            }
        }
    } catch (e: CancellationException) {
        cancelled = true
        // Rethrown so that cancellation keeps propagating after finally runs.
        throw e
    } catch (e: Exception) {
        // Other failures are only logged, and the report still opens with the caller's id.
        Log.e("ExamTaking", "Error saving exam session to backend", e)
    } finally {
        activeReportSessionId.value = currentExamId
        isFinishingExam.value = false
        if (!cancelled) showCustomExamReport.value = true
    }
}
