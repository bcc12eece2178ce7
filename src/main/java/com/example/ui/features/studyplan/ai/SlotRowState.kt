package com.example.ui.features.studyplan.ai

/**
 * A row's live drag-session state.
 */
data class SlotRowState(
    /** This row is a target of the current drag. */
    val isTarget: Boolean,
    /** This row is the item currently being dragged. */
    val isItemDragging: Boolean,
    /** The row's total live drag offset on the Y axis. */
    val effectiveDragOffsetY: Float,
    /** Live shift offset for rows that are not being dragged. */
    val shiftOffsetY: Float = 0f,
    /** The snapped start-time label shown while dragging; null when not applicable. */
    val targetSnapTime: String? = null,
    /** Whether the row is shown in edit mode. */
    val isEditMode: Boolean = false,
)
