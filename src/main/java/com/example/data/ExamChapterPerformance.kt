package com.example.data

/**
 * Result of one book and chapter within an exam; percentage is correct answers out of
 * questionCount.
 */
data class ExamChapterPerformance(
    val book: String,
    val chapter: String,
    val questionCount: Int,
    val correctCount: Int,
    val incorrectCount: Int,
    val omittedCount: Int,
    val percentage: Int
)
