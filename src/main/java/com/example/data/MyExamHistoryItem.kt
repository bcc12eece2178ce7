package com.example.data

/**
 * نسخهٔ کش‌شدهٔ یک آزمون از «آزمون‌های من»، همراه با سوال‌ها و پاسخ‌های انتخاب‌شده.
 */
data class MyExamHistoryItem(
    val id: String,
    val subject: String,
    val topic: String,
    val questionCount: Int,
    val correctCount: Int,
    val incorrectCount: Int,
    val durationMinutes: Int,
    val date: String,
    val scorePercentage: Int, // نمره درصد
    val questions: List<ExamQuestion> = emptyList(),
    val selectedAnswers: Map<Int, Int> = emptyMap(),
    val examType: String = "تستی",
    val difficulty: String = "متوسط",
    val source: String = "آزمون‌های استاندارد",
    val cachedAt: Long = System.currentTimeMillis()
) {
    /**
     * The cached entry expires seven days after [cachedAt].
     */
    fun isExpired(): Boolean =
        System.currentTimeMillis() - cachedAt > 604_800_000L

    /**
     * Groups the questions by book and chapter (falling back to subject and topic) and
     * counts correct, incorrect and omitted answers per group. Without questions, a single
     * entry is built from the stored totals.
     */
    fun computeChapterBreakdown(): List<ExamChapterPerformance> {
        // Without questions, only the stored totals are available, so one entry covers the whole
        // exam.
        if (questions.isEmpty()) {
            // Clamped because stored totals may not add up: 10 questions with 7 correct and 5
            // incorrect gives 0 omitted, not -2.
            val omitted = (questionCount - (correctCount + incorrectCount)).coerceAtLeast(0)
            return listOf(
                ExamChapterPerformance(
                    book = subject,
                    chapter = topic,
                    questionCount = questionCount,
                    correctCount = correctCount,
                    incorrectCount = incorrectCount,
                    omittedCount = omitted,
                    percentage = scorePercentage
                )
            )
        }

        // Empty book or chapter values fall back to subject and topic, so they join that group.
        // Groups keep the order of their first question.
        return questions
            .groupBy { (it.book.ifEmpty { subject }) to (it.chapter.ifEmpty { topic }) }
            .map { (bookChapter, chapterQuestions) ->
                val total = chapterQuestions.size
                // selected answers are zero-based, question answers one-based
                val correct = chapterQuestions.count { q ->
                    selectedAnswers[q.order]?.let { it + 1 == q.answer } == true
                }
                // A question with no entry in selectedAnswers counts as neither correct nor
                // incorrect, so it ends up omitted.
                val incorrect = chapterQuestions.count { q ->
                    selectedAnswers[q.order]?.let { it + 1 != q.answer } == true
                }
                val omitted = total - (correct + incorrect)
                // Integer division truncates: 2 correct out of 3 gives 66.
                ExamChapterPerformance(
                    book = bookChapter.first,
                    chapter = bookChapter.second,
                    questionCount = total,
                    correctCount = correct,
                    incorrectCount = incorrect,
                    omittedCount = omitted,
                    percentage = if (total == 0) 0 else ((correct * 100) / total)
                )
            }
    }
}
