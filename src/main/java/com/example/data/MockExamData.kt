package com.example.data

import com.example.domain.date.JalaliDate
import java.util.UUID

/**
 * In-memory exam state shared by the exam screens: the questions of the exam being taken, the
 * active exam id and the history list that ExamHistoryStore loads and saves.
 */
object MockExamData {
    val examsHistoryList: MutableList<MyExamHistoryItem> = mutableListOf()

    var questions: List<ExamQuestion> = emptyList()

    var currentActiveExamId: String? = null

    var globalExamType: String = "تستی"

    @JvmName("replaceQuestions")
    fun setQuestions(newQuestions: List<ExamQuestion>) {
        questions = newQuestions
    }

    /**
     * Records a new exam at the front of the history, dated today as "day monthName", and
     * returns its id.
     */
    fun addExamToHistory(
        subject: String,
        topic: String?,
        questionCount: Int,
        correctCount: Int,
        wrongCount: Int,
        durationMinutes: Int,
        scorePercentage: Int,
        questions: List<ExamQuestion>,
        examType: String
    ): String {
        val today = JalaliDate.now()
        val item = MyExamHistoryItem(
            id = UUID.randomUUID().toString(),
            subject = subject,
            topic = topic ?: "مبحث دلخواه",
            questionCount = questionCount,
            correctCount = correctCount,
            incorrectCount = wrongCount,
            durationMinutes = durationMinutes,
            date = "${today.day} ${today.monthName}",
            scorePercentage = scorePercentage,
            questions = questions,
            examType = examType
        )
        ExamHistoryStore.addExam(item)
        return item.id
    }
}
