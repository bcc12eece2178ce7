/*
 * Groups the callbacks for the topics-and-timing section, so callers pass one object instead of
 * nine separate lambdas.
 */
package com.example.ui.features.studyplan

data class TopicsAndTimingActions(
    val onToggle: () -> Unit,
    val onAddChapterBlock: () -> Unit,
    val onRemoveChapterBlock: (String) -> Unit,
    val onSelectChapterForBlock: (String, ChapterVisualItem) -> Unit,
    val onToggleTopicForBlock: (String, String) -> Unit,
    val onPeriodCountChange: (Int) -> Unit,
    val onStudyMinutesChange: (Int) -> Unit,
    val onBreakMinutesChange: (Int) -> Unit,
    val onPlannedTestCountChange: (String) -> Unit = {}
)
