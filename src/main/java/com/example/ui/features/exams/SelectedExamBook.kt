/*
 * Models a book chosen for an exam as a list of chapters; a second constructor wraps a single
 * chapter, and getters flatten the chapters back into flat fields.
 */
package com.example.ui.features.exams

import androidx.compose.ui.graphics.Color

data class SelectedExamBook(
    val id: String,
    val bookName: String,
    val grade: String = "دهم",
    val chapters: List<SelectedBookChapter> = emptyList(),
    val gradientColors: List<Color> = listOf(Color(0xFF6366F1), Color(0xFF4338CA))
) {
    /**
     * A blank chapter name gives no chapters, so chapter and topics then read back empty.
     */
    constructor(
        id: String,
        bookName: String,
        grade: String = "دهم",
        chapter: String,
        topics: List<String>,
        gradientColors: List<Color>
    ) : this(
        id = id,
        bookName = bookName,
        grade = grade,
        chapters = if (chapter.isNotBlank()) {
            // Reuses the book id as the chapter id.
            listOf(SelectedBookChapter(id, chapter, topics))
        } else {
            emptyList()
        },
        gradientColors = gradientColors
    )

    val chapter: String
        get() = chapters.firstOrNull()?.chapterName.orEmpty()

    /**
     * Topics from all chapters, in chapter order.
     */
    val topics: List<String>
        get() = chapters.flatMap { it.topics }

    val topicIds: List<String>
        get() = chapters.flatMap { it.topicIds }
}
