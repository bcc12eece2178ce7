package com.example.ui.features.exams

import androidx.compose.ui.graphics.Color

// ─── Model: BookQuestionConfig ───────────────────────────────────────────────
data class BookQuestionConfig(
    val bookId            : String,          // شناسه کتاب
    val bookName          : String,
    val grade             : String = "دهم",
    val chapter           : String,          // نام فصل انتخاب‌شده
    val topics            : List<String>,    // موضوعات زیر این فصل
    val chapters          : List<SelectedBookChapter> = emptyList(),
    val gradientColors    : List<Color> = listOf(Color(0xFF6366F1), Color(0xFF4338CA)),
    // سطح‌بندی
    var easyCount         : Int = 4,
    var mediumCount       : Int = 5,
    var hardCount         : Int = 3,
    var veryHardCount     : Int = 2,
    // حداکثر مجاز برای هر سطح (null = تعیین نشده)
    val maxEasy           : Int? = null,
    val maxMedium         : Int? = null,
    val maxHard           : Int? = null,
    val maxVeryHard       : Int? = null
) {
    /**
     * Recomputed on every read, so it follows changes to the mutable counts; defaults give 4+5+3+2
     * = 14. The max caps are not applied, and being a body property it stays out of equals and
     * copy.
     */
    val totalCount: Int get() = easyCount + mediumCount + hardCount + veryHardCount
}
