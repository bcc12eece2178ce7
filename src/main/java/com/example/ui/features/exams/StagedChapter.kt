/*
 * Holds a chapter's id, name and topic names as plain strings.
 */
package com.example.ui.features.exams

data class StagedChapter(
    val chapterId: String,
    val chapterName: String,
    val topics: List<String>
)
