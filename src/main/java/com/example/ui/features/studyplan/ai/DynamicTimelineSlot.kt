/*
 * One timeline row with times, labels, span flags and sub-slots, deriving its duration.
 */
package com.example.ui.features.studyplan.ai

data class DynamicTimelineSlot(
    val index: Int,
    val startHour: Int,
    val endHour: Int,
    val startMinute: Int = 0,
    val endMinute: Int = 0,
    val timeLabel: String,
    val timeRangeLabel: String,
    val isMergedEmptySpan: Boolean = false,
    val isTopSpan: Boolean = false,
    val isBottomSpan: Boolean = false,
    val subSlots: List<SubSlotDefinition> = emptyList()
) {
    /**
     * Example: 9:30 to 11:00 gives 90; an end at or before the start falls back to 30.
     */
    val durationMinutes: Int
        get() = if ((endHour * 60 + endMinute) - (startHour * 60 + startMinute) > 0) {
            (endHour * 60 + endMinute) - (startHour * 60 + startMinute)
        } else {
            30
        }
    
    /**
     * Rounds down with a minimum of 1, so 90 minutes gives 1.
     */
    val durationHours: Int
        get() = (durationMinutes / 60).coerceAtLeast(1)

    fun isHalfHour(): Boolean = startMinute == 30 || timeLabel.contains(":30") || timeLabel.contains("۳۰")
}
