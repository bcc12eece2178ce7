package com.example.ui.features.studyplan.ai

/**
 * Callbacks passed to a single timeline slot row from the parent day grid.
 */
data class SlotRowCallbacks(
    val onEdit: (AiWeeklyStudyTask) -> Unit,
    val onDelete: (AiWeeklyStudyTask) -> Unit,
    val onDragStart: (slotIndex: Int, rect: String) -> Unit,
    val onDragDelta: (deltaY: Float) -> Unit,
    val onDragFinish: () -> Unit,
    val onDragCancel: () -> Unit,
    /** Reports a slot's measured rendered height for the grid's layout. */
    val onHeightMeasured: (index: Int, heightDp: Float) -> Unit,
    /** Toggles a row's expanded state; no-op by default. */
    val onToggleExpand: (Int) -> Unit = {},
    /**
     * Invoked when the user taps a slot linked to a learning cycle.
     * null (default) = feature not wired for this grid.
     */
    val onLearningCycleClick: ((title: String) -> Unit)? = null,
    /**
     * Called when the user taps an empty slot in the dynamic timeline. null =
     * empty slots are non-interactive.
     */
    val onEmptySlotClick: ((DynamicTimelineSlot) -> Unit)? = null,
)
