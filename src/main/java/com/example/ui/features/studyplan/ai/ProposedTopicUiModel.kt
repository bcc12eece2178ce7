/*
 * Holds UI state for one proposed topic: its book and chapter metadata, minute allocation,
 * selection and conflict flags, and a per-activity time breakdown. The default breakdown is built
 * from allocatedMinutes, so a topic created with only an allocation gets a matching split.
 */
package com.example.ui.features.studyplan.ai

data class ProposedTopicUiModel(
    val topicId: String,
    val topicTitle: String,
    val topicOrder: Int? = null,
    val bookId: String,
    val bookName: String,
    val bookCoefficient: Int = 1,
    val grade: String = "پایه دهم انسانی",
    val chapterId: String? = null,
    val chapterTitle: String = "",
    val chapterOrder: Int? = null,
    val difficultyTier: String? = null,
    // Allocation
    val allocatedMinutes: Int = 90,
    val requiredMinutes: Int  = 90,
    // Scoring
    val priorityRank: Int     = 1,
    // State
    val isSelected: Boolean   = true,
    val isCustomAdded: Boolean = false,
    val deferredToWeek: Int?  = null,
    val isConflicting: Boolean = false,
    // Per-activity time breakdown
    val breakdown: ActivityTimeBreakdown = ActivityTimeBreakdown.defaultFor(allocatedMinutes)
) {
    /**
     * This total comes from the breakdown rather than allocatedMinutes, so the two can differ when
     * a breakdown is passed in explicitly.
     */
    val totalMinutes: Int get() = breakdown.totalMinutes
}
