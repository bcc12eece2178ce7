/*
 * Holds one exam attempt's details as ready-made values: the date already split into day, month,
 * year and relative text, answer counts, score totals, percentage and per-chapter performance.
 */
package com.example.ui.features.exams

import com.example.data.ExamChapterPerformance

data class DetailedExamData(
    val examId: String,
    val subject: String,
    val topic: String,
    val dateDay: String,
    val dateMonth: String,
    val dateYear: String,
    val dateRelative: String,
    val examType: String,
    val difficulty: String,
    val source: String,
    val questionCount: Int,
    val correctCount: Int,
    val incorrectCount: Int,
    val unansweredCount: Int,
    val durationMinutes: Int,
    val totalScore: Int,
    val userScore: Int,
    val percentage: Int,
    val chapters: List<ExamChapterPerformance>
)
