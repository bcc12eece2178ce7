/*
 * Describes one chapter's question request: book and chapter identity, its topics, a two-color
 * gradient, four mutable per-difficulty counts and optional nullable maximums for each count.
 */
package com.example.ui.features.exams

import androidx.compose.ui.graphics.Color

// --- نموذج البيانات الديناميكي ---
data class ChapterQuestionConfig(
    val configId: String,
    val bookId: String,
    val bookName: String,
    val grade: String = "دهم",
    val chapterId: String,
    val chapterName: String,
    val topics: List<String> = emptyList(),
    val topicIds: List<String> = emptyList(),
    val gradientColors: List<Color> = listOf(Color(0xFF6366F1), Color(0xFF4338CA)),
    var easyCount: Int = 0,
    var mediumCount: Int = 0,
    var hardCount: Int = 0,
    var veryHardCount: Int = 0,
    val maxEasy: Int? = null,
    val maxMedium: Int? = null,
    val maxHard: Int? = null,
    val maxVeryHard: Int? = null
) {
    /**
     * Recomputed on every read from the four var counts, so it stays current after in-place edits;
     * for example 2, 3, 1 and 0 give 6.
     */
    val totalCount: Int get() = easyCount + mediumCount + hardCount + veryHardCount
}
