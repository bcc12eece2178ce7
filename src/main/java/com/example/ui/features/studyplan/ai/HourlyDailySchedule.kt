/*
 * Renders one day's plan as a card with a vertically scrolling column of timeline rows, and lets
 * the user reorder tasks by dragging. buildDynamicSlots turns the day's tasks and the current
 * expand choices into slots, and each task is then placed into one slot index. The drag callbacks
 * record the source row, target row and pixel offset while the finger moves; on release they
 * report the move through onDropTask and leave the task placement itself unchanged. Measured row
 * heights feed getSlotTop, which the auto-scroll, edge scrolling, hit testing and the row shift
 * animation from destinationSlot all share.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

@Composable
internal fun HourlyDailySchedule(
    day: AiWeeklyDay,
    isEditMode: Boolean = false,
    isLocked: Boolean = false,
    isHighlighted: Boolean = false,
    onMoveTask: (String, Int, Int) -> Unit,
    onDropTask: (String, String, String, String?) -> Unit = { _, _, _, _ -> },
    onEditTask: (String, AiWeeklyStudyTask) -> Unit,
    onDeleteTask: (String, AiWeeklyStudyTask) -> Unit,
    onSlotClick: (String, DynamicTimelineSlot) -> Unit = { _, _ -> },
    onTaskClick: ((String) -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    // Expand flags and selected hours are keyed on day.id, so showing another day resets them.
    var topSpanExpanded by remember(day.id) { mutableStateOf(false) }
    var bottomSpanExpanded by remember(day.id) { mutableStateOf(false) }
    val selectedHours = remember(day.id) { mutableStateListOf<Int>() }

    // A copied list of selected hours is the key, so adding or removing an hour changes the key by
    // content and rebuilds the slots; isEditMode is passed on as expandAllIn1Hour.
    val dynamicSlots = remember(day.tasks, topSpanExpanded, bottomSpanExpanded, selectedHours.toList(), isEditMode) {
        buildDynamicSlots(
            tasks = day.tasks,
            expandTop = topSpanExpanded,
            expandBottom = bottomSpanExpanded,
            expandAllIn1Hour = isEditMode,
            expandedMiddleSlots = selectedHours.toSet(),
        )
    }
    // Used by onToggleExpand, which runs from click handlers outside composition and needs its own
    // scope to scroll.
    val scope = rememberCoroutineScope()

    // Each task goes to the first free, non-merged slot at or after its time, otherwise the first one before it.
    var slotToTaskMap by remember(day.tasks, dynamicSlots) {
        val initial = arrayOfNulls<AiWeeklyStudyTask>(dynamicSlots.size)
        day.tasks.forEach { task ->
            var targetIdx = getDynamicSlotIndexForTime(task.startTime, dynamicSlots)
            val nextFree = (targetIdx until dynamicSlots.size).find { initial[it] == null && !dynamicSlots[it].isMergedEmptySpan }
            if (nextFree != null) {
                targetIdx = nextFree
            } else {
                val prevFree = (0 until targetIdx).find { initial[it] == null && !dynamicSlots[it].isMergedEmptySpan }
                if (prevFree != null) {
                    targetIdx = prevFree
                }
            }
            if (targetIdx in initial.indices) {
                initial[targetIdx] = task
            }
        }
        // Kept in state so onDelete can clear a slot at once; any change to day.tasks or
        // dynamicSlots rebuilds the map and drops that local edit.
        mutableStateOf<List<AiWeeklyStudyTask?>>(initial.toList())
    }

    // Drag state: a null task id and -1 indices mean no drag is active. These fields are not keyed
    // on the day.
    var draggingTaskId by remember { mutableStateOf<String?>(null) }
    var dragFromSlotIndex by remember { mutableIntStateOf(-1) }
    var dragToSlotIndex by remember { mutableIntStateOf(-1) }
    var dragTargetLabel by remember { mutableStateOf<String?>(null) }
    var dragDistanceY by remember { mutableFloatStateOf(0f) }

    val density = LocalDensity.current
    // Heights that rows report through onHeightMeasured, by slot index; unmeasured slots fall back
    // to 62.dp.
    val slotHeights = remember { mutableStateMapOf<Int, Float>() }
    val slotHeightPx = with(density) { 62.dp.toPx() }
    // Must equal the spacedBy(7.dp) of the row column below, or computed tops drift from the real
    // positions.
    val slotSpacingPx = with(density) { 7.dp.toPx() }

    fun getHeight(index: Int): Float = slotHeights[index] ?: slotHeightPx

    // Sums the height plus spacing of every slot above index; with default heights, slot 3 starts
    // at 3 × (62 + 7) = 207 dp, converted to pixels.
    fun getSlotTop(index: Int): Float {
        var top = 0f
        for (i in 0 until index) {
            top += getHeight(i) + slotSpacingPx
        }
        return top
    }

    // Ascending indices of occupied slots, which destinationSlot uses to work out the order of
    // filled rows.
    val filledSlotIndices = remember(slotToTaskMap) {
        slotToTaskMap.indices.filter { slotToTaskMap[it] != null }
    }

    val scrollState = rememberScrollState()
    var hasAutoScrolled by remember(day.id) { mutableStateOf(false) }
    val autoScrollOffsetDp = 8.dp
    val editModeOffsetDp = 16.dp
    var viewportHeightPx by remember { mutableFloatStateOf(0f) }
    val autoScrollOffsetPx = with(density) { autoScrollOffsetDp.toPx() }
    val editModeOffsetPx = with(density) { editModeOffsetDp.toPx() }

    // Runs once per day.id; after a 150 ms pause, during which rows can report measured heights,
    // it animates to just above the first filled slot, or to a fixed slot when the day is empty.
    LaunchedEffect(day.id) {
        if (hasAutoScrolled) return@LaunchedEffect

        delay(150)

        val firstFilled = slotToTaskMap.indexOfFirst { it != null }
        val targetSlot = if (firstFilled >= 0) firstFilled else 4
        // Offset is clamped at 0 so a slot near the top never asks for a negative scroll.
        val targetOffset = (getSlotTop(targetSlot) - autoScrollOffsetPx).coerceAtLeast(0f)

        scrollState.animateScrollTo(
            targetOffset.roundToInt(),
            animationSpec = spring(
                dampingRatio = Spring.DampingRatioNoBouncy,
                stiffness = Spring.StiffnessLow,
            ),
        )

        hasAutoScrolled = true
    }

    // Entering edit mode jumps without animation to the first filled slot, or a fixed slot if
    // none; leaving edit mode does nothing.
    LaunchedEffect(isEditMode) {
        if (isEditMode) {
            val firstFilled = slotToTaskMap.indexOfFirst { it != null }
            val targetSlot = if (firstFilled >= 0) firstFilled else 6
            val targetOffset = (getSlotTop(targetSlot) - editModeOffsetPx).coerceAtLeast(0f)
            scrollState.scrollTo(targetOffset.roundToInt())
        }
    }

    // Scrolls in small steps while the dragged row nears the top or bottom edge of the viewport.
    LaunchedEffect(draggingTaskId, dragDistanceY) {
        // The effect restarts on every dragDistanceY change, so each drag delta gives at most one
        // step of 25 px. Example: draggingTop 100, scroll 80, slot 62 px gives 100 < 142, and -42
        // is clamped to -25.
        if (draggingTaskId != null && dragFromSlotIndex != -1) {
            val draggingTop = getSlotTop(dragFromSlotIndex) + dragDistanceY
            val scrollPos = scrollState.value.toFloat()

            if (draggingTop < scrollPos + slotHeightPx) {
                val targetScroll = (draggingTop - (scrollPos + slotHeightPx)).coerceIn(-25f, 0f)
                scrollState.scrollBy(targetScroll)
            } else if (viewportHeightPx > 0 && draggingTop > scrollPos + viewportHeightPx - slotHeightPx) {
                val targetScroll = (draggingTop - (scrollPos + viewportHeightPx - slotHeightPx)).coerceIn(0f, 25f)
                scrollState.scrollBy(targetScroll)
            }
        }
    }

    // The lambdas read the delegated state variables, so they see current drag values even though
    // the object itself is only rebuilt when these keys change.
    val callbacks = remember(day.id, onEditTask, onDeleteTask, onSlotClick, dynamicSlots, topSpanExpanded, bottomSpanExpanded, isLocked) {
        SlotRowCallbacks(
            onEdit = { task -> onEditTask(day.id, task) },
            onDelete = { task ->
                slotToTaskMap = slotToTaskMap.map { t -> if (t?.id == task.id) null else t }
                onDeleteTask(day.id, task)
            },
            onDragStart = { index, taskId ->
                if (isLocked) return@SlotRowCallbacks
                draggingTaskId = taskId
                dragFromSlotIndex = index
                dragToSlotIndex = index
                dragTargetLabel = null
                dragDistanceY = 0f
            },
            onDragDelta = { deltaY ->
                if (isLocked) return@SlotRowCallbacks
                dragDistanceY += deltaY
                if (dragFromSlotIndex != -1) {
                    // The hit test walks down the slots, adding each height plus spacing, until
                    // the dragged row's centre is at or above that running bottom edge; the last
                    // slot catches anything lower. Example: 62 px rows, 7 px spacing, dragging
                    // slot 0 by 80 px puts the centre at 111, past 69 and under 138, so the hit is
                    // slot 1.
                    val currentInitialTop = getSlotTop(dragFromSlotIndex)
                    val h = getHeight(dragFromSlotIndex)
                    val draggedCenterY = currentInitialTop + dragDistanceY + h / 2f

                    var hitIndex = dragFromSlotIndex
                    var currentY = 0f
                    for (i in dynamicSlots.indices) {
                        val itemH = getHeight(i)
                        currentY += itemH + slotSpacingPx
                        if (draggedCenterY <= currentY || i == dynamicSlots.size - 1) {
                            hitIndex = i
                            dragTargetLabel = dynamicSlots[i].timeLabel
                            break
                        }
                    }
                    // Clamped to a valid index; with no slots the range collapses to 0.
                    dragToSlotIndex = hitIndex.coerceIn(0, (dynamicSlots.size - 1).coerceAtLeast(0))
                }
            },
            onDragFinish = {
                val sourceIdx = dragFromSlotIndex
                val targetIndex = dragToSlotIndex
                val draggingId = draggingTaskId
                val targetLabelSnapshot = dragTargetLabel

                draggingTaskId = null
                dragFromSlotIndex = -1
                dragToSlotIndex = -1
                dragTargetLabel = null
                dragDistanceY = 0f

                if (sourceIdx != -1 && targetIndex != -1 && draggingId != null) {
                    // The drag state is cleared before this check, so a locked view still drops
                    // the drag visuals but sends no callback.
                    if (isLocked) return@SlotRowCallbacks
                    // Prefers the task mapped to the source slot and falls back to a search by id
                    // in day.tasks.
                    val activeTask = slotToTaskMap.getOrNull(sourceIdx) ?: day.tasks.find { it.id == draggingId }
                    if (activeTask != null) {
                        val targetSlot = dynamicSlots.getOrNull(targetIndex)
                        val targetTask = slotToTaskMap.getOrNull(targetIndex)

                        if (targetSlot != null) {
                            // Uses the label captured during the drag and falls back to the target
                            // slot's own label.
                            val effectiveTargetLabel = targetLabelSnapshot ?: targetSlot.timeLabel
                            val sameMinute = parseTimeToMinutes(effectiveTargetLabel) == parseTimeToMinutes(activeTask.startTime)
                            val occupiedByOther = targetTask != null && targetTask.id != activeTask.id
                            // No callback when the task is released on its own slot at the same
                            // minute with no other task there.
                            if (sourceIdx != targetIndex || !sameMinute || occupiedByOther) {
                                // The callback receives candidateKey when present, otherwise the
                                // task id, for both the dragged and the target task.
                                val draggingCandidateId = activeTask.candidateKey ?: activeTask.id
                                val targetCandidateId = targetTask?.let { it.candidateKey ?: it.id }
                                val targetTimeToUse = effectiveTargetLabel

                                // Dropping onto another task sends that task's start time and its
                                // id as the fourth argument; an empty target sends the slot label
                                // and null. New positions only appear once day.tasks changes.
                                if (occupiedByOther) {
                                    onDropTask(
                                        day.id,
                                        draggingCandidateId,
                                        targetTask!!.startTime,
                                        targetCandidateId,
                                    )
                                } else {
                                    onDropTask(
                                        day.id,
                                        draggingCandidateId,
                                        targetTimeToUse,
                                        null,
                                    )
                                }
                            }
                        }
                    }
                }
            },
            onDragCancel = {
                draggingTaskId = null
                dragFromSlotIndex = -1
                dragToSlotIndex = -1
                dragTargetLabel = null
                dragDistanceY = 0f
            },
            onHeightMeasured = { index, height ->
                if (height > 0f && slotHeights[index] != height) {
                    // Skips zero heights and unchanged values, so repeated layout passes do not
                    // rewrite the map and trigger more recomposition.
                    slotHeights[index] = height
                }
            },
            onToggleExpand = { index ->
                val slot = dynamicSlots.getOrNull(index)
                if (slot != null) {
                    // The top and bottom span rows flip their expand flag and scroll only when
                    // expanding; other rows toggle their start hour in selectedHours, which
                    // rebuilds the slots through the key above.
                    when {
                        slot.isTopSpan -> {
                            topSpanExpanded = !topSpanExpanded
                            if (topSpanExpanded) {
                                scope.launch { scrollToTopAfterDelay(scrollState) }
                            }
                        }

                        slot.isBottomSpan -> {
                            bottomSpanExpanded = !bottomSpanExpanded
                            if (bottomSpanExpanded) {
                                scope.launch { scrollToBottomAfterDelay(scrollState) }
                            }
                        }

                        else -> {
                            val hour = slot.startHour
                            if (selectedHours.contains(hour)) {
                                selectedHours.remove(hour)
                            } else {
                                selectedHours.add(hour)
                            }
                        }
                    }
                }
            },
            onLearningCycleClick = onTaskClick,
            onEmptySlotClick = { slot -> onSlotClick(day.id, slot) },
        )
    }

    // Highlighting changes border colour and width over 300 ms and raises the shadow from 1 to 3
    // dp.
    val borderColor = if (isHighlighted) Color(0xFF6366F1) else AiWeeklyPlanTheme.cardBorder
    val animatedBorderColor by androidx.compose.animation.animateColorAsState(
        targetValue = borderColor,
        animationSpec = androidx.compose.animation.core.tween(durationMillis = 300),
    )
    val borderWidth by androidx.compose.animation.core.animateDpAsState(
        targetValue = if (isHighlighted) 2.dp else 1.dp,
        animationSpec = androidx.compose.animation.core.tween(durationMillis = 300),
    )

    Surface(
        modifier = modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .testTag("weekly_daily_card_${day.id}"),
        shape = RoundedCornerShape(AiWeeklyPlanTheme.dailyCardRadius),
        color = AiWeeklyPlanTheme.cardBg,
        tonalElevation = 0.dp,
        shadowElevation = if (isHighlighted) 3.dp else 1.dp,
        border = BorderStroke(borderWidth, animatedBorderColor),
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 10.dp, vertical = 8.dp),
        ) {
            DailyCardHeader(day = day, isLoading = isLocked)

            Spacer(modifier = Modifier.height(6.dp))

            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .verticalScroll(scrollState)
                    .onSizeChanged {
                        // Zero heights are ignored so the edge-scroll guard keeps the last real
                        // viewport size.
                        if (it.height > 0) {
                            viewportHeightPx = it.height.toFloat()
                        }
                    },
                verticalArrangement = Arrangement.spacedBy(7.dp),
            ) {
                // Map and drag lookups use slot.index, while the first and last row flags use the
                // loop position.
                dynamicSlots.forEachIndexed { index, slot ->
                    val slotIndex = slot.index
                    val mappedTask = slotToTaskMap.getOrNull(slotIndex)
                    val isDropTarget = draggingTaskId != null && dragToSlotIndex == slotIndex
                    val isDraggingThis = mappedTask != null && mappedTask.id == draggingTaskId
                    val targetIdx = destinationSlot(
                        filledSlotIndices = filledSlotIndices,
                        draggingTaskId = draggingTaskId,
                        dragFrom = dragFromSlotIndex,
                        dragTo = dragToSlotIndex,
                        index = slotIndex,
                    )
                    // Other rows slide by the gap between their own top and their destination's
                    // top; the dragged row instead follows dragDistanceY.
                    val shiftTargetY = if (draggingTaskId != null &&
                        !isDraggingThis &&
                        targetIdx != slotIndex
                    ) {
                        getSlotTop(targetIdx) - getSlotTop(slotIndex)
                    } else {
                        0f
                    }
                    // The label includes the slot index so each row's shift animation is told
                    // apart.
                    val animatedShiftY by animateFloatAsState(
                        targetValue = shiftTargetY,
                        animationSpec = spring(
                            dampingRatio = Spring.DampingRatioNoBouncy,
                            stiffness = Spring.StiffnessMediumLow,
                        ),
                        label = "slotShiftOffset_$slotIndex",
                    )
                    DailyTimelineSlotRow(
                        slotDef = slot,
                        task = mappedTask,
                        dayId = day.id,
                        isFirstRow = index == 0,
                        isLastRow = index == dynamicSlots.size - 1,
                        slotState = SlotRowState(
                            isTarget = isDropTarget,
                            isItemDragging = isDraggingThis,
                            effectiveDragOffsetY = if (isDraggingThis) dragDistanceY else 0f,
                            shiftOffsetY = animatedShiftY,
                            targetSnapTime = if (isDropTarget) dragTargetLabel else null,
                            isEditMode = isEditMode,
                        ),
                        callbacks = callbacks,
                    )
                }
            }
        }
    }
}

// Slot a filled row moves to while another task is dragged from dragFrom to dragTo.
private fun destinationSlot(
    filledSlotIndices: List<Int>,
    draggingTaskId: String?,
    dragFrom: Int,
    dragTo: Int,
    index: Int,
): Int {
    // With no drag, or with the target still equal to the source, every row stays where it is.
    if (draggingTaskId == null || dragFrom == -1 || dragTo == -1 || dragFrom == dragTo) return index
    val draggedPos = filledSlotIndices.indexOf(dragFrom)
    val targetPos = filledSlotIndices.indexOf(dragTo)
    // If the source or the target slot holds no task, only the dragged row moves; the others keep
    // their place.
    if (draggedPos == -1 || targetPos == -1) {
        return if (index == dragFrom) dragTo else index
    }
    val indexPos = filledSlotIndices.indexOf(index)
    // Empty slots never shift.
    if (indexPos == -1) return index

    return when {
        indexPos == draggedPos -> filledSlotIndices[targetPos]
        // Dragging down pulls the rows in between up by one filled position. Example: filled [1,
        // 3, 5, 8], dragging from 3 to 8 maps 5 to 3 and 8 to 5, while 3 goes to 8 and 1 stays.
        draggedPos < targetPos && indexPos in (draggedPos + 1)..targetPos -> {
            filledSlotIndices[indexPos - 1]
        }
        // Dragging up pushes the rows in between down by one filled position. Example: filled [1,
        // 3, 5, 8], dragging from 8 to 3 maps 3 to 5 and 5 to 8.
        draggedPos > targetPos && indexPos in targetPos until draggedPos -> {
            filledSlotIndices[indexPos + 1]
        }
        else -> index
    }
}
