/*
 * Holds the values the topics-and-timing section displays, alongside the callbacks in
 * TopicsAndTimingActions.
 */
package com.example.ui.features.studyplan

data class TopicsAndTimingState(
    val isOpen: Boolean,
    val availableChapters: List<ChapterVisualItem>,
    val chapterBlocks: List<SessionChapterBlock>,
    val periodCount: Int,
    val studyMinutes: Int,
    val breakMinutes: Int,
    val plannedTestCount: String = ""
)
