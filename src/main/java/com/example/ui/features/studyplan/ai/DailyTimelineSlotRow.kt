/*
 * Draws one row of a day's timeline: a time node on the left and, beside it, a rest card, a task
 * card or an empty-slot placeholder. The row reads how it looks from SlotRowState and sends every
 * user action through SlotRowCallbacks. Its only remembered value is the vertical offset that
 * lines up the node and the card. Each measured row height is reported back to the caller by slot
 * index.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

@Composable
fun DailyTimelineSlotRow(
    slotDef: DynamicTimelineSlot,
    task: AiWeeklyStudyTask?,
    dayId: String,
    isFirstRow: Boolean,
    isLastRow: Boolean,
    slotState: SlotRowState,
    callbacks: SlotRowCallbacks
) {
    val index = slotDef.index
    // Recomputed only when the task start time, slot start hour or slot duration changes. The same
    // offset positions the node, the task card's top padding and the rest card's vertical offset,
    // so they stay level.
    val nodeCenterOffsetDp = remember(task?.startTime, slotDef.startHour, slotDef.durationHours) {
        calculateSlotMinuteOffsetDp(task?.startTime, slotDef.startHour, slotDef.durationHours)
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .zIndex(if (slotState.isItemDragging) 100f else 1f)
            .height(IntrinsicSize.Min)
            .onSizeChanged { size: IntSize ->
                if (size.height > 0) {
                    callbacks.onHeightMeasured(index, size.height.toFloat())
                }
            },
        verticalAlignment = Alignment.Top
    ) {
        // A task's own start time replaces the slot label unless it is null or blank. For example,
        // a slot labelled "08:00" holding a task that starts at "08:30" shows "08:30".
        val normalizedTimeLabel = task?.startTime?.takeIf { it.isNotBlank() } ?: slotDef.timeLabel
        // Labels may use Persian digits for the half-hour minutes
        val isHalfHour = slotDef.isHalfHour() || normalizedTimeLabel.contains(":30") || normalizedTimeLabel.contains("۳۰")

        // Half-hour rows draw as a dot. The node is marked active when the slot is the target, and
        // highlighted in edit mode.
        AiWeeklyTimelineNode(
            time = normalizedTimeLabel,
            isFirst = isFirstRow,
            isLast = isLastRow,
            isActive = slotState.isTarget,
            isHighlighted = slotState.isEditMode,
            isDot = isHalfHour,
            topOffset = nodeCenterOffsetDp,
            label = dayId,
            index = index,
            modifier = Modifier.fillMaxHeight()
        )

        Spacer(modifier = Modifier.width(4.dp))

        if (task != null) {
            // Keying by task id ties the card's remembered state to the task rather than to the
            // row position when a different task moves into this slot.
            key(task.id) {
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The slot state values are read once here and handed to whichever card is
                    // shown.
                    val currentIsEditMode = slotState.isEditMode
                    val currentIsItemDragging = slotState.isItemDragging
                    val currentEffectiveDragOffset = slotState.effectiveDragOffsetY
                    val currentShiftOffset = slotState.shiftOffsetY

                    // Rest tasks use AiWeeklyRestCard, which has no edit or learning-cycle
                    // callback. All other tasks use AiWeeklyTaskCard, which shows its drag handle
                    // only in edit mode. Both report drag start with this row's index and the task
                    // id.
                    if (task.isRest) {
                        AiWeeklyRestCard(
                            task = task,
                            isEditable = currentIsEditMode,
                            isDragging = currentIsItemDragging,
                            dragOffsetY = currentEffectiveDragOffset,
                            scrollOffsetY = currentShiftOffset,
                            verticalOffset = nodeCenterOffsetDp,
                            showTimeRange = true,
                            onDelete = { callbacks.onDelete(task) },
                            onDragStart = { callbacks.onDragStart(index, task.id) },
                            onDrag = callbacks.onDragDelta,
                            onDragEnd = callbacks.onDragFinish,
                            onDragCancel = callbacks.onDragCancel,
                            modifier = Modifier.fillMaxWidth()
                        )
                    } else {
                        AiWeeklyTaskCard(
                            task = task,
                            isSelected = currentIsItemDragging,
                            selectedOffsetY = currentEffectiveDragOffset,
                            offsetY = currentShiftOffset,
                            topPadding = nodeCenterOffsetDp,
                            showTimeRange = true,
                            showDragHandle = currentIsEditMode,
                            onEdit = { callbacks.onEdit(task) },
                            onDelete = { callbacks.onDelete(task) },
                            onDragStart = { callbacks.onDragStart(index, task.id) },
                            onDrag = callbacks.onDragDelta,
                            onDragEnd = callbacks.onDragFinish,
                            onDragCancel = callbacks.onDragCancel,
                            onCycleClick = callbacks.onLearningCycleClick,
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                }
            }
        } else {
            // A merged empty span toggles expansion through onToggleExpand. A click goes to
            // onEmptySlotClick, and nothing happens when that callback is null. The slot is locked
            // outside edit mode and shows targetSnapTime as its subtitle.
            EmptyTimelineSlot(
                slotIndex = index,
                timeRangeLabel = slotDef.timeRangeLabel,
                span = slotDef.durationHours,
                offset = slotDef.startHour,
                lane = slotDef.endHour,
                isSelected = slotState.isTarget,
                subtitle = slotState.targetSnapTime,
                isMerged = slotDef.isMergedEmptySpan,
                isStartOfDay = slotDef.isTopSpan,
                isEndOfDay = slotDef.isBottomSpan,
                isLocked = !slotState.isEditMode,
                onMergedClick = { callbacks.onToggleExpand(index) },
                onClick = { callbacks.onEmptySlotClick?.invoke(slotDef) },
                modifier = Modifier.weight(1f)
            )
        }
    }
}
