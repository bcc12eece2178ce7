/*
 * Draws the rest slots of the weekly plan grid: a full draggable card and a compact one-line
 * indicator. The card takes its height from calculateRestCardHeightDp and shifts vertically by the
 * sum of the scroll and drag offsets. It animates elevation, scale and border colour while
 * isDragging is true. It keeps no drag position of its own: when dragging is enabled, the gesture
 * handlers on the card body and on its handle pass vertical deltas to onDrag, and the caller
 * returns the position through dragOffsetY and isDragging. The indicator has no state and builds
 * its text from the minutes and the optional start and end times.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Coffee
import androidx.compose.material.icons.outlined.DeleteOutline
import androidx.compose.material.icons.outlined.DragIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.core.toPersianNumber
import com.example.ui.theme.iranSansFontFamily

import kotlin.math.roundToInt

/**
 * Card for a rest slot in the weekly plan grid.
 *
 * When the card is editable and belongs to a candidate that is not execution-locked,
 * a 2 s long press on the card or on its drag handle starts a vertical drag.
 */
@Composable
fun AiWeeklyRestCard(
    task: AiWeeklyStudyTask,
    isEditable: Boolean = true,
    isDragging: Boolean = false,
    dragOffsetY: Float = 0f,
    scrollOffsetY: Float = 0f,
    verticalOffset: Dp = 0.dp,
    showTimeRange: Boolean = true,
    restLabel: String? = null,
    onDelete: (() -> Unit)? = null,
    onDragStart: () -> Unit = {},
    onDrag: (Float) -> Unit = {},
    onDragEnd: () -> Unit = {},
    onDragCancel: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // This one flag controls the drag gesture, the handle and the delete button. All three need
    // the card to be editable, to have a non-null candidateKey and not to be execution-locked; if
    // any of these fails, the card is read-only.
    val dragEnabled = isEditable && task.candidateKey != null && !task.isExecutionLocked

    // The shadow springs from 0.5dp to 6dp while dragging. The task id in the label keeps each
    // card's animation separate in animation tooling.
    val cardElevation by animateDpAsState(
        targetValue = if (isDragging) 6.dp else 0.5.dp,
        animationSpec = spring(stiffness = Spring.StiffnessMediumLow),
        label = "restCardElevation_${task.id}"
    )

    // Dragging enlarges the card by 2 percent. The scale is applied in graphicsLayer further down,
    // so the card's layout size stays the same and the cards next to it do not move.
    val cardScale by animateFloatAsState(
        targetValue = if (isDragging) 1.02f else 1f,
        animationSpec = spring(stiffness = Spring.StiffnessMediumLow),
        label = "restCardScale_${task.id}"
    )

    // ═══ GRID HEIGHT FORMULA ═══
    val cardHeightDp = calculateRestCardHeightDp(task.durationMinutes)

    // The card's height depends only on its duration. The offset lambda runs at placement, so a
    // new drag offset moves the card without measuring it again. The sum is in pixels and is
    // rounded, for example 12.4 + (-30.0) = -17.6, which becomes -18.
    val baseModifier = modifier
        .fillMaxWidth()
        .height(cardHeightDp)
        .offset { IntOffset(0, (scrollOffsetY + dragOffsetY).roundToInt()) }
        .graphicsLayer {
            // Both axes use the same factor, so the card grows evenly about its centre.
            scaleX = cardScale
            scaleY = cardScale
        }
        .then(
            if (dragEnabled) {
                // The gesture handler is keyed on task.id, so it restarts only when the card shows
                // a different task.
                Modifier.pointerInput(task.id) {
                    // The arguments are positional: a 2000 ms timeout, then the start, end and
                    // cancel callbacks. The trailing lambda handles each movement.
                    detectDragGesturesAfterCustomTimeout(
                        2000L,
                        { onDragStart() },
                        { onDragEnd() },
                        { onDragCancel() }
                    ) { change, dragAmount ->
                        change.consume()
                        // Only the vertical part of each delta is passed on. Horizontal movement
                        // during a drag is dropped.
                        onDrag(dragAmount.y)
                    }
                }
            } else {
                // An empty Modifier keeps the chain unchanged, so a read-only card gets no gesture
                // handler.
                Modifier
            }
        )
        .testTag("weekly_rest_card_${task.id}")

    // The border turns from light orange to a darker amber while dragging, matching the stronger
    // shadow.
    Surface(
        modifier = baseModifier,
        shape = RoundedCornerShape(AiWeeklyPlanTheme.taskCardRadius),
        color = Color(0xFFFFFDF7),
        shadowElevation = cardElevation,
        border = BorderStroke(
            1.dp,
            if (isDragging) Color(0xFFD97706) else Color(0xFFFED7AA)
        ),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 8.dp,
                    vertical   = 4.dp
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // ═══ Drag Handle ═══
            if (dragEnabled) {
                // The handle installs the same detector, timeout and callbacks as the card body,
                // so holding either one starts the same drag.
                Box(
                    modifier = Modifier
                        .size(24.dp)
                        .pointerInput(task.id) {
                            detectDragGesturesAfterCustomTimeout(
                                2000L,
                                { onDragStart() },
                                { onDragEnd() },
                                { onDragCancel() }
                            ) { change, dragAmount ->
                                change.consume()
                                onDrag(dragAmount.y)
                            }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        Icons.Outlined.DragIndicator,
                        contentDescription = "جابجایی استراحت",
                        modifier = Modifier.size(16.dp),
                        tint = Color(0xFFCBD5E1)
                    )
                }
                // This 3dp gap exists only when the handle is shown, so read-only cards start
                // directly with the coffee icon.
                Spacer(modifier = Modifier.width(3.dp))
            }

            // ═══ Rest Icon ═══
            Box(
                modifier = Modifier
                    .size(24.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(Color(0xFFFEF3C7)),
                contentAlignment = Alignment.Center
            ) {
                // The icon has a null content description because it is decoration; the title text
                // names the slot.
                Icon(
                    Icons.Outlined.Coffee,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = Color(0xFFD97706)
                )
            }

            // This gap separates the icon from the title row, which takes all the remaining width
            // through weight(1f).
            Spacer(modifier = Modifier.width(6.dp))

            // ═══ Title + Duration Badge ═══
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // Title
                Text(
                    text = "استراحت",
                    color = Color(0xFF92400E),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranSansFontFamily,
                    maxLines = 1
                )

                // Duration Badge
                val displayDuration = task.durationMinutes.takeIf { it > 0 } ?: 15
                // The badge shows 15 when durationMinutes is zero or negative. The height formula
                // still receives the raw value, so a duration of 0 shows 15 in the badge but falls
                // in the 36dp tier.
                Surface(
                    shape = RoundedCornerShape(4.dp),
                    color = Color(0xFFFEF3C7)
                ) {
                    Text(
                        text = "${displayDuration.toPersianNumber()} دقیقه",
                        modifier = Modifier.padding(
                            horizontal = 5.dp,
                            vertical = 1.5.dp
                        ),
                        color = Color(0xFFB45309),
                        fontSize = 9.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = iranSansFontFamily
                    )
                }
            }

            // ═══ Time Range Badge ═══
            if (showTimeRange && task.startTime.isNotBlank() && task.endTime.isNotBlank()) {
                // The time range appears only when showTimeRange is true and both times are
                // non-blank. The strings are shown exactly as stored, with no formatting.
                Surface(
                    shape = RoundedCornerShape(4.dp),
                    color = Color(0xFFFFFBEB),
                    border = BorderStroke(0.5.dp, Color(0xFFFDE68A))
                ) {
                    Text(
                        text = "${task.startTime} تا ${task.endTime}",
                        modifier = Modifier.padding(
                            horizontal = 5.dp,
                            vertical = 1.5.dp
                        ),
                        color = Color(0xFFB45309),
                        fontSize = 8.5.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = iranSansFontFamily
                    )
                }
            }

            // ═══ Delete Button ═══
            if (dragEnabled && onDelete != null) {
                // The delete button also depends on dragEnabled, so a locked or read-only card
                // never shows it, even when onDelete is given.
                Spacer(modifier = Modifier.width(3.dp))
                IconButton(
                    onClick = onDelete,
                    modifier = Modifier.size(24.dp)
                        .testTag("rest_delete_btn_${task.id}")
                ) {
                    // The 12dp icon sits inside a 24dp button, so the touch area is larger than
                    // the glyph.
                    Icon(
                        Icons.Outlined.DeleteOutline,
                        contentDescription = "حذف استراحت",
                        modifier = Modifier.size(12.dp),
                        tint = AiWeeklyPlanTheme.deleteButtonTint
                    )
                }
            }
        }
    }
}

/**
 * Rest task grid height formula.
 *
 * Thresholds:
 * - ≤ 20 min → compact  (36dp)
 * - 21–30 min → standard (42dp)
 * - 31–45 min → comfortable (50dp)
 * - > 45 min → spacious (60dp)
 */
fun calculateRestCardHeightDp(
    durationMinutes: Int
): Dp {
    // Each tier includes its upper bound. For example, 20 gives 36, 30 gives 42, 31 gives 50 and
    // 46 gives 60. Zero and negative values fall in the first branch and give 36.
    val baseHeight = when {
        durationMinutes <= 20 -> 36
        durationMinutes <= 30 -> 42
        durationMinutes <= 45 -> 50
        else -> 60
    }
    // The whole-number tier is converted to Dp only here; nothing is added to it.
    return ((baseHeight).dp)
}

/**
 * Compact rest indicator showing the rest duration and, when both are given, its time range.
 */
@Composable
fun AiWeeklyRestIndicator(
    restMinutes: Int,
    startTime: String?,
    endTime: String?,
    modifier: Modifier = Modifier,
) {
    // The indicator uses a white surface with a grey border, unlike the amber card, and has no
    // drag or delete controls.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 2.dp, vertical = 2.dp)
            .testTag("weekly_rest_indicator"),
        shape = RoundedCornerShape(8.dp),
        color = Color.White,
        border = BorderStroke(1.dp, Color(0xFFE2E8F0)),
        shadowElevation = 0.5.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 5.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            Box(
                modifier = Modifier
                    .size(20.dp)
                    .clip(RoundedCornerShape(5.dp))
                    .background(Color(0xFFFEF3C7)),
                contentAlignment = Alignment.Center
            ) {
                // The coffee glyph matches the card's icon but is drawn smaller: 12dp inside a
                // 20dp box.
                Icon(
                    imageVector = Icons.Outlined.Coffee,
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    tint = Color(0xFFB45309)
                )
            }

            // This gap separates the icon from the single-line text that follows.
            Spacer(modifier = Modifier.width(6.dp))

            // The time suffix is added only when both times are non-null and non-blank. Otherwise
            // the text ends after the minutes and their unit.
            val timeStr = if (!startTime.isNullOrBlank() && !endTime.isNullOrBlank()) {
                " (از $startTime تا $endTime)"
            } else ""

            // softWrap = false and maxLines = 1 keep the text on one line, so long text is cut off
            // instead of wrapping. restMinutes is shown as given, with no 15-minute fallback, so 0
            // shows as zero.
            Text(
                text = "زمان استراحت: ${restMinutes.toPersianNumber()} دقیقه$timeStr",
                color = Color(0xFF92400E),
                fontSize = 10.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = iranSansFontFamily,
                softWrap = false,
                maxLines = 1
            )
        }
    }
}
