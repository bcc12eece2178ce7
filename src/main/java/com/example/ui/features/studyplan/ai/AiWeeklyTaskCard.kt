/*
 * Renders one task of an AI weekly study plan as a card whose minimum height grows with the task's
 * duration, and which lifts, scales and moves vertically while it is dragged. AiWeeklyTaskCard
 * derives the duration, the height and two accents once, then composes private pieces: a drag
 * handle, a subject icon, a title row with badges, a chapter line, metadata chips and edit and
 * delete buttons. A drag is detected after a 2000 ms timeout and is reported upward only as
 * vertical deltas through the caller's callbacks. The card keeps no drag position of its own: the
 * caller owns selection and offsets and passes them back in as isSelected, selectedOffsetY and
 * offsetY.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccessTime
import androidx.compose.material.icons.outlined.DragIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.example.R
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.iranSansFontFamily
import kotlin.math.roundToInt

/**
 * Maps minutes to a height between 62 and 135 dp: the first 45 minutes add nothing and each later
 * minute adds half a dp. For example, 30 min gives 62 dp, 90 min gives 62 + 45 × 0.5 = 84.5 dp,
 * and 191 min reaches the cap exactly (62 + 146 × 0.5 = 135). Anything longer, such as 300 min
 * (189.5 dp), is clamped to 135.
 */
fun calculateTaskCardHeightDp(durationMinutes: Int): Dp {
    val baseHeight = 62f
    val maxHeight = 135f
    // coerceAtLeast(0) makes short, zero or negative durations add nothing, so they land on the
    // base height instead of shrinking the card.
    val heightFromDuration = baseHeight + ((durationMinutes - 45).coerceAtLeast(0) * 0.5f)
    return heightFromDuration.coerceAtMost(maxHeight).coerceAtLeast(baseHeight).dp
}

/**
 * Draws a single task card. isSelected switches the colours, border width, elevation, scale,
 * z-order and which offset applies. showDragHandle gates both the card-level drag detector and the
 * handle itself. The inline edit and delete buttons need showDragHandle as well as
 * showInlineActions.
 */
@Composable
fun AiWeeklyTaskCard(
    task: AiWeeklyStudyTask,
    isSelected: Boolean = false,
    selectedOffsetY: Float = 0f,
    offsetY: Float = 0f,
    topPadding: Dp = 0.dp,
    showTimeRange: Boolean = true,
    badgeText: String? = null,
    showDragHandle: Boolean = true,
    showInlineActions: Boolean = showDragHandle,
    onEdit: () -> Unit = {},
    onDelete: () -> Unit = {},
    onDragStart: () -> Unit = {},
    onDrag: (Float) -> Unit = {},
    onDragEnd: () -> Unit = {},
    onDragCancel: () -> Unit = {},
    onCycleClick: ((String) -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // The subject accent colours the left strip, the icon tile and the unselected border. The
    // category chip uses a separate accent.
    val accent = SubjectAccents.get(task.subjectType)
    // Keyed on the three inputs, so the duration is recomputed only when one of them changes. The
    // same value drives both the card height and the minutes chip, which keeps the two consistent.
    val durationMinutes = remember(task.startTime, task.endTime, task.durationMinutes) {
        calculateTaskDurationMinutes(task.startTime, task.endTime, task.durationMinutes)
    }
    val cardHeight = remember(durationMinutes) {
        calculateTaskCardHeightDp(durationMinutes)
    }
    // Resolved from the chip text and passed to TaskTitleRow, where it colours only the category
    // chip.
    val categoryAccent = remember(task.categoryChip) {
        ActivityCategoryStyle.getAccent(task.categoryChip)
    }
    // The pointerInput block below is keyed on task.id and does not restart when the parent passes
    // new lambdas. Each gesture event reads .value, so it calls whatever callback was passed most
    // recently instead of the one captured when the detector started.
    val currentOnDragStart = rememberUpdatedState(onDragStart)
    val currentOnDrag = rememberUpdatedState(onDrag)
    val currentOnDragEnd = rememberUpdatedState(onDragEnd)
    val currentOnDragCancel = rememberUpdatedState(onDragCancel)

    // Animates between 1 dp and 8 dp with a medium-low stiffness spring. The result feeds both the
    // graphicsLayer shadow and the Surface's shadowElevation.
    val elevation by animateDpAsState(
        targetValue = if (isSelected) 8.dp else 1.dp,
        animationSpec = spring(stiffness = Spring.StiffnessMediumLow),
        label = "taskCardElevation"
    )
    // Scales the selected card up to 3% larger. It is applied in graphicsLayer, so the card's
    // layout size does not change.
    val scale by animateFloatAsState(
        targetValue = if (isSelected) 1.03f else 1.0f,
        animationSpec = spring(stiffness = Spring.StiffnessMediumLow),
        label = "taskCardScale"
    )

    val containerColor = if (isSelected) Color(0xFFEDE9FE) else Color.White
    val borderColor = if (isSelected) AiWeeklyPlanTheme.primaryPurple else accent.iconTint.copy(alpha = 0.22f)
    // Only one offset applies at a time: selectedOffsetY while selected, otherwise offsetY. The
    // caller can therefore move the dragged card and the other cards independently.
    val currentOffsetY = if (isSelected) selectedOffsetY else offsetY
    val cardShape = RoundedCornerShape(10.dp)
    val cardBorder = BorderStroke(if (isSelected) 1.5.dp else 1.dp, borderColor)

    // The order here matters. Top padding comes before the minimum height, so the gap sits outside
    // the card's height, and it is dropped while the card is selected. The offset and
    // graphicsLayer come after layout, so moving or scaling the card never changes the space it
    // takes in its parent. A zIndex of 50 draws the selected card above its siblings.
    val baseModifier = modifier
        .fillMaxWidth()
        .padding(top = if (isSelected) 0.dp else topPadding)
        .defaultMinSize(minHeight = cardHeight)
        .zIndex(if (isSelected) 50f else 1f)
        .offset { IntOffset(0, currentOffsetY.roundToInt()) }
        .graphicsLayer {
            // Scaling uses the layer's default centre origin. The shadow follows cardShape, and
            // clip is off, so the layer does not cut its content to that shape.
            scaleX = scale
            scaleY = scale
            shadowElevation = elevation.toPx()
            shape = cardShape
            clip = false
        }

    // With the handle hidden, the card gets no gesture detector at all and cannot be dragged.
    val dragModifier = if (showDragHandle) {
        // Keyed on task.id, so the detector restarts only when this card starts showing a
        // different task.
        Modifier.pointerInput(task.id) {
            // Both this detector and the handle's are given a 2000 ms timeout. Each change is
            // consumed before forwarding, so other pointer handlers see it as already used. Only
            // dragAmount.y is passed on, because the card moves only vertically.
            detectDragGesturesAfterCustomTimeout(
                timeoutMillis = 2000L,
                onDragStart = { _ -> currentOnDragStart.value() },
                onDragEnd = { currentOnDragEnd.value() },
                onDragCancel = { currentOnDragCancel.value() },
                onDrag = { change, dragAmount ->
                    change.consume()
                    currentOnDrag.value(dragAmount.y)
                }
            )
        }
    } else {
        Modifier
    }
    // The test tag includes the task id, so UI tests can find each card separately.
    val cardModifier = baseModifier.then(dragModifier).testTag("weekly_task_${task.id}")

    Surface(
        modifier = cardModifier,
        shape = cardShape,
        color = containerColor,
        shadowElevation = elevation,
        border = cardBorder,
    ) {
        // IntrinsicSize.Min gives the row a finite height matching its tallest child, so the
        // strip's fillMaxHeight spans the card instead of expanding without bound. The
        // duration-based minimum height is repeated here so the content row is at least as tall as
        // the card.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .defaultMinSize(minHeight = cardHeight),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Left subject accent strip
            Box(
                modifier = Modifier
                    .width(4.dp)
                    .fillMaxHeight()
                    .background(accent.iconTint)
            )

            // Card Content
            Row(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 8.dp, vertical = 7.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (showDragHandle) {
                    // The handle gets lambdas that read the current callbacks when called. It
                    // runs its own detector with the same 2000 ms hold, so it can start a drag
                    // even when the card-level detector is off.
                    TaskDragHandle(
                        taskId = task.id,
                        isSelected = isSelected,
                        onDragStart = { currentOnDragStart.value() },
                        onDrag = { currentOnDrag.value(it) },
                        onDragEnd = { currentOnDragEnd.value() },
                        onDragCancel = { currentOnDragCancel.value() }
                    )
                    // This gap exists only together with the handle, so hiding the handle leaves
                    // no stray space before the icon.
                    Spacer(modifier = Modifier.width(4.dp))
                }

                TaskSubjectIcon(accent = accent)
                Spacer(modifier = Modifier.width(8.dp))

                // Title and chapter
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(3.dp)
                ) {
                    // The title row receives categoryAccent rather than the subject accent, and
                    // the cycle click handler is passed straight through.
                    TaskTitleRow(
                        subjectTitle = task.subjectTitle,
                        categoryChip = task.categoryChip,
                        accent = categoryAccent,
                        isCompleted = task.isCompleted,
                        isLearningCommitment = task.isLearningCommitment,
                        cycleId = task.cycleId,
                        onCycleClick = onCycleClick
                    )
                    // A blank chapter emits nothing, so the Column's 3 dp spacing adds no empty
                    // gap for it.
                    TaskChapterSubtitle(chapter = task.chapter)
                    TaskMetadataBadges(
                        task = task,
                        durationMinutes = durationMinutes,
                        showTimeRange = showTimeRange,
                        badgeText = badgeText
                    )
                }
                // showInlineActions defaults to showDragHandle. Even if true is passed explicitly,
                // the buttons stay hidden whenever the handle is hidden.
                if (showDragHandle && showInlineActions) {
                    Spacer(modifier = Modifier.width(4.dp))
                    TaskInlineActionButtons(
                        taskId = task.id,
                        onEdit = onEdit,
                        onDelete = onDelete
                    )
                }
            }
        }
    }
}

/**
 * A 24 × 40 dp touch area around a 16 dp icon. It has its own test tag per task, and its tint
 * switches to the theme purple while the card is selected.
 */
@Composable
private fun TaskDragHandle(
    taskId: String,
    isSelected: Boolean,
    onDragStart: () -> Unit,
    onDrag: (Float) -> Unit,
    onDragEnd: () -> Unit,
    onDragCancel: () -> Unit,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .size(width = 24.dp, height = 40.dp)
            .testTag("weekly_task_drag_handle_$taskId")
            .pointerInput(taskId) {
                // This pointerInput is keyed on taskId alone, so its block keeps the callbacks it
                // received when it first ran for this task; the card's lambdas read the latest.
                detectDragGesturesAfterCustomTimeout(
                    timeoutMillis = 2000L,
                    onDragStart = { _ -> onDragStart() },
                    onDragEnd = onDragEnd,
                    onDragCancel = onDragCancel,
                    onDrag = { change, dragAmount ->
                        change.consume()
                        onDrag(dragAmount.y)
                    }
                )
            },
        contentAlignment = Alignment.Center
    ) {
        Icon(
            imageVector = Icons.Outlined.DragIndicator,
            contentDescription = stringResource(R.string.weekly_planner_drag_handle_desc),
            modifier = Modifier.size(16.dp),
            tint = if (isSelected) {
                AiWeeklyPlanTheme.primaryPurple
            } else {
                Color(0xFF94A3B8)
            }
        )
    }
}

/**
 * A 34 dp rounded tile. clip comes before background so the fill is rounded too, and the border is
 * drawn with the same 8 dp shape. The icon has no content description and shows only the accent's
 * vector and tint.
 */
@Composable
private fun TaskSubjectIcon(
    accent: SubjectAccent,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .size(34.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(accent.iconBgColor)
            .border(1.dp, accent.iconTint.copy(alpha = 0.28f), RoundedCornerShape(8.dp)),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            imageVector = accent.iconVector,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = accent.iconTint
        )
    }
}

/**
 * Lays out the subject title followed by up to three small badges: learning cycle, category and
 * completed. Each badge appears only when its condition holds.
 */
@Composable
private fun TaskTitleRow(
    subjectTitle: String,
    categoryChip: String,
    accent: ActivityTypeAccent,
    isCompleted: Boolean,
    isLearningCommitment: Boolean = false,
    cycleId: String? = null,
    onCycleClick: ((String) -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // weight(1f, fill = false) lets the title take only the width it needs. It still shrinks
        // and ends in an ellipsis when the badges need room, so the badges stay visible.
        Text(
            text = subjectTitle,
            color = AiWeeklyPlanTheme.textDarkNavy,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily,
            lineHeight = 17.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier.weight(1f, fill = false)
        )

        if (isLearningCommitment) {
            val badgeShape = RoundedCornerShape(4.dp)
            // The badge is clickable only when there is both a cycle id and a handler. Otherwise
            // enabled is false and the Surface ignores clicks, so the cycleId!! in onClick runs
            // only after cycleId has been checked as non-null.
            val isClickable = cycleId != null && onCycleClick != null
            // The semantics block sets the content description to the same label the badge shows
            // as text.
            Surface(
                onClick = { if (isClickable) onCycleClick?.invoke(cycleId!!) },
                enabled = isClickable,
                shape = badgeShape,
                color = Color(0xFFF3E8FF),
                border = BorderStroke(0.5.dp, Color(0xFFC084FC).copy(alpha = 0.6f)),
                modifier = Modifier
                    .testTag("weekly_task_learning_cycle_badge")
                    .semantics { contentDescription = "چرخه یادگیری" }
            ) {
                Text(
                    text = "چرخه یادگیری",
                    color = Color(0xFFC77ABC),
                    fontSize = 8.5.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = iranSansFontFamily,
                    lineHeight = 10.5.sp,
                    softWrap = false,
                    maxLines = 1,
                    modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.5.dp)
                )
            }
        }
        // isNotBlank hides the chip both for an empty string and for text that is only whitespace.
        if (categoryChip.isNotBlank()) {
            Surface(
                shape = RoundedCornerShape(4.dp),
                color = accent.chipBgColor,
                border = BorderStroke(0.5.dp, accent.chipTextColor.copy(alpha = 0.2f))
            ) {
                Text(
                    text = categoryChip,
                    color = accent.chipTextColor,
                    fontSize = 8.5.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranSansFontFamily,
                    lineHeight = 11.sp,
                    modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.5.dp)
                )
            }
        }

        // The completed badge depends only on task.isCompleted and does not change the card's
        // colours or height.
        if (isCompleted) {
            Surface(
                color = Color(0xFFECFDF5),
                shape = RoundedCornerShape(4.dp),
                border = BorderStroke(0.5.dp, Color(0xFFA7F3D0)),
            ) {
                Text(
                    text = "انجام شد", 
                    modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.5.dp),
                    fontSize = 8.5.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranSansFontFamily,
                    color = Color(0xFF008060),
                    lineHeight = 11.sp
                )
            }
        }
    }
}

/**
 * Draws a small dot and the chapter text. The text wraps to at most two lines and then ends in an
 * ellipsis. For a blank chapter it emits no layout at all.
 */
@Composable
private fun TaskChapterSubtitle(
    chapter: String,
    modifier: Modifier = Modifier
) {
    if (chapter.isNotBlank()) {
        Row(
            modifier = modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(5.dp)
        ) {
            Box(
                modifier = Modifier
                    .size(3.5.dp)
                    .clip(CircleShape)
                    .background(Color(0xFF94A3B8))
            )
            Text(
                text = chapter,
                color = Color(0xFF475569),
                fontSize = 10.5.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = iranSansFontFamily,
                lineHeight = 14.sp,
                overflow = TextOverflow.Ellipsis,
                softWrap = true,
                maxLines = 2
            )
        }
    }
}

/**
 * FlowRow moves chips to a new line when they no longer fit, with 4 dp between chips and 3 dp
 * between lines. The order is fixed: duration, rest, caller badge, then time range. Only the
 * duration chip is always present.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun TaskMetadataBadges(
    task: AiWeeklyStudyTask,
    durationMinutes: Int,
    showTimeRange: Boolean,
    badgeText: String?,
    modifier: Modifier = Modifier
) {
    FlowRow(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalArrangement = Arrangement.spacedBy(3.dp)
    ) {
        Surface(
            shape = RoundedCornerShape(4.dp),
            color = Color(0xFFF1F5F9),
            border = BorderStroke(0.5.dp, Color(0xFFE2E8F0))
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 5.dp, vertical = 2.dp),
                horizontalArrangement = Arrangement.spacedBy(3.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Outlined.AccessTime,
                    contentDescription = null,
                    modifier = Modifier.size(10.dp),
                    tint = Color(0xFF64748B)
                )
                // Shows the derived durationMinutes, not the raw task field. That value is
                // converted with toPersianNumber and inserted into the minutes string resource.
                Text(
                    text = stringResource(
                        R.string.weekly_planner_minutes_unit,
                        durationMinutes.toPersianNumber()
                    ),
                    color = Color(0xFF475569),
                    fontSize = 8.5.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranSansFontFamily,
                    softWrap = false,
                    maxLines = 1,
                    lineHeight = 10.5.sp
                )
            }
        }

        // The rest chip appears only for a positive number of rest minutes; zero or negative
        // values hide it.
        if (task.restAfterMinutes > 0) {
            Surface(
                shape = RoundedCornerShape(4.dp),
                color = Color(0xFFFEF3C7),
                border = BorderStroke(0.5.dp, Color(0xFFFDE68A))
            ) {
                // The variant with times is chosen only when both rest times are non-null and
                // non-blank. Otherwise the chip shows minutes alone. The times are inserted as
                // given, without the Persian number conversion used for the minutes.
                val restText = if (task.restStartTime.isNullOrBlank().not() && task.restEndTime.isNullOrBlank().not()) {
                    stringResource(
                        R.string.weekly_planner_rest_badge_with_time,
                        task.restAfterMinutes.toPersianNumber(),
                        task.restStartTime,
                        task.restEndTime
                    )
                } else {
                    stringResource(
                        R.string.weekly_planner_rest_badge,
                        task.restAfterMinutes.toPersianNumber()
                    )
                }
                Text(
                    text = restText,
                    color = Color(0xFF92400E),
                    fontSize = 8.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranSansFontFamily,
                    lineHeight = 10.sp,
                    softWrap = false,
                    maxLines = 1,
                    modifier = Modifier.padding(horizontal = 5.dp, vertical = 2.dp)
                )
            }
        }
        // A null badgeText and a blank one are treated the same way: no chip is drawn.
        if (badgeText != null && badgeText.isNotBlank()) {
            Surface(
                shape = RoundedCornerShape(4.dp),
                color = Color(0xFFEDE9FE),
                border = BorderStroke(0.5.dp, Color(0xFFDDD6FE))
            ) {
                Text(
                    text = badgeText,
                    color = Color(0xFF6D28D9),
                    fontSize = 8.5.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranSansFontFamily,
                    lineHeight = 10.5.sp,
                    modifier = Modifier.padding(horizontal = 5.dp, vertical = 2.dp)
                )
            }
        }
        // The time range needs the showTimeRange flag and both times non-blank. If either time is
        // missing, the chip is hidden rather than showing half a range.
        if (showTimeRange && task.startTime.isNotBlank() && task.endTime.isNotBlank()) {
            Surface(
                shape = RoundedCornerShape(4.dp),
                color = Color(0xFFF8FAFC),
                border = BorderStroke(0.5.dp, Color(0xFFE2E8F0))
            ) {
                Text(
                    text = stringResource(
                        R.string.weekly_planner_time_range_badge,
                        task.startTime,
                        task.endTime
                    ),
                    modifier = Modifier.padding(horizontal = 5.dp, vertical = 2.dp),
                    fontSize = 8.5.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = iranSansFontFamily,
                    color = Color(0xFF64748B),
                    lineHeight = 10.5.sp,
                    softWrap = false,
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * Two 26 dp circular buttons, edit then delete, each with a test tag that includes the task id.
 * Clicks go directly to the lambdas passed in, without the rememberUpdatedState indirection used
 * for dragging.
 */
@Composable
private fun TaskInlineActionButtons(
    taskId: String,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Surface(
            onClick = onEdit,
            shape = CircleShape,
            color = Color(0xFFF3E8FF),
            modifier = Modifier
                .size(26.dp)
                .testTag("task_edit_btn_$taskId")
        ) {
            Box(contentAlignment = Alignment.Center) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_system_pencil),
                    contentDescription = stringResource(R.string.weekly_planner_task_edit_desc),
                    tint = Color(0xFF9933CC),
                    modifier = Modifier.size(14.dp)
                )
            }
        }
        Surface(
            onClick = onDelete,
            shape = CircleShape,
            color = Color(0xFFFEE2E2),
            modifier = Modifier
                .size(26.dp)
                .testTag("task_delete_btn_$taskId")
        ) {
            Box(contentAlignment = Alignment.Center) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_system_trash),
                    contentDescription = stringResource(R.string.weekly_planner_task_delete_desc),
                    tint = Color(0xFFD90B32),
                    modifier = Modifier.size(14.dp)
                )
            }
        }
    }
}
