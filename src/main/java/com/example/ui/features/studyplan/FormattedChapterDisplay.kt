/*
 * Holds a chapter's number prefix and its title as separate display strings.
 */
package com.example.ui.features.studyplan

data class FormattedChapterDisplay(
    val chapterNumberPrefix: String,
    val title: String
)
