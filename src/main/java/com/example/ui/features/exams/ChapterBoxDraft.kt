/*
 * Immutable draft of one chapter box, identified by a fresh random UUID unless an id is passed in.
 */
package com.example.ui.features.exams

import java.util.UUID

data class ChapterBoxDraft(
    val id: String = UUID.randomUUID().toString(),
    val chapterIndex: Int = 0,
    val selectedTopicIds: Set<String> = emptySet(),
    val isMenuOpen: Boolean = false
)
